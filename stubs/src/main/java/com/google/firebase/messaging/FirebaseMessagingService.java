// Stand-in for Firebase, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The host (a test) delivers a push by calling onMessageReceived with a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
