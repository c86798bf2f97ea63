// Stand-in for Google Mobile Ads (not served): the ad events the app listens to.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists; the library's AdListener also has onAdLoaded and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
