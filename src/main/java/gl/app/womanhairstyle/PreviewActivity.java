/*
 * Shows one saved image, whose file path arrives in the imagePath intent extra, in a square frame
 * as wide as the screen. The screen has back, delete and share buttons, a banner ad and an
 * interstitial ad. All three buttons share one PreviewClickListener. A delete first goes through
 * the confirmation dialog, and then deleteImage removes the file and its MediaStore row. Leaving
 * through onBackPressed restarts HomeActivity and then tries the interstitial.
 */
package gl.app.womanhairstyle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;

import gl.app.manhairmustache.R;

import java.io.File;

public class PreviewActivity extends android.support.v7.app.AppCompatActivity {
    Button backButton, deleteButton, shareButton;
    ImageView photoView;
    FrameLayout editorFrame;
    LinearLayout frameContent;
    String imagePath;
    Bitmap bitmap;
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    AdView adView;
    AdRequest adRequest;
    /**
     * One listener instance serves all three buttons; it exists before onCreate runs, so initViews
     * can attach it.
     */
    View.OnClickListener clickListener = new PreviewClickListener(this);

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        editorFrame = (FrameLayout) findViewById(R.id.flEditor2);

        adView = (AdView) findViewById(R.id.ad_view);
        adRequest = new AdRequest.Builder().build();
        // make ads-------------------------------------------------
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.iid));
        interstitialAd.setAdListener(new PreviewAdListener(this));
        // Starts loading the interstitial early so onBackPressed may find it ready.
        loadInterstitialAd();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving Your Image...!");
        // initViews assigns photoView, so it must run before the decoded bitmap is set on it.
        initViews();
        imagePath = getIntent().getStringExtra("imagePath");
        // Screen width is passed as both bounds, matching the square that initViews gives
        // frameContent.
        bitmap = ImageUtils.decodeSampledBitmap(imagePath, ImageUtils.getScreenWidth(), ImageUtils.getScreenWidth());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), null, true);
        photoView.setImageBitmap(bitmap);
    }

    void tintButton(View v) {
        v.getBackground().setColorFilter(getResources().getColor(R.color.buttoncolor), PorterDuff.Mode.SRC_ATOP);
    }

    void showAdOnExit() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    protected void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    void initViews() {
        frameContent = (LinearLayout) findViewById(R.id.frameContent);
        // The layout params come from the XML layout. Setting both sides to the screen width makes
        // the frame square; for example, a 1080 px wide screen gives 1080 x 1080.
        ViewGroup.LayoutParams layoutParams = frameContent.getLayoutParams();
        layoutParams.width = ImageUtils.getScreenWidth();
        layoutParams.height = ImageUtils.getScreenWidth();
        frameContent.setLayoutParams(layoutParams);
        backButton = (Button) findViewById(R.id.rvBack);
        deleteButton = (Button) findViewById(R.id.rvDelete);
        shareButton = (Button) findViewById(R.id.rvShare);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        backButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        // Buttons are tinted only after findViewById has assigned them.
        tintButton(shareButton);
        tintButton(deleteButton);
        tintButton(backButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    final void confirmDelete() {
        // The positive button hands off to ConfirmDialogListener. Because setCancelable(true) is
        // set, the back key also closes the dialog without choosing either button.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Image")
                .setMessage("Are You Sure To Delete This Image?")
                .setPositiveButton("DELETE", new ConfirmDialogListener(this))
                .setNegativeButton("CANCLE", new EmptyDialogListener(this))
                .setCancelable(true).show();
    }

    /**
     * After removing the file, rescans the path and drops its MediaStore row so gallery queries
     * stop returning it, then leaves through onBackPressed, or through the error's OK when the
     * file delete failed. The scan and MediaStore removal run whether or not it succeeded.
     */
    void deleteImage(String path) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (!deleted) {
            showError("Error in deleting file");
        }
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{path}, null, null);
        deleteFromMediaStore(this, path);
        if (deleted) {
            onBackPressed();
        }
    }

    /**
     * Removes MediaStore image rows whose DATA column, the file path, equals path exactly. A path
     * that was never indexed matches no row, and nothing is removed.
     */
    public void deleteFromMediaStore(Context context, String path) {
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(queryUri, where, selectionArgs);
    }

    private void showError(CharSequence message) {
        // setCancelable(false) means the dialog can only be closed with OK, which goes to
        // BackDialogListener.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK",
                        new BackDialogListener(this)).setCancelable(false).show();
    }

    /**
     * Any exception from building the file Uri or launching is swallowed, so a failed share does
     * nothing visible. The chooser asks for a target every time.
     */
    public void shareImage() {
        try {
            Uri uri = Uri.fromFile(new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // After finishing, HomeActivity is started fresh. The interstitial is tried last, so it
        // shows over the home screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        showAdOnExit();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and destroyed before super.onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
