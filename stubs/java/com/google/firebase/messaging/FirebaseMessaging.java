package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, whose push service can't be had here. It only keeps the
 * set of topics this device is subscribed to, so that a run can read it.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> mTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
    }

    /**
     * The topics subscribed to, in the order they were added.
     */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(mTopics));
    }
}
