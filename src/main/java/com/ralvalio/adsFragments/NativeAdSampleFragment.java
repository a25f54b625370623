/*
 * A BannerFragment requesting a medium-rectangle ad under the key "admob_nativeadvanced".
 */
package com.ralvalio.adsFragments;

import com.google.android.gms.ads.AdSize;

public class NativeAdSampleFragment extends BannerFragment {

    public NativeAdSampleFragment() {
        super(AdSize.MEDIUM_RECTANGLE, "admob_nativeadvanced");
    }
}
