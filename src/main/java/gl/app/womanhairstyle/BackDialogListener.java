/*
 * Dialog button handler that sends PreviewActivity through its onBackPressed path, whichever
 * button (which) was pressed; the dialog argument is not used.
 */
package gl.app.womanhairstyle;

import android.content.DialogInterface;

class BackDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    BackDialogListener(PreviewActivity previewactivity)
    {
        previewActivity = previewactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        previewActivity.onBackPressed();
    }

    final PreviewActivity previewActivity;
}
