// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.common.api;

/**
 * The result is already there and is handed to the callback when it is set.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
