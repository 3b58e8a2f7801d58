// Stand-in for Firebase, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * It sends nothing: each event is written to the log.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String VIEW_ITEM = "view_item";
        public static final String LOGIN = "login";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }
}
