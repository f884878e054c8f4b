/*
 * Click handler that starts the camera so it writes a full-size photo to a file the app chose in
 * advance. When the CAMERA or WRITE_EXTERNAL_STORAGE permission is missing, it asks for
 * permissions and does not launch the camera.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.io.File;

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
        // Permissions are requested when either is not granted. Capture goes ahead only when both
        // are.
        if(android.support.v4.app.ActivityCompat.checkSelfPermission(homeActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(homeActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            homeActivity.askPermissions();
        else
        {
            homeActivity.prepareImagePick();
            File tempDir = new File(ImageUtils.storageDir + "/temp");
            // mkdir creates only the last directory level, so ImageUtils.storageDir must already
            // exist or the capture file cannot be created.
            if(!tempDir.exists())
                tempDir.mkdir();
            // The name is the current time in milliseconds plus ".jpg". The path is kept on
            // HomeActivity so the result handler can find the photo later.
            homeActivity.capturePath = ImageUtils.storageDir + "/temp/" + System.currentTimeMillis() + ".jpg";
            File file = new File(homeActivity.capturePath);
            homeActivity.captureUri = Uri.fromFile(file);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the standard extra that tells the camera app where to write the image.
            // Without it, the camera returns only a small thumbnail.
            intent.putExtra("output", homeActivity.captureUri);
            homeActivity.startActivityForResult(intent, homeActivity.cameraRequestCode);
        }
    }

    final HomeActivity homeActivity;
}
