package gl.app.womanhairstyle;

/**
 * Calls PreviewActivity.loadInterstitialAd whenever onAdClosed() fires, after the superclass handler runs.
 */
class PreviewAdListener extends com.google.android.gms.ads.AdListener
{

    PreviewAdListener(PreviewActivity previewactivity)
    {
        previewActivity = previewactivity;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        previewActivity.loadInterstitialAd();
    }

    final PreviewActivity previewActivity;
}
