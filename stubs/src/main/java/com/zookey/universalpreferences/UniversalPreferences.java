// Stand-in for UniversalPreferences (not served): typed values kept in the app's SharedPreferences;
// the app's Application calls init(Context) once before any getInstance().
package com.zookey.universalpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class UniversalPreferences {

    private static UniversalPreferences instance;

    private final SharedPreferences preferences;

    private UniversalPreferences(Context context) {
        preferences = context.getSharedPreferences("universal_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new UniversalPreferences(context.getApplicationContext());
    }

    public static UniversalPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException("UniversalPreferences.init(Context) was not called");
        }
        return instance;
    }

    /** The value stored under key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : (T) value;
    }
}
