// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served): the callbacks MainActivity
// overrides; the stand-in InterstitialAd never calls them, as no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
