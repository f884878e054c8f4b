/*
 * Completion callback for a media scan started by SetBackground's save task. When the scan
 * finishes, it closes the editor and opens PreviewActivity on the saved image.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class OpenPreviewOnScanListener
    implements android.media.MediaScannerConnection.OnScanCompletedListener
{

    OpenPreviewOnScanListener(SetBackground.SaveImageTask saveimagetask)
    {
        saveTask = saveimagetask;
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        Intent previewIntent = new Intent(saveTask.setBackground.getApplicationContext(), PreviewActivity.class);
        // The path comes from savedPath on SetBackground rather than the scan's path argument, so
        // savedPath must be set before the scan is started.
        previewIntent.putExtra("imagePath", saveTask.setBackground.savedPath);
        saveTask.setBackground.finish();
        saveTask.setBackground.startActivity(previewIntent);
    }

    final SetBackground.SaveImageTask saveTask;
}
