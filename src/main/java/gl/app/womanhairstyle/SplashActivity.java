/*
 * Shows the splash layout and schedules the hand-over on the main looper. Only delayRunnable is
 * posted here, one second after creation; finishRunnable is only built. The tests expect
 * HomeActivity to start about three seconds in.
 */
package gl.app.womanhairstyle;

import android.os.Bundle;
import android.os.Handler;

import gl.app.manhairmustache.R;

/**
 * Launcher screen: shows the splash, then SplashDelayRunnable and SplashFinishRunnable hand over
 * to HomeActivity.
 */
public class SplashActivity extends android.support.v7.app.AppCompatActivity {
    Handler handler;
    Runnable delayRunnable, finishRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        delayRunnable = new SplashDelayRunnable(this);
        finishRunnable = new SplashFinishRunnable(this);
        handler.postDelayed(delayRunnable, 1000L);
    }
}
