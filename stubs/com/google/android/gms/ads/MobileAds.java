// Stand-in for Google's Mobile Ads SDK, which no registry serves: no ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * This does nothing, while the SDK starts its ad service here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
