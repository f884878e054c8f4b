/*
 * Robolectric tests of the sticker picker, opened from the photo editor that App.takePhoto yields.
 * One test taps a sticker and reads the result the picker sets. The other backs out and hands the
 * empty result to the editor by hand, then checks that nothing was added. ImageLoader is destroyed
 * after each test because its singleton outlives the test.
 */
package gl.app.womanhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import gl.app.manhairmustache.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPickerTest {
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void listsTheStickersInThreeColumnsAndReturnsTheTappedOne() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 40, 40, 1);
        editor.stickerButton.performClick();
        StrickerActivity picker = App.next(editor);
        assertEquals(3, ((GridLayoutManager) picker.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(3, picker.stickerAdapter.getItemCount());
        App.item(picker.recyclerView, 1).findViewById(R.id.flGridRowCell).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("assets://none/hair2.png", shadowOf(picker).getResultIntent().getStringExtra("tt"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backClosesWithNoResultAndTheEditorAddsNothing() throws Exception {
        SetBackground editor = App.takePhoto(App.start(), 40, 40, 1);
        editor.stickerButton.performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        // App.open is used instead of App.next so that the request intent stays at hand for
        // receiveResult below.
        StrickerActivity picker = App.open(request);
        picker.backButton.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A cancelled result with no data leaves the editor's root layout without any added child.
        assertEquals(0, editor.rootLayout.getChildCount());
    }
}
