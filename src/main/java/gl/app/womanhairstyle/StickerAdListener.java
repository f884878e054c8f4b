package gl.app.womanhairstyle;

/**
 * Calls StrickerActivity.loadAd whenever c() fires, after the superclass handler runs.
 */
class StickerAdListener extends com.google.android.gms.ads.AdListener
{

    StickerAdListener(StrickerActivity strickeractivity)
    {
        stickerActivity = strickeractivity;
    }

    @Override
    public void c()
    {
        super.c();
        stickerActivity.loadAd();
    }

    final StrickerActivity stickerActivity;
}
