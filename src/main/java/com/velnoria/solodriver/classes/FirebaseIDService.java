/*
 * Receives Firebase instance ID token refreshes and only logs whether a new token is present,
 * without storing the token or sending it anywhere.
 */
package com.velnoria.solodriver.classes;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG,"Refreshed token available: " + (refreshedToken != null));
    }
}
