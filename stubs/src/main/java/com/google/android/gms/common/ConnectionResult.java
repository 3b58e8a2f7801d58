// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.common;

/**
 * The stand-in client never fails to connect, so none is made.
 */
public class ConnectionResult {

    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
