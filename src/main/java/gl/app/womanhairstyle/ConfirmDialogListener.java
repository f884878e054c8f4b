/*
 * Dialog button handler that deletes the image at PreviewActivity's current imagePath through
 * deleteImage.
 */
package gl.app.womanhairstyle;

import android.content.DialogInterface;

class ConfirmDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    ConfirmDialogListener(PreviewActivity previewactivity)
    {
        previewActivity = previewactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        previewActivity.deleteImage(previewActivity.imagePath);
    }

    final PreviewActivity previewActivity;
}
