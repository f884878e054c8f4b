/*
 * Dialog button handler that does nothing; it lets a dialog button simply close the dialog.
 */
package gl.app.womanhairstyle;

import android.content.DialogInterface;

class EmptyDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    EmptyDialogListener(PreviewActivity previewactivity)
    {
        previewActivity = previewactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final PreviewActivity previewActivity;
}
