/*
 * Click handler that closes HomeActivity and starts MainActivity. finish() takes effect only after
 * the click returns, so the start call still runs.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.view.View;

class HomeMainClickListener
    implements android.view.View.OnClickListener
{

    HomeMainClickListener(HomeActivity homeactivity)
    {
        homeActivity = homeactivity;
    }

    @Override
    public void onClick(View view)
    {
        homeActivity.finish();
        homeActivity.startActivity(new Intent(homeActivity, MainActivity.class));
    }

    final HomeActivity homeActivity;
}
