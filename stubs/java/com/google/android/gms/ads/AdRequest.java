// Stand-in for Google Mobile Ads (not served): a request carries nothing, as no ad network is asked.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /**
         * Takes no settings; the library's Builder has addKeyword and addTestDevice.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
