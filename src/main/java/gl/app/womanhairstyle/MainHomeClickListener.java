/*
 * Click handler that closes MainActivity and starts HomeActivity. The application context is used
 * because the activity is already finishing.
 */
package gl.app.womanhairstyle;

import android.content.Intent;
import android.view.View;

class MainHomeClickListener
    implements android.view.View.OnClickListener
{

    MainHomeClickListener(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public void onClick(View view)
    {
        mainActivity.finish();
        mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), HomeActivity.class));
    }

    final MainActivity mainActivity;
}
