package gl.app.womanhairstyle;

/**
 * Calls MainActivity.loadInterstitialAd whenever onAdClosed() fires, after the superclass handler runs.
 */
class MainAdListener extends com.google.android.gms.ads.AdListener
{

    MainAdListener(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        mainActivity.loadInterstitialAd();
    }

    final MainActivity mainActivity;
}
