package gl.app.womanhairstyle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Starts the camera app, which writes the full photo to a new file under storageDir/temp.
 */
class CameraClickListener
    implements android.view.View.OnClickListener
{

    CameraClickListener(HomeActivity homeactivity)
    {
        homeActivity = homeactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Permissions are requested when either check returns nonzero. Capture goes ahead only
        // when both return 0.
        if(android.support.v4.app.ActivityCompat.checkSelfPermission((Context) homeActivity, "android.permission.CAMERA") != 0 || android.support.v4.app.ActivityCompat.checkSelfPermission((Context) homeActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
            homeActivity.askPermissions();
        else
        {
            homeActivity.prepareImagePick();
            File d = new File((new StringBuilder(String.valueOf(ImageUtils.storageDir))).append("/temp").toString());
            // mkdir creates only the last directory, so storageDir must already exist.
            if(!d.exists())
                d.mkdir();
            // A millisecond timestamp names each file, so captures made in different milliseconds
            // never overwrite each other.
            homeActivity.capturePath = (new StringBuilder(String.valueOf(ImageUtils.storageDir))).append("/temp/").append(System.currentTimeMillis()).append(".jpg").toString();
            File file = new File(homeActivity.capturePath);
            homeActivity.captureUri = Uri.fromFile(file);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" tells the camera where to write. The result is then found through
            // captureUri and capturePath.
            intent.putExtra("output", homeActivity.captureUri);
            homeActivity.startActivityForResult(intent, homeActivity.cameraRequestCode);
        }
    }

    final HomeActivity homeActivity;
}
