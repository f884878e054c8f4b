/*
 * Final splash timer step. It cancels any further post of itself, closes the splash screen and
 * opens HomeActivity.
 */
package gl.app.womanhairstyle;

import android.content.Intent;

class SplashFinishRunnable
    implements Runnable
{

    SplashFinishRunnable(SplashActivity splashactivity)
    {
        splashActivity = splashactivity;
    }

    @Override
    public void run()
    {
        splashActivity.handler.removeCallbacks(splashActivity.finishRunnable);
        splashActivity.finish();
        splashActivity.startActivity(new Intent(splashActivity.getApplicationContext(), HomeActivity.class));
    }

    final SplashActivity splashActivity;
}
