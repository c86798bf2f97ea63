// Stand-in for Google Mobile Ads (not served): no ad service is reached, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the library starts the ads SDK here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
