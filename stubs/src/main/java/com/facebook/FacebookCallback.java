// Stand-in for the Facebook SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
