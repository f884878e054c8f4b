/*
 * Robolectric tests of the my-creations grid, its preview, and the preview's delete and share
 * buttons. savePicture indexes a timed picture in the app's folder. myCreations grants storage
 * reading and opens the grid from the home screen, and preview taps a cell; previewOfOne chains
 * all three. The permission tests build MainActivity by hand instead. ImageLoader's singleton
 * outlives each test, so it is destroyed after every one.
 */
package gl.app.womanhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import gl.app.manhairmustache.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** A picture saved in the app's folder some seconds after the epoch, and indexed. */
    static String savePicture(HomeActivity home, String name, long seconds) throws Exception {
        home.prepareImagePick();
        String path = ImageUtils.storageDir + "/" + name;
        App.writePhoto(path, 30, 20, 1);
        // The file time is in milliseconds, so 1000 seconds becomes 1,000,000. It is set before
        // the scan so that the index records it, and a later time puts the picture first in the
        // grid, which the newest-first test relies on.
        new File(path).setLastModified(seconds * 1000);
        App.scan(path);
        return path;
    }

    /**
     * Granting READ_EXTERNAL_STORAGE before the tap lets MainActivity list the pictures at once;
     * without it the activity asks for the permission, as the permission tests check.
     */
    static MainActivity myCreations(HomeActivity home) {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.myCreationsButton.performClick();
        return App.next(home);
    }

    static PreviewActivity preview(MainActivity main, int position) {
        App.item(main.recyclerView, position).findViewById(R.id.flGridRowCell).performClick();
        return App.next(main);
    }

    /** One picture saved and indexed, opened from my creations. */
    static PreviewActivity previewOfOne() throws Exception {
        HomeActivity home = App.start();
        savePicture(home, "one.jpg", 1000);
        return preview(myCreations(home), 0);
    }

    /** Taps a button of the dialog on screen. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click queued, so the dialog's action has taken
        // effect before the test checks files, rows or finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCreationsListsTheAppsPicturesNewestFirstAndOpensTheTappedOne() throws Exception {
        HomeActivity home = App.start();
        savePicture(home, "old.jpg", 1000);
        String newest = savePicture(home, "new.jpg", 2000);
        // This picture is indexed outside the app's folder, directly in the external files
        // directory; the count of 2 below shows that the grid leaves it out.
        App.writePhoto(home.getExternalFilesDir(null) + "/other.jpg", 30, 20, 1);
        App.scan(home.getExternalFilesDir(null) + "/other.jpg");
        MainActivity main = myCreations(home);
        assertEquals(2, ((GridLayoutManager) main.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, main.recyclerView.getAdapter().getItemCount());
        ImageView thumb = App.item(main.recyclerView, 0).findViewById(R.id.ivPhotoThumb);
        // The thumbnail loads asynchronously, so the test waits up to 5000 ms for the bitmap
        // before checking that it has the 30 pixel width that was written.
        App.waitUntil(5000, () -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals(30, thumb.getDrawable().getIntrinsicWidth());
        // Position 0 holds new.jpg, whose 2000 seconds beat old.jpg's 1000, so the preview opens
        // the newest path; opening it also finishes the grid.
        PreviewActivity preview = preview(main, 0);
        assertEquals(newest, preview.imagePath);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsAnEmptyGrid() {
        MainActivity main = myCreations(App.start());
        // With no pictures the grid gets no adapter at all rather than an empty one, so the check
        // is for null.
        assertNull(main.recyclerView.getAdapter());
    }

    @Test
    public void withoutStorageAccessItAsksAndListsOnceGranted() throws Exception {
        HomeActivity home = App.start();
        savePicture(home, "one.jpg", 1000);
        home.myCreationsButton.performClick();
        // MainActivity is built by hand from the intent the home screen started, since myCreations
        // would grant the permission first.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(3, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        assertNull(main.get().recyclerView.getAdapter());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.pause().resume();
        assertEquals(1, main.get().recyclerView.getAdapter().getItemCount());
        // Each resume queries again: the cursor kept from the previous resume is closed, and the
        // new one still holds the single picture.
        Cursor listed = main.get().cursor;
        main.pause().resume();
        assertTrue(listed.isClosed());
        assertEquals(1, main.get().recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void afterADenialTheSettingsOpenOnceNotOnEveryResume() {
        HomeActivity home = App.start();
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.myCreationsButton.performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
        // getNextStartedActivity removes the intent it returns, so null after another resume means
        // there was no second trip to Settings.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void deleteAsksFirstThenRemovesThePictureAndItsRow() throws Exception {
        PreviewActivity preview = previewOfOne();
        String path = preview.imagePath;
        preview.deleteButton.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        assertFalse(preview.isFinishing());
        preview.deleteButton.performClick();
        // Confirming removes the file and its media row, which leaves the index query with 0 rows,
        // and it closes the preview.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertEquals(0, preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertTrue(preview.isFinishing());
        // Back on my creations from the activity the preview started, the emptied folder gives a
        // grid with no adapter.
        assertNull(myCreations(App.next(preview)).recyclerView.getAdapter());
    }

    @Test
    public void aFailedDeleteShowsTheError() throws Exception {
        PreviewActivity preview = previewOfOne();
        String path = preview.imagePath;
        // The file is removed beforehand, so the confirmed delete fails and the error dialog
        // follows the confirmation.
        new File(path).delete();
        preview.deleteButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error in deleting file", shadowOf(error).getMessage());
    }

    @Test
    public void shareSendsThePictureThroughTheChooser() throws Exception {
        PreviewActivity preview = previewOfOne();
        String path = preview.imagePath;
        preview.shareButton.performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is the file Uri of the previewed
        // picture's path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
