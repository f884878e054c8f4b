package gl.app.womanhairstyle;

/**
 * Calls SetBackground.loadInterstitialAd whenever onAdClosed() fires, after the superclass handler runs.
 */
class BackgroundAdListener extends com.google.android.gms.ads.AdListener
{

    BackgroundAdListener(SetBackground setbackground)
    {
        setBackground = setbackground;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        setBackground.loadInterstitialAd();
    }

    final SetBackground setBackground;
}
