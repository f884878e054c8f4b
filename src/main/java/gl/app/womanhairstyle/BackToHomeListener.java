package gl.app.womanhairstyle;

import android.content.Intent;
import android.view.View;

class BackToHomeListener
    implements android.view.View.OnClickListener
{

    BackToHomeListener(SetBackground setbackground)
    {
        setBackground = setbackground;
    }

    @Override
    public void onClick(View view)
    {
        Intent i = new Intent(setBackground, HomeActivity.class);
        // 0x14000000 is FLAG_ACTIVITY_NEW_TASK (0x10000000) combined with FLAG_ACTIVITY_CLEAR_TOP
        // (0x04000000).
        i.setFlags(0x14000000);
        setBackground.finish();
        setBackground.startActivity(i);
    }

    final SetBackground setBackground;
}
