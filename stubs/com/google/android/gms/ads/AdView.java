/*
 * Plain stand-in for the Google Mobile Ads banner view: no ad service is reached here, so the
 * banner stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for nothing: there is no ad service to ask. */
    public void loadAd(AdRequest adRequest) {
    }
}
