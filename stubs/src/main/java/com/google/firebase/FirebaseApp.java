// Stand-in for Firebase's FirebaseApp (FCM client, not served in a version that fits): the default
// app exists once the running app asks for it, and keeps the application context for the other stand-ins.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        if (defaultApp == null || defaultApp.context != context.getApplicationContext()) {
            defaultApp = new FirebaseApp(context);
        }
        return Collections.singletonList(defaultApp);
    }

    /** The application context of the default app, or null before any getApps call. */
    public static synchronized Context getDefaultContext() {
        return defaultApp == null ? null : defaultApp.context;
    }
}
