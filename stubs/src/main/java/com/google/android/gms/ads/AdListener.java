// Stand-in for the Google Mobile Ads SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.ads;

/**
 * Subclasses override what they need.
 */
public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
