// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.common.api;

/**
 * Code 0 is success.
 */
public class Status implements Result {

    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
