/*
 * Back-button handler for the sticker picker: a click runs StrickerActivity's onBackPressed,
 * exactly as the system back key would.
 */
package gl.app.womanhairstyle;

import android.view.View;

class BackClickListener
    implements android.view.View.OnClickListener
{

    BackClickListener(StrickerActivity strickeractivity)
    {
        stickerActivity = strickeractivity;
    }

    @Override
    public void onClick(View view)
    {
        stickerActivity.onBackPressed();
    }

    final StrickerActivity stickerActivity;
}
