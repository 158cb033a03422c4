/*
 * Plain stand-in for the Google Mobile Ads full-screen ad: no ad service is reached here, so no
 * ad loads and nothing shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Drops the listener, which the real class keeps.
     */
    public void setAdListener(AdListener adListener) {
    }

    /** Asks for nothing: there is no ad service to ask, so the listener never hears of a load. */
    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
