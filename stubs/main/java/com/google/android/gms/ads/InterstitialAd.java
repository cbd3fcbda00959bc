// Stands in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd, not served here: no ad
// ever loads, so isLoaded stays false and the callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing; the real show displays a loaded ad.
     */
    public void show() {
    }
}
