// Stand-in for Google Mobile Ads' listener: only the close event that the app uses.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
