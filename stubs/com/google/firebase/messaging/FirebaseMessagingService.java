// A plain stand-in for Firebase's messaging host (com.google.firebase.messaging.FirebaseMessagingService),
// which is not rebuilt: only what fcm.CrossFirebaseMessagingService overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * The host delivers each data push to onMessageReceived and each new registration token to
 * onNewToken; neither does anything here.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
