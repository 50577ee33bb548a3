/*
 * Signs a driver in by phone number and password, then sends them to the first onboarding step
 * still missing. init records the location and, when Firebase is set up, the push token, then
 * wires the country picker, the sign-in button and the links to registration and password
 * recovery. Sign-in validates the fields, checks connectivity, and posts the stored token, device
 * data, location and language through Retrofit. The success callback saves the returned profile
 * and reads its flags back to choose the next screen.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.GPSTracker;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.login_model.LoginModel;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginScreen extends AppBaseActivity implements CountryPickerListener {
    private RelativeLayout main_layout;
    private ImageView country_flag;
    private CountryPicker countryPicker;
    private TextView country_code_text;
    private EditText login_phone;
    private EditText login_password;
    private Button sign_in_button;
    private TextView sign_up_text;
    private TextView forget_password;
    private Activity activity;
    /**
     * Default dial code sent with the login until onSelectCountry replaces it with the picked
     * country's code.
     */
    private String countryCodeValue="+966";
    /**
     * Kept in a field so commonDialog can dismiss the previous dialog before building a new one,
     * which stops them from stacking.
     */
    private Dialog common_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        init();
    }

    private void init() {
        activity=this;
        // The location is read once, when the screen is created, and stored as strings; the
        // sign-in handler parses these stored strings back to doubles, so a login sends this
        // position, not a fresh fix.
        GPSTracker gt = new GPSTracker(activity);
        String lat=String.valueOf(gt.getLatitude());
        String longi =String.valueOf(gt.getLongitude());

        HelperClass.setLatitude(lat,activity);
        HelperClass.setLongitude(longi,activity);

        // The token is fetched only when a Firebase app is initialized; getToken may return null
        // before registration finishes, and whatever it returns is stored and later sent with the
        // login.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.e("tokenazitation:","logInScreen token "+(refreshedToken != null ? "received" : "missing"));
            HelperClass.setToken(refreshedToken,this);
        }

        Log.d("tokenazitation", "init: token "+ (HelperClass.getToken(activity) != null ? "stored" : "missing"));
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        country_flag=(ImageView) findViewById(R.id.country_flag);
        sign_up_text=(TextView) findViewById(R.id.sign_up_text);
        forget_password=(TextView) findViewById(R.id.forget_password);
        countryPicker= CountryPicker.newInstance(getString(R.string.select_country));
        // With this activity as the listener, a pick reaches onSelectCountry, which updates the
        // dial code and dismisses the picker.
        countryPicker.setListener(this);
        country_code_text=(TextView) findViewById(R.id.country_code_text);
        country_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryPicker.show(getSupportFragmentManager(),"COUNTRY_PICKER");
            }
        });

        login_phone=(EditText) findViewById(R.id.login_phone);
        login_password=(EditText) findViewById(R.id.login_password);
        sign_in_button=(Button) findViewById(R.id.sign_in_button);
        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Phone is checked before password, so only the first empty field is reported; the
                // check matches only the empty string, so a value of spaces passes through to the
                // server.
                String phone_number = login_phone.getText().toString();
                String password = login_password.getText().toString();
                if (phone_number.equals("")){
                    HelperClass.snackbar(activity,main_layout,getString(R.string.phone_cant_empty));
                }else if (password.equals("")){
                    HelperClass.snackbar(activity,main_layout,getString(R.string.password_cant_empty));
                }else {
                    // Coordinates come from the strings stored in init through String.valueOf of
                    // doubles, so they parse back to numbers here.
                    loginNow(countryCodeValue,phone_number,password, HelperClass.getToken(activity),Constants.DEVICE_TYPE,HelperClass.getDeviceId(activity),Double.parseDouble(HelperClass.getLatitude(activity)),Double.parseDouble(HelperClass.getLongitude(activity)));
                }
            }
        });

        sign_up_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,RegisterScreen.class);
                startActivity(intent);
            }
        });

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,ForgotPassword.class);
                startActivity(intent);
            }
        });

        // A session-inactive flag set elsewhere shows the expiry notice once, then is reset to
        // active so reopening the screen does not show it again.
        if (HelperClass.getSessionExpired(activity).equals(Constants.SESSION_INACTIVE)){
            HelperClass.snackbar(activity,main_layout,getString(R.string.session_expired));
            HelperClass.setSessionExpired(Constants.SESSION_ACTIVE,activity);
        }
    }

    /**
     * Does nothing but show a snackbar when there is no connected network; otherwise it shows a
     * loader and makes an asynchronous Retrofit call whose callback does the routing.
     */
    private void loginNow(String countryCodeValue, String phone_number, String password, String token, String deviceType, String deviceid, double latitude, double longitude) {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network exists, so the null test must come
        // before isConnected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface service = APIService.createService(ApiInterface.class);
            service.loginNow(countryCodeValue, phone_number, password, token, deviceType, deviceid, latitude,longitude, HelperClass.getLanguage(activity),new retrofit.Callback<LoginModel>() {
                @Override
                public void success(LoginModel loginModel, Response response) {
                    // The loader is hidden first in both callbacks, so it closes whatever the
                    // outcome.
                    HelperClass.hideLoader();
                    // Any exception while reading the response, for example a missing result
                    // object, is caught and printed, and the driver stays on this screen with no
                    // message.
                    try {
                        if (loginModel.getSuccess()){
                            // The profile is written to storage first and the flags are read back
                            // from there, so the routing below uses the same values later screens
                            // will read.
                            HelperClass.setUserID(loginModel.getResult().getId(),activity);
                            HelperClass.setPhoneNumber(loginModel.getResult().getPhone(),activity);
                            HelperClass.setUsername(loginModel.getResult().getFull_name(),activity);
                            HelperClass.setUserImage(loginModel.getResult().getImage(),activity);
                            HelperClass.setEmail(loginModel.getResult().getEmail(),activity);
                            HelperClass.setCity(loginModel.getResult().getCity(),activity);
                            HelperClass.setIsUserVerified(loginModel.getResult().getPhone_verified(),activity);
                            HelperClass.setCarAdded(loginModel.getResult().getIs_car_added(),activity);
                            HelperClass.setDriverActivated(loginModel.getResult().getIs_user_activated(),activity);
                            HelperClass.setDocumentUploaded(loginModel.getResult().getIs_document_uploaded(),activity);

                            int isVerified = HelperClass.getIsUserVerified(activity);
                            int isDocsUploaded = HelperClass.getDocumentUploaded(activity);
                            int isCarAdded = HelperClass.getIsCarAdded(activity);
                            int isActivated = HelperClass.getDriverActivated(activity);

                            // Send the driver to the first onboarding step that is still missing
                            if (isVerified==0){
                                Intent intent1=new Intent(activity,OtpVerificationScreen.class);
                                intent1.putExtra("userId",HelperClass.getUserID(activity));
                                intent1.putExtra("phoneNumber", HelperClass.getPhoneNumber(activity));
                                startActivity(intent1);
                            }else if (isDocsUploaded==0){
                                Intent intent1=new Intent(activity,UploadDocumentsScreen.class);
                                startActivity(intent1);
                            }else if (isCarAdded==0){
                                Intent intent1=new Intent(activity,AddDriverCar.class);
                                startActivity(intent1);
                            }else if (isActivated==0){
                                showDriverNotActivatedDialog();
                            }
                            else {
                                Intent intent1=new Intent(activity,MainActivity.class);
                                startActivity(intent1);
                                // Only this branch finishes the login screen; the onboarding
                                // screens open on top of it, so Back returns here.
                                finish();
                            }
                        }else {
                            // On a failed login the server's own message is shown as the snackbar
                            // text.
                            HelperClass.snackbar(activity,main_layout,loginModel.getMessage());
                        }
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    // A network or HTTP failure is only logged, so the user sees the loader close
                    // with no message.
                    Log.e("Error", ""+error);
                }
            });
        }else {
            HelperClass.snackbar(activity,main_layout, getString(R.string.no_network));
        }

    }

    /**
     * On Okay, the dialog clears the whole "MyPref" preferences file with a synchronous commit and
     * leaves the driver on the login screen.
     */
    private void showDriverNotActivatedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(getString(R.string.not_activated));
        alertDialog.setMessage(getString(R.string.driver_not_activated));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getSharedPreferences("MyPref", MODE_PRIVATE).edit().clear().commit();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }



    /**
     * Any existing dialog is dismissed before a new one is built; the title bar is removed and the
     * window background made transparent, so only the custom layout, with its slide animation, is
     * visible.
     */
    private void commonDialog(String title,String message) {
        if (common_dialog!=null){
            common_dialog.dismiss();
        }
        common_dialog = new Dialog(activity);
        common_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        common_dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimation_slide_bottom;
        common_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        common_dialog.setContentView(R.layout.common_message_dialog);
        common_dialog.setCancelable(true);
        TextView dialog_tittle=(TextView) common_dialog.findViewById(R.id.dialog_title);
        TextView dialog_message=(TextView) common_dialog.findViewById(R.id.dialog_message);
        TextView okay_dialog=(TextView) common_dialog.findViewById(R.id.okay_dialog);
        dialog_tittle.setText(title);
        dialog_message.setText(message);
        okay_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                common_dialog.dismiss();
            }
        });
    }

    /**
     * The dial code is both displayed and kept for the next login; the flag then pulses ten times,
     * one second per pulse, before the picker closes.
     */
    @Override
    public void onSelectCountry(String name, String code, String dial_code, int flagDrawableResID) {

        country_code_text.setText(dial_code);
        countryCodeValue=dial_code;
        country_flag.setImageResource(flagDrawableResID);
        YoYo.with(Techniques.Pulse)
                .repeat(10)
                .duration(1000)
                .playOn(country_flag);
        countryPicker.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so the screen closes when Back is pressed.
        super.onBackPressed();
        finish();
    }
}
