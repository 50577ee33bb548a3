/*
 * Background service that reports a status code to the server once per start. It checks whether
 * any running process is named after the app's package, sends 1 if none is and 0 if one is, and
 * skips the report when no network is connected. The check runs in a runnable posted to a Handler
 * made in onStartCommand, and bound clients reach the instance through LocalBinder. The server's
 * reply and any failure are only logged.
 */
package com.velnoria.solodriver.classes;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.update_notification_status_model.UpdateNotificationStatusModel;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendDataService extends Service {
    protected Handler handler;
    private final LocalBinder mBinder = new LocalBinder();
    protected Toast mToast;

    /**
     * Hands in-process clients the service object itself, so after binding they can call its
     * public methods directly.
     */
    public class LocalBinder extends Binder {
        public SendDataService getService() {
            return SendDataService.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e("DataService", "Destroyed");
    }

    /**
     * Each start replaces the handler and posts one status report. Returning START_STICKY asks
     * the system to recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Handler binds to the calling thread's looper, and onStartCommand runs on the main
        // thread, so the runnable runs there too. A new start replaces the field but does not
        // cancel runnables that were already posted.
        this.handler = new Handler();
        this.handler.post(new Runnable() {
            public void run() {
                Log.e("DataService", "Started");
                // Example: if the running-process list has no entry named exactly the package
                // name, status 1 is sent; a matching entry sends 0.
                if (!isAppRunning(getApplicationContext(), getApplicationContext().getPackageName())) {
                    updateOnlineOffline(getApplicationContext(), 1);
                } else {
                    updateOnlineOffline(getApplicationContext(), 0);
                }
            }
        });
        return START_STICKY;
    }

    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("DataService", "Task Removed");
    }

    private void updateOnlineOffline(Context context, int status) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without an active, connected network nothing is sent and no retry is scheduled, so the
        // report for that start is lost.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            APIService.createService(ApiInterface.class).onlineOfflineStatus(status, HelperClass.getUserID(context), Constants.ENGLISH, new Callback<UpdateNotificationStatusModel>() {
                public void success(UpdateNotificationStatusModel commonModel, Response response) {
                    Log.e("Status Update", "" + commonModel.getMessage());
                }

                public void failure(RetrofitError error) {
                    Log.e("Error", "" + error);
                }
            });
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
