// Stand-in for Google's Mobile Ads SDK, which no registry serves: a banner that shows only its
// placeholder background; a load finishes on the main looper with a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // The SDK fetches an ad, but this only redraws.
        post(this::invalidate);
    }
}
