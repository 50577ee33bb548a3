/*
 * Keeps a static handle to the single Application object, set in onCreate, so code without a
 * Context can reach it through getInstance; it is null until onCreate runs. Preferences are
 * initialised and a CheckConnectivity receiver is registered before any screen starts.
 * setConnectivityListener writes a static field of CheckConnectivity, so a new listener replaces
 * the previous one.
 */
package com.velnoria.solodriver.language;

import android.app.Application;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.velnoria.solodriver.classes.CheckConnectivity;
import com.zookey.universalpreferences.UniversalPreferences;

import java.util.Locale;

/**
 * The app's Application: gives the preferences their Context, listens for connectivity changes and
 * applies the chosen locale.
 */
public class TaxiApplication extends Application {

    private static TaxiApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UniversalPreferences.init(this);
        // Connectivity changes reach only receivers registered at runtime.
        registerReceiver(new CheckConnectivity(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static TaxiApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(CheckConnectivity.ConnectivityReceiverListener listener) {
        CheckConnectivity.connectivityReceiverListener = listener;
    }

    /**
     * Changes the configuration of this application's own Resources in place, so later lookups
     * through getResources use the given locale.
     */
    public void setResourceLocale(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Only the JVM default Locale changes here; resources keep their configuration until
     * setResourceLocale or a configuration context applies the language.
     */
    public void setLocale(String language) {
        Locale.setDefault(new Locale(language));
    }
}
