/*
 * Helpers that drive the app through Robolectric the way a user and the system would: start from
 * the launcher, press buttons, feed camera or sticker picker results back, touch views and read
 * the pixels they draw. Started activities are read with getNextStartedActivity, which removes
 * each intent from the shadow's queue. So each helper that opens a screen uses up that intent, and
 * tests must take the intents in order. Time passes only when the main looper is idled, so helpers
 * idle it after anything that posts work.
 */
package gl.app.womanhairstyle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.MediaProvider;

/**
 * Starts the app as Android does, with the media provider stand-in in place: the manifest's
 * launcher activity, the splash time, then the screen that the splash opens.
 */
class App {
    static HomeActivity start() {
        // Registers MediaProvider under the "media" authority so that MediaStore queries and scans
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Three seconds of looper time lets the splash's posted runnables run and start Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Builds and shows the activity that an intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create and resume and makes the activity visible, so
            // its views are laid out and its listeners are set.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An intent that names a class that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }

    /** The screen that this one has just started. */
    static <T extends Activity> T next(Activity activity) {
        return open(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Writes a white JPEG photo whose top left quarter is red, with an EXIF orientation, as a
     * camera would.
     */
    static void writePhoto(String path, int width, int height, int orientation) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height / 2; y++) {
                // The red top left quarter shows which way the photo ends up turned. Example: a 40
                // × 20 photo is red where x is below 20 and y is below 10.
                photo.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 keeps JPEG blur small at the colour edges, though colours still shift a
            // little.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added after the JPEG is written, because ExifInterface edits an
        // existing file.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** Has the media scanner index a file, and returns its content Uri. */
    static Uri scan(String path) {
        Uri[] uri = new Uri[1];
        // The Uri is read as soon as scanFile returns, so this relies on the callback having run
        // by then; if it has not, the result is null.
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{path}, null,
                (scanned, row) -> uri[0] = row);
        return uri[0];
    }

    /** From Home: the camera button, the camera writing its photo, and the editor opened on it. */
    static SetBackground takePhoto(HomeActivity home, int width, int height, int orientation) throws Exception {
        // With both permissions granted, the camera click starts the capture intent instead of a
        // permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.cameraButton.performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        // "output" is the MediaStore.EXTRA_OUTPUT key, the file the app asks the camera to write.
        writePhoto(((Uri) capture.getParcelableExtra("output")).getPath(), width, height, orientation);
        // The camera result carries no data, as a real capture to EXTRA_OUTPUT does not;
        // HomeActivity uses captureUri instead.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        return next(home);
    }

    /** The editor's Sticker button, a tap on a sticker in the picker, and its result to the editor. */
    static void pickSticker(SetBackground editor, int position) {
        editor.stickerButton.performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        StrickerActivity picker = open(request);
        item(picker.recyclerView, position).findViewById(gl.app.manhairmustache.R.id.flGridRowCell).performClick();
        // The picker's own result code and intent are passed on unchanged, as the system would
        // pass them after the picker finishes.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Some looper time lets the editor load the sticker and add its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until a condition holds, for work done off it, or until some
     * milliseconds pass.
     */
    static void waitUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // Real time passes between rounds because the awaited work runs on other threads. On a
        // timeout this returns quietly and the caller's asserts fail.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A list's row once the list is laid out. */
    static View item(RecyclerView list, int position) {
        // A RecyclerView creates its rows only in a layout pass, which runs when the looper is
        // idled; without one, the holder would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger down, moved and up on a view, at points x0, y0, x1, y1, ... in its coordinates. */
    static void touch(View view, float... points) {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times and meta state are zero, since only the positions matter here; points
            // must come in x, y pairs.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        // The UP repeats the last point, so a single pair gives a tap: DOWN, then UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    /** The colour that a view draws at a point. */
    static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Whatever the view leaves undrawn stays transparent, 0, in the fresh bitmap.
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
