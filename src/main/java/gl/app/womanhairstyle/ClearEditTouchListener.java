/*
 * Touch listener that takes the selected sticker out of edit mode on any touch, if a sticker is
 * selected.
 */
package gl.app.womanhairstyle;

import android.view.MotionEvent;
import android.view.View;

class ClearEditTouchListener
    implements android.view.View.OnTouchListener
{

    ClearEditTouchListener(SetBackground setbackground)
    {
        setBackground = setbackground;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(setBackground.currentSticker != null)
            setBackground.currentSticker.setInEdit(false);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }

    final SetBackground setBackground;
}
