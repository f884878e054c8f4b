/*
 * Click handler that opens the image picker when it may read storage, and asks for permissions
 * otherwise.
 */
package gl.app.womanhairstyle;

import android.content.pm.PackageManager;
import android.view.View;

class GalleryClickListener
    implements android.view.View.OnClickListener
{

    GalleryClickListener(HomeActivity homeactivity)
    {
        homeActivity = homeactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Either permission being granted is enough to open the gallery. prepareImagePick runs
        // before it.
        if(android.support.v4.app.ActivityCompat.checkSelfPermission(homeActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(homeActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            homeActivity.prepareImagePick();
            homeActivity.openGallery();
        } else
        {
            // When neither storage permission is granted, the gallery is not opened. The user has
            // to tap again after granting.
            homeActivity.askPermissions();
        }
    }

    final HomeActivity homeActivity;
}
