/*
 * Click handler that starts saving SetBackground's composed image in the background.
 */
package gl.app.womanhairstyle;

import android.view.View;

class SaveClickListener
    implements android.view.View.OnClickListener
{

    SaveClickListener(SetBackground setbackground)
    {
        setBackground = setbackground;
    }

    @Override
    public void onClick(View view)
    {
        if(setBackground.currentSticker != null)
            setBackground.currentSticker.setInEdit(false);
        // Edit mode is switched off before the task starts, so the selected sticker is no longer
        // in edit state during the save.
        setBackground.new SaveImageTask().execute();
    }

    final SetBackground setBackground;
}
