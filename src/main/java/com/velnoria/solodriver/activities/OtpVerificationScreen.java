/*
 * Collects a four-digit verification code typed across four single-character fields and sends it
 * with the stored user ID to the server. On success it sends the driver to the first unfinished
 * onboarding step. init wires the fields so that focus moves forward when a digit is typed and
 * back when a field is emptied. It also hooks up the resend link and the change-number dialog, and
 * both of those go through resendOtp. resendOtp replaces the phoneNumber field only after the
 * server reports success, so later resends use the confirmed number. onSelectCountry writes into
 * the dialog's views, so it relies on openEditNumberDialog having bound them first.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.resend_otp_model.ResendOtpModel;
import com.velnoria.solodriver.models.verify_token_model.VerifyTokenModel;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements CountryPickerListener so that the single countryPicker created in init reports the
 * chosen country back to onSelectCountry on this activity.
 */
public class OtpVerificationScreen extends AppBaseActivity implements CountryPickerListener {

    /**
     * change_country and country_code_text are bound only when the change-number dialog opens, and
     * each opening rebinds them to that dialog's views.
     */
    private TextView title_app_bar,change_country,country_code_text;
    private RelativeLayout main_layout, change_number_button;
    private RelativeLayout back_layout;
    private ImageView back_icon_image,verify_otp_button,country_flag;
    private EditText otp_a, otp_b, otp_c, otp_d,change_phone_number;
    private Activity activity;
    private TextView resend_code_text, edit_number_text;
    private int userId;
    private CountryPicker countryPicker;
    /**
     * Dial code put in front of the number typed in the change-number dialog; it starts at +966
     * and is replaced by each country picked.
     */
    private String countryCode="+966";
    /**
     * Loaded from HelperClass in init and sent by the resend link; a successful resend from the
     * dialog overwrites it with the new full number.
     */
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_screen);
        init();
    }

    private void init() {
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.verification));
        back_icon_image = (ImageView) findViewById(R.id.back_icon_image);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        // The app-bar back control is hidden, and onBackPressed is empty, so the driver cannot
        // back out of this screen.
        back_layout.setVisibility(View.GONE);
        // Read once here and reused for every verify and resend request made from this screen.
        userId = HelperClass.getUserID(activity);
        phoneNumber = HelperClass.getPhoneNumber(activity);
        // One picker instance is created and reused each time the dialog's country views are
        // tapped; its selection arrives in onSelectCountry.
        countryPicker= CountryPicker.newInstance(getString(R.string.select_country));
        countryPicker.setListener(this);
        otp_a = (EditText) findViewById(R.id.otp_a);
        otp_b = (EditText) findViewById(R.id.otp_b);
        otp_c = (EditText) findViewById(R.id.otp_c);
        otp_d = (EditText) findViewById(R.id.otp_d);

        otp_a.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first field only moves forward; it has no earlier field to fall back to when
                // emptied.
                if (editable.length() == 1) {
                    otp_b.requestFocus();
                }
            }
        });

        otp_b.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A typed digit moves focus to the third field, and deleting the digit (length 0)
                // moves focus back to the first, so backspace walks back through the fields.
                if (editable.length() == 1) {
                    otp_c.requestFocus();
                } else if (editable.length() == 0) {
                    otp_a.requestFocus();
                }
            }
        });

        otp_c.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    otp_d.requestFocus();
                } else if (editable.length() == 0) {
                    otp_b.requestFocus();
                }
            }
        });

        otp_d.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last field has no forward target; emptying it returns focus to the third
                // field.
                if (editable.length() == 0) {
                    otp_c.requestFocus();
                }
            }
        });

        resend_code_text = (TextView) findViewById(R.id.resend_code_text);
        edit_number_text = (TextView) findViewById(R.id.edit_number_text);

        resend_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever phoneNumber holds now, which may already be a number confirmed by
                // an earlier change-number resend.
                resendOtp(userId,phoneNumber);
            }
        });

        edit_number_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditNumberDialog();
            }
        });

        verify_otp_button = (ImageView) findViewById(R.id.verify_otp_button);
        verify_otp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpA = otp_a.getText().toString();
                String otpB = otp_b.getText().toString();
                String otpC = otp_c.getText().toString();
                String otpD = otp_d.getText().toString();

                // If any of the four fields is empty, a message is shown and no request is sent.
                if (otpA.equals("") || otpB.equals("") || otpC.equals("") || otpD.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.emtry_fields));
                } else {
                  // The digits are joined in field order, so 1,2,3,4 gives "1234" and then 1234.
                  // parseInt drops leading zeros, so 0,1,2,3 is sent as 123.
                  String verificationCode=otpA+otpB+otpC+otpD;
                    HelperClass.hideKeyboard(activity);
                    confirmVerificationCode(userId,Integer.parseInt(verificationCode));
                }
            }
        });

    }

    /**
     * Checks for an active connection, shows the loader and calls matchVerificationCode. The
     * callback always hides the loader first; with no network only a snackbar is shown.
     */
    private void confirmVerificationCode(int userId,int verificationCode) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService =
                    APIService.createService(ApiInterface.class);
            apiService.matchVerificationCode(userId, verificationCode, HelperClass.getLanguage(activity),
                    new Callback<VerifyTokenModel>() {
                        @Override
                        public void success(VerifyTokenModel verifyTokenModel, Response response) {
                            HelperClass.hideLoader();
                            try {
                                // On success the user is marked verified locally, then three
                                // stored onboarding flags are checked in order and the first zero
                                // decides the target. For example, documents uploaded = 1 and car
                                // added = 0 opens AddDriverCar.
                                if (verifyTokenModel.getSuccess()) {
                                    HelperClass.snackbar(activity, main_layout, verifyTokenModel.getMessage());
                                    HelperClass.setIsUserVerified(1,activity);
                                    int documentUploaded=HelperClass.getDocumentUploaded(activity);
                                    int isCarAdded = HelperClass.getIsCarAdded(activity);
                                    int driverActivated= HelperClass.getDriverActivated(activity);

                                    if (documentUploaded==0){
                                        Intent intent=new Intent(activity, UploadDocumentsScreen.class);
                                        startActivity(intent);
                                    }else if(isCarAdded==0){
                                        Intent intent=new Intent(activity, AddDriverCar.class);
                                        startActivity(intent);
                                    }else if (driverActivated==0){
                                        // The return skips the finish() below, so this screen
                                        // stays behind the dialog; the dialog's OK button does the
                                        // closing.
                                        showDriverNotActivatedDialog();
                                        return;
                                    }else {
                                        Intent intent=new Intent(activity, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    // Closes this screen after the documents or car screen is
                                    // opened.
                                    finish();
                                } else {
                                    HelperClass.snackbar(activity, main_layout, verifyTokenModel.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            HelperClass.hideLoader();
                            HelperClass.snackbar(activity, main_layout, retrofitError.getMessage());
                            Log.e("Error", retrofitError + "");

                        }
                    });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }
    /**
     * The dialog's only button clears every entry in the MyPref preferences, opens LoginScreen and
     * closes this screen.
     */
    private void showDriverNotActivatedDialog() {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(getString(R.string.not_activated));
        alert.setMessage(getString(R.string.driver_not_activated));
        alert.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                sharedPreferences.edit().clear().apply();
                dialog.dismiss();
                Intent intent = new Intent(activity, LoginScreen.class);
                startActivity(intent);
                finish();
            }
        });
        alert.show();
    }

    /**
     * Empty on purpose in effect: the system back button does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The phone parameter lets the dialog send a new number while the resend link sends the stored
     * one. Success is the string "1" rather than a boolean. On failure the loader is hidden and
     * the error is only logged, with no message shown.
     */
    private void resendOtp(int userId, String phone) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService =
                    APIService.createService(ApiInterface.class);
            apiService.resendOtpNumber(userId, phone,HelperClass.getLanguage(activity),
                    new Callback<ResendOtpModel>() {
                        @Override
                        public void success(ResendOtpModel resendOtpModel, Response response) {
                           HelperClass.hideLoader();
                            try {
                                if (resendOtpModel.getSuccess().equals("1")) {
                                    // Keeps the number the server accepted, so the next tap on the
                                    // resend link uses it.
                                    phoneNumber = phone;
                                    HelperClass.snackbar(activity,main_layout,resendOtpModel.getMessage());

                                } else {
                                    HelperClass.snackbar(activity,main_layout,resendOtpModel.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            HelperClass.hideLoader();
                            Log.e("Error", retrofitError + "");

                        }
                    });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }


    }

    /**
     * Builds a new Dialog on each call and rebinds the change-number view fields to it. Both the
     * country name and the dial code text open the same picker.
     */
    private void openEditNumberDialog() {
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_number);

        change_country=(TextView) dialog.findViewById(R.id.change_country);
        country_code_text=(TextView) dialog.findViewById(R.id.country_code_text);
        change_phone_number=(EditText)dialog.findViewById(R.id.change_phone_number);
        country_flag=(ImageView) dialog.findViewById(R.id.country_flag);
        change_number_button=(RelativeLayout) dialog.findViewById(R.id.change_number_button);

        country_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });

        change_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });


        change_number_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // This local phoneNumber hides the field and holds only the typed digits. For
             // example, countryCode "+966" plus "5551234" gives "+9665551234".
             String selectedCountry= change_country.getText().toString();
             String phoneNumber= change_phone_number.getText().toString();
             String fullNumber= countryCode+phoneNumber;
                // Only the country name is checked; the dial code falls back to the current
                // countryCode.
                if (selectedCountry.equals("")){
                    HelperClass.snackbar(activity,main_layout,getString(R.string.please_choose_country));
                }else if(phoneNumber.equals("")){
                    HelperClass.snackbar(activity,main_layout,getString(R.string.phone_cant_empty));
                }else {
                    HelperClass.hideKeyboard(activity);
                    resendOtp(userId,fullNumber);
                    // The dialog closes as soon as the request is sent. If the server rejects it,
                    // phoneNumber keeps the old value.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the dial code and flag, stores the code for the next fullNumber, pulses the flag 10
     * times at 1000 ms each, then closes the picker.
     */
    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
        country_code_text.setText(dialCode);
        countryCode=dialCode;
        country_flag.setImageResource(flagDrawableResID);
        change_country.setText(name);
        YoYo.with(Techniques.Pulse)
                .repeat(10)
                .duration(1000)
                .playOn(country_flag);

        countryPicker.dismiss();
    }
}
