/*
 * Shows one banner ad as the fragment's whole view, built in code rather than inflated from a
 * layout. The ad unit id is read from AppDataLoaded.prefs_Ad under the key given to the
 * constructor, falling back to an empty string, and the ad view is destroyed together with the
 * fragment's view.
 */
package com.ralvalio.adsFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvalio.AppDataLoaded;

public class BannerFragment extends Fragment {
    private final AdSize adSize;
    private final String adUnitKey;

    /**
     * Public and argument-free so the framework can recreate the fragment; it uses the standard
     * banner size with the "admob_banner" key.
     */
    public BannerFragment() {
        this(AdSize.BANNER, "admob_banner");
    }

    // an ad unit of the ad preferences, shown at the given size
    protected BannerFragment(AdSize adSize, String adUnitKey) {
        this.adSize = adSize;
        this.adUnitKey = adUnitKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(getActivity());
        adView.setAdSize(adSize);
        adView.setAdUnitId(AppDataLoaded.prefs_Ad.getString(adUnitKey, ""));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * getView() is the AdView that onCreateView returned; it is destroyed before super tears the
     * view down.
     */
    @Override
    public void onDestroyView() {
        ((AdView) getView()).destroy();
        super.onDestroyView();
    }
}
