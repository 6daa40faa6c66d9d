/* Stand-in for Google Mobile Ads' banner view, an ad service that is not served here: a loaded ad is a plain solid banner. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFFFC107);
    }

    public void destroy() {
        setBackground(null);
    }
}
