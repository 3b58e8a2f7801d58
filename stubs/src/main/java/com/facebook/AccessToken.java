// Stand-in for the Facebook SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.facebook;

/**
 * The current token is the one the last login delivered, until logout.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
