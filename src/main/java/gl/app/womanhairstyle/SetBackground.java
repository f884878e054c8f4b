/*
 * Editor screen: loads the image named by ImageUtils.imageUri, turns it upright from its EXIF
 * orientation, and fits editorFrame to the image's aspect ratio inside a square of screen width
 * minus 10 dp. The sticker button opens StrickerActivity for a result. The chosen picture is
 * loaded into ImageUtils.sourceBitmap and added as a new StickerView, which takes over edit mode,
 * and the horizontal recycler switches to ColorAdapter so applyFilter can tint it. Saving runs
 * SaveImageTask: a snapshot of editorFrame is written as PNG into ImageUtils.storageDir, temp
 * files are removed, and the preview opens after the media scan. When no image path can be found,
 * onCreate returns to HomeActivity at once.
 */
package gl.app.womanhairstyle;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;

import gl.app.manhairmustache.R;
import gl.app.womanhairstyle.sticker.widget.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SetBackground extends  android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    RelativeLayout rootLayout;
    FrameLayout editorFrame, contentFrame;
    ImageView imageView;
    Button saveButton, backButton, stickerButton;
    RecyclerView stickerRecycler;
    String imagePath;
    String savedPath;
    ProgressDialog progressDialog;
    Bitmap bitmap;
    ImageLoader imageLoader;
    public int currentIndex = 0;
    ColorAdapter colorAdapter;
    private InterstitialAd interstitialAd;
    private AdView adView;
    AdRequest adRequest;
    /**
     * The sticker in edit mode; selectSticker keeps at most one in edit at a time. It is null
     * until the first sticker is added, and applyFilter depends on it.
     */
    StickerView currentSticker;
    /**
     * Every sticker added so far, in the order they were added.
     */
    ArrayList<View> stickerViews;
    BackgroundAdapter frameAdapter;
    private DisplayImageOptions displayOptions;
    /**
     * Editor frame size in pixels, derived in onCreate from maxDimension and the bitmap's aspect
     * ratio; maxDimension is screen width minus 10 dp.
     */
    int scaledWidth = 0, scaledHeight = 0, maxDimension = 0;

    int broughtForwardIndex = 0;
    int unusedFlag = 0;
    /**
     * applyFilter picks a color by index, so the position must be between 0 and 29 for these 30
     * entries.
     */
    public String[] colorPalette = {"#BCEE68", "#FF8000", "#F0E68C",
            "#00EEEE", "#FF83FA", "#E6CEA8", "#A56B46", "#B55239",
            "#FFAEB9", "#8D4A43", "#EEE9E9", "#91553D", "#EEE0E5",
            "#FF4040", "#D02090", "#8E8E38", "#71635A", "#D8BFD8",
            "#71C671", "#977961", "#7D9EC0", "#AB82FF", "#FFB90F",
            "#FFF5E1", "#4876FF", "#FFA07A", "#BCD2EE", "#7171C6",
            "#C1FFC1", "#B7A69E"};

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Each sticker is laid out MATCH_PARENT over rootLayout and added last, so it draws above the
     * views already there. Its picture comes from ImageUtils.sourceBitmap, which must be set
     * first, as onActivityResult does.
     */
    private void addStickerView() {

        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(ImageUtils.sourceBitmap);
        stickerView.setOperationListener(new StickerViewCallback(this,stickerView));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(stickerView, lp);
        stickerViews.add(stickerView);
        // The new sticker takes edit mode from the previous one.
        selectSticker(stickerView);
    }

    private void selectSticker(StickerView stickerView) {
        // Clearing the old sticker before marking the new one leaves exactly one sticker in edit
        // after the call.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_background);
        // This reference is replaced after initImageLoader below reconfigures the singleton.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.famecr)
                .showImageForEmptyUri(R.drawable.famecr).showImageOnFail(R.drawable.famecr).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        stickerViews = new ArrayList<View>();
        editorFrame = (FrameLayout) findViewById(R.id.flEditor2);
        contentFrame = (FrameLayout) findViewById(R.id.framContent);
        // Resolves the shared Uri to a file path; the null case skips all setup and goes home.
        imagePath = getPathFromUri(ImageUtils.imageUri);
        if (imagePath != null) {
            int rotation = getExifRotation(imagePath);
            Matrix matrix = new Matrix();
            // A value of -1 covers a mirrored, transposed or undefined orientation and unreadable
            // EXIF. In that case the pixels keep their stored orientation through an identity
            // matrix. Otherwise postRotate turns them upright; for example, 90 for a portrait
            // photo stored sideways, which also swaps width and height.
            if (rotation == -1) {
                bitmap = ImageUtils.decodeSampledBitmap(imagePath, ImageUtils.getScreenWidth(), ImageUtils.getScreenWidth());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else {
                matrix.postRotate(rotation);
                bitmap = ImageUtils.decodeSampledBitmap(imagePath, ImageUtils.getScreenWidth(), ImageUtils.getScreenWidth());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        } else {
            Intent intent = new Intent(this,
                    HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Returning right after startActivity keeps the ad, view and sizing setup below from
            // running without a bitmap.
            finish();
            startActivity(intent);
            return;
        }
        adView = (AdView) findViewById(R.id.ad_view);
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(
                this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.iid));
        adView.loadAd(adRequest);
        interstitialAd.setAdListener(new BackgroundAdListener(this));
        // loadInterstitialAd reuses the adRequest field, so that field has to be assigned above
        // first.
        loadInterstitialAd();
        initImageLoader();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving Your Image...!");
        imageView = (ImageView) findViewById(R.id.img);
        saveButton = (Button) findViewById(R.id.btnSave);
        backButton = (Button) findViewById(R.id.btnBack);
        stickerButton = (Button) findViewById(R.id.Sticker);
        tintButton(backButton);
        tintButton(saveButton);
        tintButton(stickerButton);
        stickerButton.setOnClickListener(this);
        stickerRecycler = (RecyclerView) findViewById(R.id.my_recycler_frame);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(linearLayoutManager);
        backButton.setOnClickListener(new BackToHomeListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));

        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new ClearEditTouchListener(this));
        // Example: on a screen 1080 px wide where 10 dp is 30 px, maxDimension is 1050.
        maxDimension  = ImageUtils.getScreenWidth() - ImageUtils.dpToPx(10);

        // Fit the editor frame to the image's aspect ratio
        if (bitmap.getWidth() > bitmap.getHeight()) {
            scaledWidth = maxDimension;
            // Multiplying before dividing keeps integer precision. A 4000 x 3000 bitmap with
            // maxDimension 1050 gives 1050 x 787, since 3150000 / 4000 = 787.5 is truncated.
            scaledHeight = (maxDimension * bitmap.getHeight() / bitmap.getWidth());
        } else if (bitmap.getHeight() > bitmap.getWidth()) {
            scaledHeight = maxDimension;
            // Portrait case: 3000 x 4000 gives 787 wide by 1050 high.
            scaledWidth = (maxDimension * bitmap.getWidth() / bitmap.getHeight());
        } else {
            // A square image fills the full square.
            scaledWidth = maxDimension;
            scaledHeight = maxDimension;
        }
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        // The outer frame is always the full square, and editorFrame sits inside it at the scaled
        // size.
        layoutParams.width = ImageUtils.getScreenWidth()- ImageUtils.dpToPx(10);
        layoutParams.height = ImageUtils.getScreenWidth()- ImageUtils.dpToPx(10);
        contentFrame.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsEditor = editorFrame.getLayoutParams();
        // The saved snapshot takes editorFrame's size, so it keeps this aspect ratio.
        layoutParamsEditor.height = scaledHeight;
        layoutParamsEditor.width = scaledWidth;
        editorFrame.setLayoutParams(layoutParamsEditor);
    }

    void tintButton(View v) {
        v.getBackground().setColorFilter(getResources().getColor(R.color.buttoncolor), PorterDuff.Mode.SRC_ATOP);
    }

    private void initImageLoader() {
        // Same shared configuration as the gallery screen: memory and disk caching, RGB_565, a 400
        // ms fade-in and weak memory cache references.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,
                HomeActivity.class);
        // CLEAR_TOP brings back an existing HomeActivity in the task and closes the screens above
        // it, instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the activity is torn down, so a ready interstitial shows as the editor
        // closes.
        showAdOnExit();
    }

    /**
     * Unlike the other screens, this never reloads when the ad is not ready. There is no ad when
     * onCreate left early for want of an image.
     */
    void showAdOnExit() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    protected void loadInterstitialAd() {
        // Loads with the adRequest built in onCreate, so it must not be called before that
        // assignment.
        interstitialAd.loadAd(adRequest);
    }

    // Rotation in degrees from the EXIF orientation, -1 if it is not a plain rotation
    private int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // A missing orientation tag reads as ORIENTATION_NORMAL and so yields 0.
            int rotationParam = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (rotationParam) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flips, transposes and undefined values are not plain rotations.
                    return -1;
            }
        } catch (IOException e) {
            // Unreadable files map to -1, the same as a non-rotation orientation, so the image is
            // used as stored.
            return -1;
        }
    }

    /**
     * A null uri gives null. When the provider returns a cursor, the path comes from the DATA
     * column of the first row, or is null when it has no row or no such column. Otherwise the
     * uri's own path is used.
     */
    public String getPathFromUri(Uri contentUri) {
        String filePath = null;
        if (contentUri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Only the DATA column is requested, with no selection or sort.
            Cursor cursor = getContentResolver().query(contentUri,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor
                        .getColumnIndex(filePathColumn[0]);
                // columnIndex -1 means the provider has no DATA column, and a false moveToFirst
                // means there is no row; either way filePath stays null.
                if (columnIndex != -1 && cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                filePath = contentUri.getPath();
            }
        }
        return filePath;
    }

    /**
     * Code 12 matches the picker started in onClick. The "tt" extra goes to imageLoader.loadImageSync. A null
     * result adds no sticker and shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, does nothing.
        if(resultCode == RESULT_OK){
                if (requestCode == 12) {
                    Bundle bundle = data.getExtras();
                    Log.d("tt",bundle.getString("tt"));
                    // loadImageSync blocks the UI thread until the image is ready and returns null
                    // on failure, which the branch below handles.
                    ImageUtils.sourceBitmap = imageLoader.loadImageSync(bundle.getString("tt"));
                    if (ImageUtils.sourceBitmap != null){
                        addStickerView();
                        // The preview bitmap refers to the same Bitmap object as the sticker
                        // source.
                        ImageUtils.previewBitmap =  ImageUtils.sourceBitmap;
                        stickerRecycler.removeAllViews();
                        colorAdapter = new ColorAdapter(SetBackground.this);
                        // The horizontal recycler switches to color swatches for the sticker just
                        // added.
                        stickerRecycler.setAdapter(colorAdapter);
                    }
                    else{
                        Toast.makeText(this,"Try Again to select Your Tattoo!",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // A successful result under another request code gets the same message.
                    Toast.makeText(this,"Try Again to select Your Tattoo!",Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Removes MediaStore image rows whose DATA path equals path exactly; a path with no row
     * removes nothing.
     */
    public void deleteFromMediaStore(Context context, String path) {
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        Uri queryUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(queryUri, where, selectionArgs);
    }

    /**
     * Runs in SaveImageTask.doInBackground. It removes crop_image.jpg and each file directly
     * inside the temp folder under ImageUtils.storageDir, and drops each from MediaStore.
     * Subfolders are not descended into. A null from listFiles, as on an I/O error, skips the
     * loop.
     */
    void cleanTempFiles() {
        String cropImagePath = ImageUtils.storageDir
                + "/crop_image.jpg";
        File cropImageFile = new File(cropImagePath);
        if (cropImageFile.exists()) {
            cropImageFile.delete();
        }
        String dirPath = ImageUtils.storageDir
                + "/temp";
        File directory = new File(dirPath);
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null) {
                for (int j = 0; j < listFiles.length; j++) {
                    // The delete result is not checked; the rescan and the MediaStore removal run
                    // either way.
                    listFiles[j].delete();
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{listFiles[j].getAbsolutePath()},
                            null, null);
                    deleteFromMediaStore(this, listFiles[j].getAbsolutePath());
                }
            }
        }
        // Runs even when crop_image.jpg did not exist; the MediaStore delete then matches nothing.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{cropImagePath}, null, null);
        deleteFromMediaStore(this, cropImagePath);
    }

    /**
     * Snapshots editorFrame with everything drawn inside it. The copy is taken before the cache is
     * disabled and destroyed, and the finally block destroys the cache even when writing fails.
     * A failed write leaves savedPath null.
     */
    private void saveEditedImage() {
        editorFrame.setDrawingCacheEnabled(true);
        editorFrame.buildDrawingCache();
        bitmap =  editorFrame.getDrawingCache();
                bitmap = Bitmap.createScaledBitmap(bitmap, editorFrame.getWidth(),editorFrame.getHeight(), true);
        editorFrame.setDrawingCacheEnabled(false);
        // Example name: storageDir + "/MHSC-1700000000000.png". Two saves in the same millisecond
        // would write the same file.
        savedPath = ImageUtils.storageDir + "/MHSC-" + System.currentTimeMillis() + ".png";
        // Try-with-resources closes the stream whether writing succeeds or fails. PNG is lossless,
        // so the quality value 100 has no effect.
        try (FileOutputStream fileOutputStream = new FileOutputStream(savedPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        }catch (Exception e){
            savedPath = null;
        }finally {
           editorFrame.destroyDrawingCache();
        }
    }

    /**
     * The progress dialog is shown and the snapshot saved on the UI thread, which alone may read
     * the views. Cleanup runs in the background. The preview opens only from the scan callback,
     * after the new file is indexed; a failed save shows an error and stays in the editor.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        final SetBackground setBackground = SetBackground.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snapshot is taken here, before doInBackground starts, so savedPath is final by
            // the time onPostExecute reads it.
            progressDialog.show();
            saveEditedImage();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean result is always null; onImageSaved decides by savedPath instead.
            cleanTempFiles();
            return null;
        }

        protected void onPostExecute(Boolean result) {
            onImageSaved(result);
        }

        protected void onImageSaved(Boolean result) {
            // AsyncTask.onPostExecute does nothing by default, so calling it here changes nothing.
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), "Error in saving image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a non-null savedPath reaches this scan, so the preview is never asked to open a
            // file that was not written.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{"" + savedPath}, null,
                    new OpenPreviewOnScanListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // stickerButton is the only view that registers this activity as its listener.
        if (v == stickerButton) {
            stickerRecycler.removeAllViews();
            stickerRecycler.setAdapter(frameAdapter);
            Intent intent = new Intent(this,
                    StrickerActivity.class);
            // Request code 12 must match the check in onActivityResult.
            startActivityForResult(intent, 12);
        }
    }

    public void applyFilter(int position) {
        // position indexes colorPalette, and currentSticker must already exist, that is, a sticker
        // must have been added, or this throws NullPointerException.
        currentSticker.setFilter(colorPalette[position]);
        // invalidate makes the sticker redraw with the new color.
        currentSticker.invalidate();
    }
}
