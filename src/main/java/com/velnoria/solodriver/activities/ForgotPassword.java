/*
 * Lets a user request a password reset by phone number plus a country dial code, then sends them
 * back to the login screen. The dial code starts as "+966" and changes when the country picker
 * reports a choice through onSelectCountry; the button handler reads it from the same field. A
 * non-empty phone number leads to a network check, then an asynchronous forgetPassword request
 * that also carries the app language. A success flag opens a dialog that cannot be cancelled and
 * leads to LoginScreen. Any other reply shows the server's message in a snackbar.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.app.Dialog;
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
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.forget_password_model.ForgetPasswordModel;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPassword extends AppBaseActivity implements CountryPickerListener {

    private EditText login_phone;
    private TextView title_app_bar, country_code_text;
    private RelativeLayout back_layout, main_layout;
    private ImageView back_icon_image, country_flag;
    private CountryPicker countryPicker;
    private Button change_password;
    private Activity activity;
    /**
     * Sent with every request, so submitting without picking a country uses "+966". Only
     * onSelectCountry replaces it.
     */
    private String countryCodeValue = "+966";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        // Kept so the anonymous listeners and Retrofit callbacks can hand this activity to
        // HelperClass and to intents.
        activity = ForgotPassword.this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.forget_password));

        country_flag = (ImageView) findViewById(R.id.country_flag);
        back_icon_image = (ImageView) findViewById(R.id.back_icon_image);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Created once and shown again on each tap of the code text, so the same picker instance
        // is reused.
        countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        // Routes the picker's selection back to onSelectCountry on this activity.
        countryPicker.setListener(this);

        country_code_text = (TextView) findViewById(R.id.country_code_text);
        country_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });


        login_phone = (EditText) findViewById(R.id.login_phone);

        change_password = (Button) findViewById(R.id.change_password);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is rejected; the text is otherwise sent unchanged,
                // spaces included.
                String phone = login_phone.getText().toString();
                if (phone.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.phone_cant_empty));
                } else {
                    forgetPasswordApi(phone, countryCodeValue);
                }
            }
        });
    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

        // The label and the stored value come from the same dialCode, so the code on screen always
        // matches the code sent.
        country_code_text.setText(dialCode);
        countryCodeValue = dialCode;
        country_flag.setImageResource(flagDrawableResID);
        // Pulses the new flag 10 extra times, each cycle lasting 1000 ms.
        YoYo.with(Techniques.Pulse).repeat(10).duration(1000).playOn(country_flag);
        // The picker stays open until a country is chosen, then closes here.
        countryPicker.dismiss();

    }

    private void forgetPasswordApi(String phone, String countryCode) {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active connected network no request is made, and the else branch shows the
        // no-network snackbar instead.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // The loader stays up until one of the two callbacks below hides it.
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService = APIService.createService(ApiInterface.class);
            // Retrofit 1 runs this call asynchronously and reports later through success or
            // failure on the Callback.
            apiService.forgetPassword(phone, countryCode, HelperClass.getLanguage(activity), new Callback<ForgetPasswordModel>() {
                @Override
                public void success(ForgetPasswordModel forgetPasswordModel, Response response) {
                    // Hidden before the response is examined, so the loader goes away even if
                    // reading the model throws.
                    HelperClass.hideLoader();
                    // An exception while reading the reply or showing the result is printed and
                    // swallowed, leaving the screen unchanged.
                    try {
                        if (forgetPasswordModel.getSuccess()) {
                            openSuccessDialog();
                        } else {
                            HelperClass.snackbar(activity, main_layout, forgetPasswordModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    // A transport or HTTP failure is only logged; the user sees the loader close
                    // with no message.
                    Log.e("Error", "" + error);
                }
            });

        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }

    }

    /**
     * Builds a one-button message dialog for a successful request, and leaves this screen for
     * LoginScreen.
     */
    private void openSuccessDialog() {
        final Dialog dialog = new Dialog(ForgotPassword.this);

        // The title must be removed before setContentView, or requesting the window feature fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_common_message);
        // Not cancellable, so back or an outside tap cannot close it; the okay button is the only
        // way out.
        dialog.setCancelable(false);

        TextView message_text = (TextView) dialog.findViewById(R.id.message_text);
        message_text.setText(getString(R.string.password_has_been_sent));

        RelativeLayout okay = (RelativeLayout) dialog.findViewById(R.id.okay);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog's window is not left attached to an activity that
                // is finishing.
                dialog.dismiss();
                Intent intent = new Intent(activity, LoginScreen.class);
                activity.startActivity(intent);
                // Finishing after starting LoginScreen removes this screen, so back from login
                // does not return here.
                finish();
            }
        });

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity explicitly after the default back handling.
        finish();
    }
}
