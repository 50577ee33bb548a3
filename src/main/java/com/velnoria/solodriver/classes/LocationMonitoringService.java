/*
 * A started service that registers itself with the LocationManager and republishes every fix as a
 * local broadcast under ACTION_LOCATION_BROADCAST, so only this app's receivers get it. Updates go
 * on until onDestroy removes the listener.
 */
package com.velnoria.solodriver.classes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Asks the device for location updates every Constants.LOCATION_INTERVAL ms and sends each fix as a
 * local broadcast with "extra_latitude", "extra_longitude" (text) and "extra_bearing" (double).
 */
public class LocationMonitoringService extends Service implements LocationListener {

    /**
     * The class name plus a suffix keeps the action distinct within the app.
     */
    public static final String ACTION_LOCATION_BROADCAST = LocationMonitoringService.class.getName() + "LocationBroadcast";

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum distance of 0 means fixes come by time alone. GPS is always requested, and
            // network only when that provider is enabled.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.LOCATION_INTERVAL, 0, this);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Constants.LOCATION_INTERVAL, 0, this);
            }
        } catch (SecurityException e) {
            // Without location permission no updates are registered, yet the service keeps
            // running.
            Log.e("LocationService", "No location permission");
        }
        // START_STICKY lets the system recreate the service after it is killed. The intent is not
        // read, so a restart registers in the same way.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra("extra_latitude", String.valueOf(location.getLatitude()));
        intent.putExtra("extra_longitude", String.valueOf(location.getLongitude()));
        // Bearing is widened from float to double. Latitude and longitude are sent as text, so
        // receivers must parse them.
        intent.putExtra("extra_bearing", (double) location.getBearing());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started and stopped.
        return null;
    }
}
