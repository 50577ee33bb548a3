// Stand-in for Firebase's FirebaseMessaging (FCM client, not served in a version that fits): topic
// subscriptions are kept with the install's token in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        Context context = FirebaseApp.getDefaultContext();
        if (context == null) {
            return;
        }
        Set<String> topics = new HashSet<>(context.getSharedPreferences(FirebaseInstanceId.PREFS, Context.MODE_PRIVATE)
                .getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        context.getSharedPreferences(FirebaseInstanceId.PREFS, Context.MODE_PRIVATE).edit().putStringSet("topics", topics).commit();
    }
}
