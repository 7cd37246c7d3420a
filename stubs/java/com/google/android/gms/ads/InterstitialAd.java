// Stand-in for Google Mobile Ads (play-services-ads) written for this project (called members only).
// No ad service here: a load always fails with no fill (3) and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}
    public void setAdUnitId(String id) {}
    public void setAdListener(AdListener l) { listener = l; }
    /**
     * Fails at once here; Google Mobile Ads answers asynchronously.
     */
    public void loadAd(AdRequest request) { if (listener != null) listener.onAdFailedToLoad(3); }
    public boolean isLoaded() { return false; }
    public void show() {}
}
