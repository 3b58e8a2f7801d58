// Stand-in for the Google Mobile Ads SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * It loads no ads; it only holds its listener.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads nothing: there are no ads to serve, so the listener is never called.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
