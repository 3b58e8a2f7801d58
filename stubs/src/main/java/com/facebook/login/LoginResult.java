// Stand-in for the Facebook SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
