/*
 * Shared click handler for PreviewActivity's back, delete and share buttons. It tells them apart
 * by comparing the clicked view with each button field.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.view.View;

class PreviewClickListener
    implements android.view.View.OnClickListener
{

    PreviewClickListener(PreviewActivity previewactivity)
    {
        previewActivity = previewactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Views are compared by identity, so any other view that is passed in does nothing.
        if(view == previewActivity.backButton)
        {
            previewActivity.finish();
            previewActivity.startActivity(new Intent(previewActivity.getApplicationContext(), HomeActivity.class));
            // Back and share both end by calling showAdOnExit; delete only asks for confirmation
            // first.
            previewActivity.showAdOnExit();
        } else
        if(view == previewActivity.deleteButton)
            previewActivity.confirmDelete();
        else
        if(view == previewActivity.shareButton)
        {
            previewActivity.shareImage();
            previewActivity.showAdOnExit();
        }
    }

    final PreviewActivity previewActivity;
}
