// Stand-in for the Google consent library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.ads.consent;

/**
 * Stored by name in the app's settings.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
