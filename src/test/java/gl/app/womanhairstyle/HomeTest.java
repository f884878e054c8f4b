/*
 * Tests of the launcher and home screens: the splash timing, the camera and gallery paths into the
 * editor, the permission requests when access is missing, the My Creations button and the double
 * back press. Each test starts from the launcher intent and reads the started activities off the
 * shadow's queue in order.
 */
package gl.app.womanhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import host.MediaProvider;

/**
 * Native graphics makes bitmaps really draw, which the editor's image loading relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    @After
    public void tearDown() {
        // Clears the shared ImageLoader singleton between tests.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = App.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        // At 2900 ms the hand-over has not happened, so nothing has started yet; 200 ms more, 3100
        // in all, passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, so back from Home does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cameraWritesToTempAndItsPhotoOpensTheEditor() throws Exception {
        HomeActivity home = App.start();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.cameraButton.performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra("output");
        // The camera is told to write into the temp folder under the storage folder.
        assertEquals(new File(ImageUtils.storageDir, "temp"), new File(output.getPath()).getParentFile());
        App.writePhoto(output.getPath(), 40, 20, 1);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        SetBackground editor = App.next(home);
        // The editor gets exactly the camera's output Uri.
        assertEquals(output, ImageUtils.imageUri);
        // Orientation 1 leaves the 40 × 20 photo unturned, so its width stays 40.
        assertEquals(40, editor.bitmap.getWidth());
    }

    @Test
    public void cameraWithoutPermissionsAsksForThem() {
        HomeActivity home = App.start();
        home.cameraButton.performClick();
        // 11 is the request code that askPermissions uses.
        assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; nothing follows it, so
        // no capture intent is sent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withOnlyTheCameraGrantedCameraAndGalleryAskForStorage() {
        HomeActivity home = App.start();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.cameraButton.performClick();
        // Lacking only the storage permission is enough to cause a request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        home.galleryButton.performClick();
        // The gallery click then starts nothing at all: neither the picker nor another request.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryPickOpensTheEditorAndACancelOpensNothing() throws Exception {
        HomeActivity home = App.start();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.galleryButton.performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick starts nothing.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        String path = ImageUtils.storageDir + "/picked.jpg";
        App.writePhoto(path, 30, 50, 1);
        home.galleryButton.performClick();
        pick = shadowOf(home).getNextStartedActivity();
        // Scanning gives the file a real content Uri in the media provider, as a gallery pick
        // would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(App.scan(path)));
        SetBackground editor = App.next(home);
        // The editor turns that Uri back into the file's path.
        assertEquals(path, editor.imagePath);
        assertNotNull(editor.bitmap);
    }

    @Test
    public void myCreationsOpensTheGallery() {
        HomeActivity home = App.start();
        home.myCreationsButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home finishes when it opens MainActivity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceInTime() {
        HomeActivity home = App.start();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Three seconds is past the two-second window, so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // An immediate second press leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
