/*
 * Contact form that sends a name, email, phone and message together with the stored user ID. The
 * first three fields start with values read from HelperClass and can be edited. validateData
 * checks the fields in a fixed order. Only when all four are filled does contactUsNow check the
 * network and send the request with the app language. On a success flag the server message is
 * shown and the screen closes two seconds later. Back navigation plays a slide-down transition.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.contact_us_model.ContactUsModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HelpScreen extends AppBaseActivity {

    private Activity activity;
    private TextView title_app_bar;
    private RelativeLayout back_layout, main_layout;
    private ImageView back_icon_image;
    private EditText name_contact_us, email_contact_us, phone_contact_us, message_contact_us;
    private Button button_contact_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        init();
    }

    private void init() {
        activity = HelpScreen.this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.help));

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        name_contact_us = (EditText) findViewById(R.id.name_contact_us);
        email_contact_us = (EditText) findViewById(R.id.email_contact_us);
        phone_contact_us = (EditText) findViewById(R.id.phone_contact_us);
        message_contact_us = (EditText) findViewById(R.id.message_contact_us);

        // Prefilled from stored profile values; what is sent is whatever is in the fields when the
        // button is pressed.
        name_contact_us.setText(HelperClass.getUserName(activity));
        email_contact_us.setText(HelperClass.getEmail(activity));
        phone_contact_us.setText(HelperClass.getPhoneNumber(activity));

        button_contact_us = (Button) findViewById(R.id.button_contact_us);
        button_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });
    }

    /**
     * Reports only the first empty field, in the order name, phone, email, message. For example,
     * with name and email both empty, only the name message appears. Only exact empty strings
     * count as empty.
     */
    private void validateData() {

        String name = name_contact_us.getText().toString();
        String phone = phone_contact_us.getText().toString();
        String email = email_contact_us.getText().toString();
        String message = message_contact_us.getText().toString();

        if (name.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.name_cant_be_empty));
        } else if (phone.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.phone_cant_empty));
        } else if (email.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.email_cant_be_empty));
        } else if (message.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.please_write_message));
        } else {
            // The user ID comes from HelperClass and is not shown on screen, while the other four
            // values are the edited field texts.
            contactUsNow(HelperClass.getUserID(activity), name, email, phone, message);
        }
    }

    private void contactUsNow(int userID, String name, String email, String phone, String message) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active connected network no request is made, and only the no-network snackbar is
        // shown.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Both callbacks hide this loader before doing anything else.
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService = APIService.createService(ApiInterface.class);
            apiService.contactUs(userID, name, email, phone, message, HelperClass.getLanguage(activity), new Callback<ContactUsModel>() {
                @Override
                public void success(final ContactUsModel contactUsModel, Response response) {
                    HelperClass.hideLoader();
                    try {
                        if (contactUsModel.getSuccess()) {
                            // Show the server message briefly, then close the screen
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HelperClass.snackbar(activity, main_layout, contactUsModel.getMessage());
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs once the sleep ends, and also right after an interrupt,
                                    // since the catch only prints the exception.
                                    finish();
                                }
                            });
                            thread.start();
                        } else {
                            // A reply without the success flag keeps the form open with its
                            // contents, so the user can edit and resend.
                            HelperClass.snackbar(activity, main_layout, contactUsModel.getMessage());
                        }
                    } catch (Exception e) {
                        // An exception while reading the reply is printed and swallowed, and the
                        // form stays as it is.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    // Failures are only logged; no message is shown to the user.
                    Log.e("Error", "" + error);
                }
            });

        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so it applies to this closing transition: the screen
        // below stays still while this one slides down.
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_down);
        finish();
    }
}
