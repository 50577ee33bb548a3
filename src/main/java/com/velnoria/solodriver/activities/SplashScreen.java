/*
 * Decides, after a two-second pause, which screen a driver sees on launch, and keeps location and
 * messaging state up to date while it waits. onCreate applies the saved language. onResume then
 * checks GPS, Google Play services, network and location permissions in turn, and
 * startLocationMonitoring starts LocationMonitoringService and runs init once. init stores
 * position, device id and messaging token, and registers a local receiver that saves each location
 * broadcast and, for a logged-in user, sends it to the server. init then posts the delayed
 * routing. onDestroy stops the service and removes the receiver and any pending routing.
 */
package com.velnoria.solodriver.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.GPSTracker;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.classes.LocationMonitoringService;
import com.velnoria.solodriver.classes.SendDataService;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.update_lat_long_model.UpdateLatLongModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreen extends AppBaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Activity activity;

    private LocationManager locationManager;

    /**
     * Request code given to the app-settings dialog shown when a permission was permanently
     * denied.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;

    private static final int RC_CAMERA_APP_PERM = 124;

    /**
     * Declaring Variables
     */
    private String latitude;
    private String longitude;
    private String token;


    /**
     * Request code that onRequestPermissionsResult matches against the location request made by
     * requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Makes startLocationMonitoring start the service and run init once per screen instance.
     * onResume can run the check chain again, e.g. after returning from a settings screen.
     * onDestroy resets it.
     */
    private boolean mAlreadyStartedService = false;

    /**
     * Created and registered only in init; it stays null in onDestroy if init never ran.
     */
    private BroadcastReceiver locationReceiver;

    /**
     * Holds the delayed routing posted by init so onDestroy can cancel it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Remove app notification bar
         * Remove title bar
         * */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        activity = this;

        // Only the two known constants map to a locale; an unset or unknown value uses "en".
        String language = HelperClass.getLanguage(activity);
        Log.e("Language", language);
        if (language.equals(Constants.ENGLISH)) {
            HelperClass.setLocaleLanguage(activity, "en");
        } else if (language.equals(Constants.ARABIC)) {
            HelperClass.setLocaleLanguage(activity, "ar");
        } else {
            HelperClass.setLocaleLanguage(activity, "en");
        }


        // Kept for onResume, which asks it on every resume whether the GPS provider is on.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private void init() {


        // start the data service for a logged-in user
        if (HelperClass.getUserID(activity) != 0) {
            // A user id of 0 means no one is logged in, the same test the location receiver and
            // the routing use.
            Intent intent = new Intent(this, SendDataService.class);
            startService(intent);
        }

        // The splash finishes here, and onDestroy cancels the delayed routing below.
        if (HelperClass.getSessionExpired(activity).equals(Constants.SESSION_INACTIVE)){
            Intent intent = new Intent(activity, LoginScreen.class);
            startActivity(intent);
            finish();
        }

        GPSTracker gpsTracker = new GPSTracker(activity);

        latitude = String.valueOf(gpsTracker.getLatitude());
        longitude = String.valueOf(gpsTracker.getLongitude());

        HelperClass.setLatitude(latitude, activity);
        HelperClass.setLongitude(longitude, activity);
        // The id comes from getDeviceId, so it is stored as text even when the system returns
        // none.
        HelperClass.setDeviceId(getDeviceId(activity), activity);

        locationReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Coordinates arrive as strings, and a broadcast missing either one is
                        // ignored. A missing bearing defaults to 0.
                        String latitude = intent.getStringExtra("extra_latitude");
                        String longitude = intent.getStringExtra("extra_longitude");
                        double bearing = intent.getDoubleExtra("extra_bearing", 0);
                        if (latitude != null && longitude != null) {

                            Log.e("Location", "\n Latitude : " + latitude + "\n Longitude: " + longitude + "\n Bearing: " + bearing);

                            HelperClass.setLatitude(latitude, activity);
                            HelperClass.setLongitude(longitude, activity);
                            HelperClass.setBearing(String.valueOf(bearing), activity);
                            if (HelperClass.getUserID(activity) != 0) {


                                // The stored strings are parsed back to doubles for the request,
                                // e.g. "24.71" becomes 24.71. Every broadcast for a logged-in user
                                // causes one request.
                                updateFcmAndLocation(HelperClass.getUserID(activity), HelperClass.getToken(activity), Double.parseDouble(latitude), Double.parseDouble(longitude), bearing);


                            }
                        }
                    }
                };
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
                new IntentFilter(LocationMonitoringService.ACTION_LOCATION_BROADCAST));
        /**
         * If Firebase is initialized, subscribe to the topic and store the FCM token
         */
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            token = FirebaseInstanceId.getInstance().getToken();

            Log.e("Token:", "" + (token != null));

            HelperClass.setToken(token, activity);
        }

        // The Handler is created on the main thread here, so the routing runnable runs there and
        // can start activities and show dialogs.
        handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                int userId = HelperClass.getUserID(activity);
                int isUserVerified = HelperClass.getIsUserVerified(activity);
                int documentUploaded = HelperClass.getDocumentUploaded(activity);
                int isCarAdded = HelperClass.getIsCarAdded(activity);
                int driverActivated = HelperClass.getDriverActivated(activity);

                Log.e("Id", "" + userId);

                SharedPreferences prefs = getSharedPreferences("BookingResponse", MODE_PRIVATE);
                int bookingId = prefs.getInt("BookingId", 0);
                int status = prefs.getInt("Status", 0);

                // A saved booking whose status is END_RIDE takes priority over every login check
                // and opens the payment screen.
                if (bookingId != 0 && status == Constants.END_RIDE) {
                    Intent intent = new Intent(activity, PaymentScreen.class);
                    startActivity(intent);
                    finish();


                } else {


                    // Checks run in this order, and the first failing one wins: no user,
                    // unverified phone, no documents, no car, not activated. E.g. a verified user
                    // with documents but no car goes to AddDriverCar.
                    if (userId == 0) {

                        String introStatus = HelperClass.getIntroStatus(activity);

                        // An intro status of "1" sends a logged-out user straight to login. Any
                        // other value starts at language selection with "From" set to
                        // "SplashScreen".
                        if (introStatus.equals("1")) {
                            Intent intent = new Intent(activity, LoginScreen.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(activity, SelectLanguageScreen.class);
                            intent.putExtra("From", "SplashScreen");
                            startActivity(intent);
                            finish();
                        }

                    } else if (isUserVerified == 0) {
                        Intent intent = new Intent(activity, OtpVerificationScreen.class);
                        // The OTP screen gets the stored user id and phone number as extras.
                        intent.putExtra("userId", HelperClass.getUserID(activity));
                        intent.putExtra("phoneNumber", HelperClass.getPhoneNumber(activity));
                        startActivity(intent);
                        finish();

                    } else if (documentUploaded == 0) {
                        Intent intent = new Intent(activity, UploadDocumentsScreen.class);
                        startActivity(intent);
                        finish();

                    } else if (isCarAdded == 0) {
                        Intent intent = new Intent(activity, AddDriverCar.class);
                        startActivity(intent);
                        finish();

                    } else if (driverActivated == 0) {
                        // This branch starts nothing and does not finish; the dialog's button
                        // decides the next step.
                        showDriverNotActivatedDialog();
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }
            }
        };

        // The 2000 ms delay is the splash time. Routing reads the HelperClass values when it
        // fires, so flags saved before then, including those from updateFcmAndLocation's response,
        // affect the choice.
        handler.postDelayed(runnable, 2000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * Check if gps not enabled than show dialog to enable gps
         * */
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.gps_not_found_title);
            alertDialog.setMessage(R.string.gps_not_found_message);
            alertDialog.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            alertDialog.create().show();


        } else {
            checkingGooglePlayServices();

        }

    }

    /**
     * Shown when the driver is not activated. Its button clears the saved preferences and sends
     * the driver to login.
     */
    private void showDriverNotActivatedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(getString(R.string.not_activated));
        alertDialog.setMessage(getString(R.string.driver_not_activated));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // commit writes the cleared "MyPref" preferences synchronously, before the login
                // screen is started.
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.clear().commit();
                dialog.dismiss();
                Intent intent = new Intent(activity, LoginScreen.class);
                startActivity(intent);
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Sends id, position, bearing, token and language to the server. The success callback copies
     * the returned profile and status flags into HelperClass storage, which the delayed routing
     * reads later.
     */
    private void updateFcmAndLocation(int driverId, String token, double latitude, double longitude, double bearing) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Without a connected network the update is dropped; nothing here retries it.
        if (networkInfo != null && networkInfo.isConnected()) {

            APIService.createService(ApiInterface.class).updateFcmAndLocation(driverId, latitude, longitude, bearing, token, HelperClass.getLanguage(activity), new retrofit.Callback<UpdateLatLongModel>() {
                @Override
                public void success(UpdateLatLongModel customerMainModel, Response response) {

                    // Any exception while reading the response, such as a missing result, is
                    // caught and printed. Fields saved before it stay saved, and the rest keep
                    // their old values.
                    try {
                        Log.e("Location Updated", latitude + " " + longitude);

                        HelperClass.setPhoneNumber(customerMainModel.getResult().getPhone(), activity);
                        HelperClass.setUsername(customerMainModel.getResult().getFull_name(), activity);
                        HelperClass.setUserImage(customerMainModel.getResult().getImage(), activity);
                        HelperClass.setEmail(customerMainModel.getResult().getEmail(), activity);
                        HelperClass.setCity(customerMainModel.getResult().getCity(), activity);
                        HelperClass.setIsUserVerified(customerMainModel.getResult().getPhone_verified(), activity);
                        HelperClass.setCarAdded(customerMainModel.getResult().getIs_car_added(), activity);
                        HelperClass.setDriverActivated(customerMainModel.getResult().getIs_user_activated(), activity);
                        HelperClass.setDocumentUploaded(customerMainModel.getResult().getIs_document_uploaded(), activity);


                        // When is_same_deivice equals "1", all "MyPref" values are cleared and the
                        // driver is asked to log in again.
                        if (customerMainModel.getResult().getIs_same_deivice().equals("1")) {
                            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                            editor.clear().commit();
                            showLoggedInFromOtherDeviceDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    Log.e("Error", "" + error);
                }
            });

        }
    }

    /**
     * The button restarts at language selection with "From" set to "SplashScreen" and closes this
     * screen.
     */
    private void showLoggedInFromOtherDeviceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(getString(R.string.login_again));
        alertDialog.setMessage(getString(R.string.login_again_message));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, SelectLanguageScreen.class);
                intent.putExtra("From", "SplashScreen");
                startActivity(intent);
                finish();
            }
        });

        alertDialog.show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        Log.e("Hashy", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        init();


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        Log.d("Hashy", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial opens the app-settings dialog; otherwise nothing happens here
        // and init does not run.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }

    }

    /**
     * Stops the chain with a toast when Play services are missing; the next resume tries again.
     */
    private void checkingGooglePlayServices() {

        if (isGooglePlayServicesAvailable()) {
            //check with already has
            promptIfNoInternetConnection(null);
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_google_playservice_available,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offline, it shows the retry dialog and returns false. Online, it dismisses the given dialog
     * if there is one, then starts monitoring or asks for permissions, and returns true.
     */
    private Boolean promptIfNoInternetConnection(final DialogInterface dialogref) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            promptInternetConnect();
            return false;
        } else {
            if (dialogref != null)
                dialogref.dismiss();

            if (checkPermissions()) {
                // start service
                startLocationMonitoring();
            } else {
                requestPermissions();
            }
            return true;
        }
    }


    /**
     * Displays Alert dialog to connect to internet when internet connection is not available
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setMessage(R.string.msg_alert_no_internet);

        String positiveText = getString(R.string.btn_label_refresh);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refresh re-runs the whole check with this dialog, so staying offline
                        // opens a new copy of the dialog.
                        if (promptIfNoInternetConnection(dialog)) {
                            if (checkPermissions()) {
                                // start service
                                startLocationMonitoring();
                            } else if (!checkPermissions()) {
                                requestPermissions();
                            }
                        }
                    }
                });


        builder.create().show();
    }

    /**
     * Starting intent service for getting updates from Location service
     * This method is called After Permission granting by user to access Location Service
     */
    private void startLocationMonitoring() {
        if (!mAlreadyStartedService) {
            Intent intentService = new Intent(this, LocationMonitoringService.class);
            startService(intentService);
            init();
            // Set only after init has returned, so the flag marks a completed start.
            mAlreadyStartedService = true;
        }
    }


    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS returns false. A user-resolvable status also shows
        // Google's error dialog with request code 2404.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        int permissionState1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse location must be granted; if either is missing, this returns false.
        return permissionState1 == PackageManager.PERMISSION_GRANTED &&
                permissionState2 == PackageManager.PERMISSION_GRANTED;

    }


    private void requestPermissions() {
        // If either permission calls for a rationale, the request waits behind an indefinite
        // snackbar until OK is tapped. Otherwise it is made at once.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        boolean shouldProvideRationale2 =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale || shouldProvideRationale2) {

            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission. It's possible this can be auto answered if device policy
                            // sets the permission in a given state or the user denied the request
                            // previously.
                            ActivityCompat.requestPermissions(SplashScreen.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });


        } else {

            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously.
            ActivityCompat.requestPermissions(SplashScreen.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);

        }
    }

    /**
     * Shows a {@link Snackbar}.
     *
     * @param mainTextStringId The id for the string resource for the Snackbar text.
     * @param actionStringId   The text of the action item.
     * @param listener         The listener associated with the Snackbar action.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // Attached to the root content view; LENGTH_INDEFINITE keeps it visible until it is
        // dismissed or its action is tapped.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Other request codes are ignored, and so is an empty result array, as when the request is
        // interrupted.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {

                // Permission granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only the first result, for fine location, decides whether monitoring starts.
                    startLocationMonitoring();
                } else {

                    // Permission denied.
                    // Notify the user via a SnackBar that they have rejected a core permission for the
                    // app and offer a shortcut to the app settings screen.
                    showSnackbar(R.string.permission_denied_explanation,
                            R.string.settings, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Build intent that displays the App settings screen.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Points the app details screen at the package named here.
                                    // FLAG_ACTIVITY_NEW_TASK opens it as a separate task.
                                    Uri uri = Uri.fromParts("package",
                                            "com.velnoria.solodriver", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
            }
        }
    }

    public static String getDeviceId(Context context) {
        String DeviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The concatenation turns a null ANDROID_ID into the text "null", so this never returns
        // null.
        DeviceId = "" + DeviceId;
        return DeviceId;
    }

    @Override
    public void onDestroy() {
        // Location updates stop when this screen is destroyed, which also happens after it routes
        // onward with finish().
        stopService(new Intent(this, LocationMonitoringService.class));
        mAlreadyStartedService = false;
        // The location receiver and the pending routing go with this screen.
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
