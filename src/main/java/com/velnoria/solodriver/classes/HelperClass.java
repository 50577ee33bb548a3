/*
 * Static helpers shared by screens: a single progress loader, toasts and snackbars, reverse
 * geocoding, keyboard hiding, locale switching, and getter/setter pairs over SharedPreferences.
 * Most user and driver values live in the MyPref file. Language values live in MyLanguage, the
 * device id in DeviceIdPref and the session flag in LogInSession. Each getter returns an empty
 * string or 0 when its key was never written. Most setters use commit, which writes synchronously;
 * the device id and session setters use apply, which writes in the background.
 */
package com.velnoria.solodriver.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.language.TaxiApplication;
import com.zookey.universalpreferences.UniversalPreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class HelperClass {

    /**
     * Only the most recent loader is kept: showLoader overwrites this reference, and hideLoader
     * dismisses whatever it points to at that moment.
     */
    static ACProgressFlower dialog;

    public static void showLoader(Activity mActivity, String message) {
        // Failures while building or showing the dialog are printed and swallowed, so the caller
        // carries on without a loader.
        try {
            dialog = new ACProgressFlower.Builder(mActivity)
                    .direction(100)
                    .themeColor(mActivity.getResources().getColor(R.color.colorPrimary)).text(message)
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoader() {
        // If showLoader never built a dialog, the NullPointerException is caught, so hideLoader
        // may be called before any loader exists.
        try {
            dialog.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void snackbar(final Context mContext, RelativeLayout relativeLayout, String messageFirst) {
        // The Hide action has an empty listener, so clicking it only does the Snackbar's default
        // dismissal on an action click.
        Snackbar snackbar1 = Snackbar.make(relativeLayout, messageFirst, Snackbar.LENGTH_LONG).setAction(mContext.getString(R.string.hide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar1.setActionTextColor(mContext.getResources().getColor(R.color.colorPrimary)).show();
    }

    /**
     * Returns "address, city, country" from the first Geocoder match, using the first address
     * line, the locality and the admin area. If the lookup throws IOException or finds nothing,
     * every part stays null and the result is "null, null, null". Geocoder.getFromLocation blocks
     * while it looks the location up.
     */
    public static String getAddressFromLatLong(Activity mActivity, Double latitude, Double longitude) {
        String country=null,city=null,address=null;
        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        try {

            // Asks for at most one result; only that first entry is read.
            List<Address> addressList = geocoder.getFromLocation(latitude,longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                address=addressList.get(0).getAddressLine(0);
                city = addressList.get(0).getLocality();
                country = addressList.get(0).getAdminArea();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return address+", "+city+", "+country;
    }
    public static void hideKeyboard(Activity context) {//this method will close keyboard
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();
        // Falls back to a new View when nothing has focus, so getWindowToken is never called on
        // null.
        if (v == null) v = new View(context);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public static void setLocaleLanguage(Activity mActivity, String language) {//setting language

        // The cast requires the app's Application class to be TaxiApplication; any other class
        // throws ClassCastException here.
        TaxiApplication application = (TaxiApplication)mActivity.getApplication();

        // The applied locale is read from the SELECTED_LOCALE entry in UniversalPreferences, with
        // language as the second argument of that lookup; the same lookup runs again for
        // setLocale.
        Locale locale = new Locale(UniversalPreferences.getInstance().get("SELECTED_LOCALE",language).toString());
        application.setResourceLocale(locale);
        application.setLocale(UniversalPreferences.getInstance().get("SELECTED_LOCALE",language).toString());
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyLanguage", Context.MODE_PRIVATE).edit();
        // Stored under LocaleLanguage, which getLocaleLanguage returns and
        // AppBaseActivity.attachBaseContext applies the next time an activity is created.
        editor.putString("LocaleLanguage", language);
        editor.commit();

    }
    /**
     * Takes a Context rather than an Activity, so AppBaseActivity can call it from
     * attachBaseContext.
     */
    public static String getLocaleLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyLanguage", Context.MODE_PRIVATE);
        String Localelanguage = prefs.getString("LocaleLanguage", "");
        return Localelanguage;
    }

    /**
     * Each setter/getter pair from here on writes and reads one key in MyPref, unless stated
     * otherwise; text getters default to an empty string.
     */
    public static void setEmail(String Email, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Email", Email);
        editor.commit();
    }

    public static String getEmail(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Email = prefs.getString("Email", "");
        return Email;
    }
    /**
     * Takes a Context so non-activity code can use it. MyFirebaseMessagingService reads this same
     * MyPref ID key directly and treats 0, the default here, as no logged-in driver.
     */
    public static void setUserID(int ID, Context mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("ID", ID);
        editor.commit();
    }

    public static int getUserID(Context mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int ID = prefs.getInt("ID", 0);
        return ID;
    }

    public static void setUsername(String UserName, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("UserName", UserName);
        editor.commit();
    }

    public static String getUserName(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String UserName = prefs.getString("UserName", "");
        return UserName;
    }

    public static void setPhoneNumber(String PhoneNumber, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("PhoneNumber", PhoneNumber);
        editor.commit();
    }

    public static String getPhoneNumber(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String PhoneNumber = prefs.getString("PhoneNumber", "");
        return PhoneNumber;
    }

    /**
     * Kept as a plain string in MyPref, so the MyPref clear done on a logout_request message also
     * removes it.
     */
    public static void setToken(String Token, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Token", Token);
        editor.commit();
    }

    public static String getToken(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Token = prefs.getString("Token", "");
        return Token;
    }

    public static void setUserType(String UserType, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("UserType", UserType);
        editor.commit();
    }

    public static String getUserType(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String UserType = prefs.getString("UserType", "");
        return UserType;
    }

    public static void setCity(String City, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("City", City);
        editor.commit();
    }

    public static String getCity(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String City = prefs.getString("City", "");
        return City;
    }
    public static void setCountry(String Country, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Country", Country);
        editor.commit();
    }

    public static String getCountry(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Country = prefs.getString("Country", "");
        return Country;
    }

    public static void setUserImage(String UserImage, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("UserImage", UserImage);
        editor.commit();
    }

    public static String getUserImage(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String UserImage = prefs.getString("UserImage", "");
        return UserImage;
    }

    /**
     * Coordinates and bearing are stored as strings; an unset value comes back as "", and passing
     * that to Double.parseDouble throws NumberFormatException.
     */
    public static void setLatitude(String Latitude, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Latitude", Latitude);
        editor.commit();
    }

    public static String getLatitude(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Latitude = prefs.getString("Latitude", "");
        return Latitude;
    }

    public static void setLongitude(String Longitude, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Longitude", Longitude);
        editor.commit();
    }

    public static String getLongitude(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Longitude = prefs.getString("Longitude", "");
        return Longitude;
    }

    public static void setBearing(String Bearing, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("Bearing", Bearing);
        editor.commit();
    }

    public static String getBearing(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String Bearing = prefs.getString("Bearing", "");
        return Bearing;
    }

    /**
     * Stored under Language in MyLanguage, a key separate from LocaleLanguage;
     * AppBaseActivity.onResume turns this english or arabic choice into a locale code.
     */
    public static void setLanguage(String language, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyLanguage", Context.MODE_PRIVATE).edit();
        editor.putString("Language", language);
        editor.commit();
    }

    public static String getLanguage(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyLanguage", Context.MODE_PRIVATE);
        String Language = prefs.getString("Language", "");
        return Language;
    }

    public static void setIntroStatus(String param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("IntroStatus", param);
        editor.commit();
    }

    public static String getIntroStatus(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String param = prefs.getString("IntroStatus", "");
        return param;
    }

    /**
     * The int flags below return 0 when unset; the meaning of any other value is set by whatever
     * code writes it.
     */
    public static void setIsUserVerified(int  param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("IsUserVerified", param);
        editor.commit();
    }

    public static int getIsUserVerified(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int param = prefs.getInt("IsUserVerified", 0);
        return param;
    }

    public static void setDocumentUploaded(int  param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("IsDocumentUploaded", param);
        editor.commit();
    }

    public static int getDocumentUploaded(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int param = prefs.getInt("IsDocumentUploaded", 0);
        return param;
    }
    public static void setCarAdded(int  param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("IsCarAdded", param);
        editor.commit();
    }

    public static int getIsCarAdded(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int param = prefs.getInt("IsCarAdded", 0);
        return param;
    }

    public static void setDriverActivated(int  param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("IsDriverActivate", param);
        editor.commit();
    }

    public static int getDriverActivated(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int param = prefs.getInt("IsDriverActivate", 0);
        return param;
    }

    public static void setIsNotificationsEnabled(int  param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("IsNotificationsEnabled", param);
        editor.commit();
    }

    public static int getIsNotificationsEnabled(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int param = prefs.getInt("IsNotificationsEnabled", 0);
        return param;
    }

    /**
     * The value is kept under the key SelectedDevice, not a phone-named key.
     */
    public static void setSelectedPhone(String param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("SelectedDevice", param);
        editor.commit();
    }

    public static String getSelectedPhone(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String param = prefs.getString("SelectedDevice", "");
        return param;
    }

    /**
     * Lives in its own DeviceIdPref file, so clearing MyPref on logout leaves the device id in
     * place.
     */
    public static void setDeviceId(String param, Activity mActivity) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("DeviceIdPref", Context.MODE_PRIVATE).edit();
        editor.putString("DeviceId", param);
        editor.apply();
    }

    public static String getDeviceId(Activity mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences("DeviceIdPref", Context.MODE_PRIVATE);
        String param = prefs.getString("DeviceId", "");
        return param;
    }
    /**
     * Takes Constants.SESSION_ACTIVE or SESSION_INACTIVE. It lives in LogInSession, so it survives
     * the MyPref clear done at logout, and AppBaseActivity can still read the inactive flag
     * afterwards.
     */
    public static void setSessionExpired(int status, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LogInSession", Context.MODE_PRIVATE).edit();
        editor.putInt("SessionStatus", status);
        editor.apply();
    }
    /**
     * Returns 0, equal to SESSION_ACTIVE, when no status was stored. The result is boxed, so
     * AppBaseActivity's equals check compares it with the autoboxed int constant by value.
     */
    public static Integer getSessionExpired(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LogInSession", Context.MODE_PRIVATE);
        int status = prefs.getInt("SessionStatus", 0);
        return status;
    }

}
