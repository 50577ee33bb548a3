/*
 * Turns each connectivity broadcast into a call on one static listener, passing whether a network
 * is connected right now. isConnected reads that state through the application instance's
 * ConnectivityManager. It therefore needs no Context argument and can also be called directly.
 */
package com.velnoria.solodriver.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnoria.solodriver.language.TaxiApplication;

/**
 * Receives connectivity changes (registered by TaxiApplication) and tells the listener set through
 * TaxiApplication.setConnectivityListener.
 */
public class CheckConnectivity extends BroadcastReceiver {

    /**
     * Shared by every receiver instance. While it is null, broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) TaxiApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
