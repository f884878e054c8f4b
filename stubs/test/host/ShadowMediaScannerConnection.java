// Stand-in for Android's media scanner, in place of Robolectric's scanFile, which only records
// paths: an existing file gets its row in the media provider, a missing one loses it, and then
// the callback gets the path and the row's Uri (null for a missing file).
package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // mimeTypes is ignored, and every path is scanned and reported at once on the caller's
        // thread, whereas Android scans through a service and calls back later.
        for (String path : paths) {
            File file = new File(path);
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{path});
            Uri uri = null;
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
                values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
