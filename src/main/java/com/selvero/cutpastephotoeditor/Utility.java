/*
 * Requests a full-screen interstitial ad and calls show from the load callback, so show runs only
 * after a load succeeds. The ad object is held only by the local variable and by its listener.
 */
package com.selvero.cutpastephotoeditor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Utility {

    /**
     * Asks for a full-screen ad and shows it as soon as it has loaded.
     */
    public static void fullScreenAd(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
