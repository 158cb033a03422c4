/*
 * Plain stand-in for the Google Mobile Ads listener; with no ad service here it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
