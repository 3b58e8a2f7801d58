// Stand-in for Firebase, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.firebase.iid;

import java.util.UUID;

/**
 * The id and the push token are made once per process and stay the same; tests read them from
 * here.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private final String token = id + ":" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
