// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
