// Stand-in for Firebase Messaging's FirebaseMessaging: no push server here, so a topic subscription goes nowhere.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, unlike Firebase, which subscribes and returns a Task.
     */
    public void subscribeToTopic(String topic) {
    }
}
