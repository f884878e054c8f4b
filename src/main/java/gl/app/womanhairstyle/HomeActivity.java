/*
 * Home screen that sends a chosen photo on to the editor. Button clicks go to listener objects
 * that are given this activity. The photo that comes back through onActivityResult is put in the
 * static ImageUtils.imageUri, and SetBackground is started with a bare intent, so the photo
 * reaches the editor only through that shared static. prepareImagePick fills the equally shared
 * ImageUtils.storageDir, and leaving needs two back presses close together.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.rey.material.widget.Button;

import gl.app.manhairmustache.R;

import java.io.File;

/**
 * Home screen: takes a photo or picks one from the gallery and opens it in SetBackground, or
 * opens the saved pictures in MainActivity.
 */
public class HomeActivity extends android.support.v7.app.AppCompatActivity {
    Button cameraButton, galleryButton, myCreationsButton;
    /**
     * captureUri must name the camera's output file before the camera's result arrives, because
     * that result's intent is never read.
     */
    String capturePath;
    Uri captureUri;
    /**
     * These request codes let onActivityResult tell the camera's result from the picker's; a
     * result with any other code is ignored there.
     */
    int cameraRequestCode = 1;
    int galleryRequestCode = 2;
    /**
     * True after a first back press; within the code shown, only onBackPressed sets it.
     */
    boolean pending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        cameraButton = (Button) findViewById(R.id.btnCamera);
        galleryButton = (Button) findViewById(R.id.btnGallery);
        myCreationsButton = (Button) findViewById(R.id.btnMyCreations);
        tintButton(cameraButton);
        tintButton(galleryButton);
        tintButton(myCreationsButton);
        cameraButton.setOnClickListener(new CameraClickListener(this));
        galleryButton.setOnClickListener(new GalleryClickListener(this));
        myCreationsButton.setOnClickListener(new HomeMainClickListener(this));
    }

    void tintButton(View v) {
        // SRC_ATOP paints the colour only over the background's own opaque pixels, so the button
        // keeps its shape and corners.
        v.getBackground().setColorFilter(getResources().getColor(R.color.buttoncolor), PorterDuff.Mode.SRC_ATOP);
    }

    void askPermissions() {
        // Request code 11 marks this request for all three permissions at once.
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
    }

    /**
     * Sets ImageUtils.storageDir to "<external storage>/<app_name>" and creates that folder.
     */
    void prepareImagePick() {
        ImageUtils.storageDir = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name);
        File imgDir = new File(ImageUtils.storageDir);
        if (!imgDir.exists()) {
            // mkdir makes only the last folder, so the external storage root must already exist;
            // its boolean result is not checked.
            imgDir.mkdir();
        }
    }

    void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
    }

    /**
     * The editor reads the photo from ImageUtils.imageUri: the camera's file or the picked image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == cameraRequestCode || requestCode == galleryRequestCode)) {
            // For the camera the data intent is ignored, since the photo is already in the file
            // that captureUri names; for a pick, data.getData() is the chosen image's content Uri.
            // Example: request code 2 with RESULT_OK stores that Uri, while RESULT_CANCELED for
            // either code starts nothing.
            ImageUtils.imageUri = requestCode == cameraRequestCode ? captureUri : data.getData();
            startActivity(new Intent(this, SetBackground.class));
        }
    }

    /**
     * A second back press within two seconds leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (pending) {
            // A second press while pending goes to the default back handling, which finishes the
            // activity.
            super.onBackPressed();
            return;
        }
        pending = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // The new Handler binds to the main looper that this method runs on, so the runnable runs
        // on the UI thread 2000 ms later.
        new Handler().postDelayed(new ResetFlagRunnable(this), 2000L);
    }
}
