// Stand-in for the Google consent library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
