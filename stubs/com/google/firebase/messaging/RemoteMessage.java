// A plain stand-in for Firebase's messaging host (com.google.firebase.messaging.RemoteMessage),
// which is not rebuilt: only the data payload that fcm.CrossFirebaseMessagingService reads.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push as the host delivers it. The real one is built from the push's Bundle; here the host (a
 * test) gives the data map.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
