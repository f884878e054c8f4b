package gl.app.womanhairstyle;

/**
 * Calls StrickerActivity.loadAd whenever onAdClosed() fires, after the superclass handler runs.
 */
class StickerAdListener extends com.google.android.gms.ads.AdListener
{

    StickerAdListener(StrickerActivity strickeractivity)
    {
        stickerActivity = strickeractivity;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        stickerActivity.loadAd();
    }

    final StrickerActivity stickerActivity;
}
