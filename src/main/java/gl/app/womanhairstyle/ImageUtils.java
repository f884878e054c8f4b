/*
 * Shared static state for the image flow, plus helpers that decode large images at reduced size.
 */
package gl.app.womanhairstyle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class ImageUtils {
    public static boolean adEnabled = false;
    /**
     * Bitmap that ColorAdapter tints for every swatch; StickerViewCallback replaces it when a
     * sticker is selected.
     */
    public static Bitmap previewBitmap;
    public static boolean permissionGranted = false;
    public static String storageDir;
    public static Bitmap sourceBitmap;
    public static Uri imageUri;

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For
     * example, a 4000 × 3000 image with a 1000 × 750 request gives halves of 2000 and 1500. At
     * step 1, 1500 > 750 and 2000 > 1000, so the step doubles to 2. At step 2, 1500 / 2 = 750 is
     * not above 750, so the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options and returns no bitmap. The
        // second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // The cast truncates the result. For example, 10 dp at density 2.75 gives 27.5, which
        // becomes 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
