/*
 * Click handler that leaves SetBackground and returns to HomeActivity.
 */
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
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task. finish()
        // only takes effect after onClick returns, so the startActivity call that follows it still
        // runs.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setBackground.finish();
        setBackground.startActivity(i);
    }

    final SetBackground setBackground;
}
