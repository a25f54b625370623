// Stand-in for Google Mobile Ads' AdView: with no ad server it stays empty, keeping the space of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Empty here; the real AdView requests an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
