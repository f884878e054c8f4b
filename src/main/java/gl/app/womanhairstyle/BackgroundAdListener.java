package gl.app.womanhairstyle;

/**
 * Calls SetBackground.loadInterstitialAd whenever c() fires, after the superclass handler runs.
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
