/*
 * Handles Firebase data messages for the driver. onMessageReceived drops messages unless MyPref
 * holds a driver ID; otherwise sendNotification dispatches on the message's type field. Booking
 * events and card payments are broadcast with the REQUEST_NOTIFICATION action when the matching
 * screen is on top of a task, and start that screen otherwise. A plain payment_completed is
 * broadcast only when PaymentScreen is on top. A logout_request marks the session inactive, clears
 * the stored data and opens the login screen while the app is in the foreground. Receivers tell
 * events apart by the Purpose extra.
 */
package com.velnoria.solodriver.classes;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.PaymentScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static Intent reused by the start-activity branches; createNotification builds its
     * PendingIntent from whatever was last stored here. The broadcast branches declare their own
     * local intent instead.
     */
    public static Intent intent;
    public static SharedPreferences Shared;
    /**
     * Field initializers run once the service object exists, so this is the service itself;
     * isAppIsInBackground uses it for the package name on older devices.
     */
    Context context = this;
    private static final String TAG = "MyFirebaseMsgService";
    public static int mNotificationId = 1;
    /**
     * Action for the broadcasts sent to screens already on top; the extras carry Purpose and, for
     * booking requests, JobId.
     */
    public static final String INTENT_FILTER = "REQUEST_NOTIFICATION";
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only NullPointerException is caught, so a missing type or id ends processing of that
        // message; other exceptions, such as NumberFormatException from a non-numeric id,
        // propagate.
        try {
            Log.e("All_Data", "" + remoteMessage.getData());
            // Reads the same MyPref ID key as HelperClass.getUserID. A value of 0 means no driver
            // is stored, for example after a logout cleared MyPref, so the message is ignored.
            int driverID = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getInt("ID", 0);
            if (driverID != 0) {
                sendNotification(remoteMessage.getData());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dispatches the received FCM data by its type, either as a broadcast to the running screen
     * or by starting the matching screen.
     *
     * @param messageBody FCM message data received.
     */
    private void sendNotification(Map<String, String> messageBody) {
        String notificationType = messageBody.get("type");
        Log.e("Notification Type", "" + notificationType);
        // A message with no type makes equals throw NullPointerException here, which
        // onMessageReceived catches.
        if (notificationType.equals("booking_request")) {
            playRingtone();
            // The id must be numeric text; for example "42" becomes the int JobId 42 in the
            // extras.
            int jobId = Integer.parseInt(messageBody.get("id"));
            // When MainActivity is the top activity of a task, it receives a broadcast instead of
            // being started again.
            if (isActivityRunning(MainActivity.class)) {
                Intent intent = new Intent(INTENT_FILTER);
                intent.putExtra("Purpose", "BookingRequest");
                intent.putExtra("JobId", jobId);
                sendBroadcast(intent);

            }
            else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("JobId",jobId);
                intent.putExtra("Purpose","BookingRequest");
                // CLEAR_TOP brings an existing MainActivity in the task forward and removes the
                // screens above it. NEW_TASK is required because the start comes from a service
                // context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);

            }
        } else if (notificationType.equals("booking_cancel")) {
            playRingtone();
            if (isActivityRunning(MainActivity.class)) {
// cancel intent
                Intent intent = new Intent(INTENT_FILTER);
                intent.putExtra("Purpose", "BookingCancelled");
                sendBroadcast(intent);

            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Purpose", "BookingCancelled");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        } else if (notificationType.equals("payment_completed")) {
                // A plain payment_completed is acted on only while PaymentScreen is on top;
                // otherwise it is dropped without sound or vibration.
                if (isActivityRunning(PaymentScreen.class)) {
                    playRingtone();
                    Intent intent = new Intent(INTENT_FILTER);
                    intent.putExtra("Purpose", "PaymentDone");
                    sendBroadcast(intent);
                }
        } else if (notificationType.equals("payment_completed_by_card")) {
            playRingtone();
            // Unlike payment_completed, a card payment opens PaymentScreen when that screen is not
            // already on top.
            if (!isActivityRunning(PaymentScreen.class)) {
                intent = new Intent(this, PaymentScreen.class);
                intent.putExtra("Purpose", "PaymentDoneByCard");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);

            } else {

                Intent intent = new Intent(INTENT_FILTER);
                intent.putExtra("Purpose", "PaymentDoneByCard");
                sendBroadcast(intent);
            }

        } else if (notificationType.equals("logout_request")) {
            // Marks the session inactive in LogInSession, which the clears below leave alone, so
            // AppBaseActivity.onResume sends the user to LoginScreen on the next resume even if
            // the app is in the background now.
            HelperClass.setSessionExpired(Constants.SESSION_INACTIVE,getApplicationContext());

            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            if (editor != null) {
                // Clearing MyPref removes the stored ID, so later messages fail the driverID check
                // until a login stores an ID again.
                editor.clear();
                editor.commit();
                Log.e("Prefrences", "Cleared");
            }
            SharedPreferences.Editor bookingPrefs = getApplicationContext().getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
            if (bookingPrefs != null) {
                bookingPrefs.clear();
                bookingPrefs.apply();
                Log.e("bookingPrefrences", "Cleared");
            }
            // LoginScreen is started only while a foreground process lists this app; otherwise the
            // inactive session flag redirects the user on the next resume.
            if (!isAppIsInBackground()) {
                intent = new Intent(this, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void createNotification(Map<String,String> messageBody) {

        int requestCode = 0;
        // Uses the static intent left by the last start-activity branch as the tap target;
        // PendingIntent.FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.small_logo)
                .setContentTitle("Solo")
                .setContentText(messageBody.get("message"))
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLights(Color.BLUE, 1, 1)
                .setSound(soundUri).setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(
            Context.NOTIFICATION_SERVICE);

        // Notification id 0 is fixed, so each new notification replaces the one shown before it.
        notificationManager.notify(0, notificationBuilder.build());
    }
    private void playRingtone() {
        //play notification sound
        try {
            // Plays the default notification sound once; if getting or playing it fails, the error
            // is printed and vibration still runs.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start vibrator
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // API 26 and up take a VibrationEffect, and older versions use the plain millisecond
        // overload; both vibrate for 1000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Looks only at each task's top activity, so a target screen that sits under another screen
     * counts as not running. Since Android 5.0, getRunningTasks returns only this app's own tasks.
     */
    protected Boolean isActivityRunning(Class activityRunning) {

        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {

            if (activityRunning.getName().equals(task.topActivity.getClassName()))
                return true;
        }
        return false;
    }
    /**
     * On API 21 and up, returns false when any process with foreground importance lists this
     * package. On API 20 and below, it checks instead whether the top activity of the most recent
     * task belongs to this package.
     */
    private boolean isAppIsInBackground() {

        boolean isInBackground = true;

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(getApplicationContext().getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }
}
