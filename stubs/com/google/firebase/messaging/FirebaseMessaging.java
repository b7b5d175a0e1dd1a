// Stand-in for the push messaging SDK, which is not served here: topics are kept, nothing is sent.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** There is no push server here; the topic is only remembered. */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
