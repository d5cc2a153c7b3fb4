// Stand-in for Firebase's FirebaseMessaging, which no registry serves here: there is no push
// server, so send() keeps each message, in order, in a list that getSentMessages() gives.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final List<RemoteMessage> SENT =
            Collections.synchronizedList(new ArrayList<RemoteMessage>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void send(RemoteMessage message) {
        SENT.add(message);
    }

    /** The messages sent so far, oldest first; the live list, so a test may clear() it. */
    public static List<RemoteMessage> getSentMessages() {
        return SENT;
    }
}
