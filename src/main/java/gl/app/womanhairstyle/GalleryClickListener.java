package gl.app.womanhairstyle;

import android.content.Context;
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
        // Either check returning 0 is enough to open the gallery. prepareImagePick runs before it.
        if(android.support.v4.app.ActivityCompat.checkSelfPermission((Context) homeActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0 || android.support.v4.app.ActivityCompat.checkSelfPermission((Context) homeActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)
        {
            homeActivity.prepareImagePick();
            homeActivity.openGallery();
        } else
        {
            homeActivity.askPermissions();
        }
    }

    final HomeActivity homeActivity;
}
