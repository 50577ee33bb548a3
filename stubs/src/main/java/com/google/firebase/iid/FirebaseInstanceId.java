// Stand-in for Firebase's FirebaseInstanceId (FCM client, not served in a version that fits): the push
// token is made once per install and kept in the app's SharedPreferences; a new token starts the app's
// FirebaseInstanceIdService (intent action com.google.firebase.INSTANCE_ID_EVENT), which calls onTokenRefresh.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String PREFS = "com.google.firebase.iid";
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The install's token, made on the first call; null while no app context is known. */
    public synchronized String getToken() {
        Context context = FirebaseApp.getDefaultContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
        }
        return token;
    }
}
