// Stand-in for the Google consent library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.ads.consent;

/**
 * Subclasses override what they need.
 */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
