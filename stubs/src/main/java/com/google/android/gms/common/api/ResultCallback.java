// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
