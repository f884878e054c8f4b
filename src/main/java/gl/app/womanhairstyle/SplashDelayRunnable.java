/*
 * First splash timer step: it removes its own pending post and schedules finishRunnable to run
 * 2000 ms later on the same handler.
 */
package gl.app.womanhairstyle;

class SplashDelayRunnable
    implements Runnable
{

    SplashDelayRunnable(SplashActivity splashactivity)
    {
        splashActivity = splashactivity;
    }

    @Override
    public void run()
    {
        splashActivity.handler.removeCallbacks(splashActivity.delayRunnable);
        splashActivity.handler.postDelayed(splashActivity.finishRunnable, 2000L);
    }

    final SplashActivity splashActivity;
}
