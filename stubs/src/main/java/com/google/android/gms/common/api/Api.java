// Stand-in for Google Play services sign-in, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.android.gms.common.api;

/**
 * The key of an API a client is built with; O is the type of the API's options.
 */
public class Api<O> {
}
