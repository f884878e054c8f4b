/*
 * Tests of the photo editor. Each test starts the app, takes a photo through the camera path and
 * works on the SetBackground screen that opens. Photos are drawn as real pixels and read back, so
 * sizes, turns, tints and handles are checked by colour at chosen points, and the constants below
 * are those points. A normal 30 × 30 photo fills a square frame, which keeps the sticker geometry
 * the same across tests.
 */
package gl.app.womanhairstyle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import gl.app.womanhairstyle.sticker.widget.StickerView;

/**
 * Native graphics makes bitmaps and canvases really draw, which the pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    // Robolectric's screen is 320 px wide at density 1: the frame's longer side is 320 - 10.
    static final int FRAME = 310;
    // A 120 px sticker first fills half the square frame, in the middle: its corners are at
    // 77.5 and 232.5, where the delete and resize handles are.
    static final int NEAR = 78, FAR = 232, MIDDLE = 155;

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton, so it is cleared after each test to let the
        // next test set it up again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    static boolean red(int color) {
        // The bounds are loose because JPEG compression shifts colours; white fails the green
        // bound, while red passes both.
        return Color.red(color) > 200 && Color.green(color) < 80;
    }

    @Test
    public void photoIsTurnedUprightByItsExifAndTheFrameFitsIt() throws Exception {
        HomeActivity home = App.start();
        // orientation, photo size, then the editor's bitmap size, red quarter (0 top left, 1 top
        // right, 2 bottom right, 3 bottom left) and frame size
        int[][] cases = {
                {ExifInterface.ORIENTATION_NORMAL, 40, 20, 40, 20, 0, FRAME, FRAME / 2},
                {ExifInterface.ORIENTATION_ROTATE_90, 40, 20, 20, 40, 1, FRAME / 2, FRAME},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, 20, 40, 20, 2, FRAME, FRAME / 2},
                {ExifInterface.ORIENTATION_ROTATE_270, 40, 20, 20, 40, 3, FRAME / 2, FRAME},
                {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 40, 20, 40, 20, 0, FRAME, FRAME / 2},
                {ExifInterface.ORIENTATION_NORMAL, 30, 30, 30, 30, 0, FRAME, FRAME},
        };
        // A turn of 90 or 270 swaps width and height and moves the red quarter one or three places
        // clockwise; a horizontal flip is expected to look like normal. The frame's longer side is
        // 310 and the other side follows the aspect, so 40 × 20 gives 310 × 155 and 20 × 40 gives
        // 155 × 310. One Home is reused for every case.
        for (int[] c : cases) {
            SetBackground editor = App.takePhoto(home, c[1], c[2], c[0]);
            Bitmap bitmap = editor.bitmap;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Each quarter is sampled at its centre, away from blurred edges. Example: a 40 × 20
            // bitmap is sampled at (10, 5), (30, 5), (30, 15) and (10, 15); if none is red, the
            // result stays -1.
            int[][] quarters = {{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}};
            int redQuarter = -1;
            for (int q = 0; q < 4; q++) {
                if (red(bitmap.getPixel(quarters[q][0], quarters[q][1]))) {
                    redQuarter = q;
                }
            }
            int[] got = {w, h, redQuarter, editor.editorFrame.getLayoutParams().width, editor.editorFrame.getLayoutParams().height};
            // Elements 3 to 7 hold the expected bitmap size, red quarter and frame size, so they
            // can be compared with got in one assert.
            assertArrayEquals("orientation " + c[0], Arrays.copyOfRange(c, 3, 8), got);
        }
    }

    @Test
    public void aPickedStickerIsAddedInEditWithTheColourStrip() throws Exception {
        // Orientation 1 is normal, so the square photo fills a 310 × 310 frame.
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        assertEquals(1, editor.rootLayout.getChildCount());
        StickerView sticker = (StickerView) editor.rootLayout.getChildAt(0);
        assertEquals(sticker, editor.currentSticker);
        // Red at NEAR, NEAR is the delete handle, which shows that the new sticker is in edit.
        assertTrue(red(App.pixel(sticker, NEAR, NEAR)));
        // Picking a sticker fills the bottom strip with 30 colour swatches.
        assertEquals(30, editor.stickerRecycler.getAdapter().getItemCount());
        assertTrue(editor.stickerRecycler.getAdapter() instanceof ColorAdapter);
    }

    @Test
    public void aColourTapTintsTheCurrentStickerLikeItsSwatch() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        // This is the sticker's middle pixel before any tint.
        assertEquals(0xFFF5F5F5, App.pixel(editor.currentSticker, MIDDLE, MIDDLE));
        App.item(editor.stickerRecycler, 3).performClick();
        // #F5F5F5 multiplied by the fourth colour, #00EEEE
        int tinted = App.pixel(editor.currentSticker, MIDDLE, MIDDLE);
        // Red drops to 0, and green and blue become 245 × 238 / 255 = 228 by integer division,
        // with 2 of slack for rounding while drawing.
        assertEquals(0, Color.red(tinted));
        assertEquals(0xF5 * 0xEE / 255, Color.green(tinted), 2);
        assertEquals(0xF5 * 0xEE / 255, Color.blue(tinted), 2);
    }

    @Test
    public void aSecondStickerMovesAndTheFirstIsSelectedBroughtToFrontResizedAndTurned() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        App.pickSticker(editor, 1);
        StickerView first = (StickerView) editor.rootLayout.getChildAt(0);
        StickerView second = (StickerView) editor.rootLayout.getChildAt(1);
        assertEquals(second, editor.currentSticker);
        // The second is dragged left, off the middle, so a touch there reaches the first.
        App.touch(editor.editorFrame, MIDDLE, MIDDLE, MIDDLE - 100, MIDDLE);
        // After the drag, the second sticker spans about −22.5 to 132.5 across, so a DOWN at 155
        // misses it and goes on to the first below.
        App.touch(editor.editorFrame, MIDDLE, MIDDLE);
        assertEquals(first, editor.currentSticker);
        // Selecting the first moves it to the end of both the editor's list and the layout's
        // children.
        assertEquals(Arrays.asList(second, first), editor.stickerViews);
        assertEquals(first, editor.rootLayout.getChildAt(1));
        // Its bottom right handle, pulled straight down, turns it by 45 degrees and enlarges it.
        assertNotEquals(Color.BLUE, App.pixel(first, MIDDLE, 296));
        App.touch(editor.editorFrame, FAR, FAR, MIDDLE, 300);
        // The handle starts 109.6 from the centre (155, 155) along 45°. Scaled by 145 / 108.9 and
        // turned to 90°, it lands near (155, 301), so its 12 px blue circle covers (155, 296).
        assertEquals(Color.BLUE, App.pixel(first, MIDDLE, 296));
    }

    @Test
    public void theDeleteHandleRemovesTheSticker() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        // NEAR lies within the 12 px delete radius of the corner at 77.5, 77.5.
        App.touch(editor.editorFrame, NEAR, NEAR);
        assertEquals(0, editor.rootLayout.getChildCount());
        assertTrue(editor.stickerViews.isEmpty());
    }

    @Test
    public void aTouchOnThePhotoEndsEditing() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        // (10, 10) lies outside the sticker, so the touch passes through to the editor frame.
        App.touch(editor.editorFrame, 10, 10);
        // Once editing ends, the delete handle is no longer drawn there and the pixel is
        // transparent, while the sticker itself stays.
        assertEquals(Color.TRANSPARENT, App.pixel(editor.currentSticker, NEAR, NEAR));
        assertEquals(1, editor.rootLayout.getChildCount());
    }

    @Test
    public void aStickerThatCannotBeLoadedIsNotAdded() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        editor.stickerButton.performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        // The "tt" extra names an asset path that does not exist, so loading it fails.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("tt", "assets://none/missing.png"));
        assertEquals("Try Again to select Your Tattoo!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.rootLayout.getChildCount());
    }

    @Test
    public void saveWritesTheSnapshotCleansTempAndOpensThePreview() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        App.pickSticker(editor, 0);
        // An existing crop_image.jpg lets the test check that saving removes it.
        File crop = new File(ImageUtils.storageDir, "crop_image.jpg");
        assertTrue(crop.createNewFile());
        editor.saveButton.performClick();
        // The save ends with the editor finishing, and the test waits up to ten seconds for that.
        App.waitUntil(10000, editor::isFinishing);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        String saved = preview.getStringExtra("imagePath");
        assertTrue(saved, saved.matches(ImageUtils.storageDir + "/MHSC-\\d+\\.png"));
        Bitmap snapshot = BitmapFactory.decodeFile(saved);
        assertEquals(FRAME, snapshot.getWidth());
        assertEquals(0xFFF5F5F5, snapshot.getPixel(MIDDLE, MIDDLE));
        // White at FAR, FAR, where the blue resize handle sat during edit, shows the snapshot
        // holds the photo and the sticker without the handles.
        assertEquals(Color.WHITE, snapshot.getPixel(FAR, FAR));
        assertEquals(0, new File(ImageUtils.storageDir, "temp").list().length);
        assertFalse(crop.exists());
        // Exactly one media store row has the saved file's path, so the save registered the file.
        assertEquals(1, editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{saved}, null).getCount());
        PreviewActivity previewActivity = App.open(preview);
        assertNotNull(previewActivity.photoView.getDrawable());
    }

    @Test
    public void aFailedSaveShowsAnErrorAndStays() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        // Removing the temp folder and then the storage folder, which must be empty by then, makes
        // writing the snapshot fail.
        File folder = new File(ImageUtils.storageDir);
        for (File temp : new File(folder, "temp").listFiles()) {
            temp.delete();
        }
        new File(folder, "temp").delete();
        assertTrue(folder.delete());
        editor.saveButton.performClick();
        // Waits until a toast appears or ten seconds pass.
        App.waitUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error in saving image", ShadowToast.getTextOfLatestToast());
        // No preview opens and the editor stays open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aPickedImageWithoutAFilePathReturnsHome() {
        HomeActivity home = App.start();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.galleryButton.performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picked image is a content Uri with id 99, which nothing here has scanned in.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        // Built through a controller instead of App.next so that it can be destroyed at the end.
        ActivityController<SetBackground> editor = Robolectric.buildActivity(SetBackground.class, shadowOf(home).getNextStartedActivity()).setup();
        assertTrue(editor.get().isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(editor.get()).getNextStartedActivity().getComponent().getClassName());
        editor.destroy();
    }

    @Test
    public void backReturnsHome() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 30, 30, 1);
        editor.backButton.performClick();
        assertTrue(editor.isFinishing());
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly these two; CLEAR_TOP removes any activities above an existing
        // Home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
