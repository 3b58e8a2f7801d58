// Stand-in for the Google Mobile Ads SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.ads.mediation.admob;

/**
 * The app uses it only as the key of its ad request extras.
 */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
