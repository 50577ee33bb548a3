/*
 * Collects a new driver's name, email, password, phone and city, plus an optional picture and a
 * country picked from a dialog. Pressing sign-up checks the fields in order and builds an optional
 * TypedFile from the cached picture. registerNow then posts everything with the stored location,
 * device id, push token and language. A successful reply writes every returned profile value and
 * flag into HelperClass. The OTP screen then opens with the id and phone read back from
 * HelperClass, and this screen finishes. The country fields are shared state, so the value shown
 * and the value sent move together.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.register_model.RegisterModel;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Sign-up screen for new drivers. It checks each field, sends them with the optional picture, the
 * dial code, push token, device id and stored location, stores the new driver and opens the OTP
 * screen.
 */
public class RegisterScreen extends AppBaseActivity implements CountryPickerListener {

    /**
     * Request code for the image picker, matched in onActivityResult to tell its result apart.
     */
    private static final int PICK_PICTURE_INTENT = 13;

    private RelativeLayout main_layout, back_layout;
    private TextView title_app_bar, country_code_text;
    private ImageView country_flag, register_picture;
    private EditText register_name, register_email, register_password, register_phone, register_city;
    private Button sign_up_button;
    private CountryPicker countryPicker;
    private Activity activity;
    /**
     * The dial code and country name start at these defaults and are sent as they are unless
     * onSelectCountry replaces them.
     */
    private String countryCodeValue = "+966";
    private String countryName = "Saudi Arabia";
    /**
     * Cache copy of the picked picture. It is null until a pick is copied, and while null no
     * picture part is sent.
     */
    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_screen);
        init();
    }

    private void init() {
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.register));
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        // The picker reports the chosen country through onSelectCountry, which is why this
        // activity is set as its listener.
        countryPicker.setListener(this);
        country_flag = (ImageView) findViewById(R.id.country_flag);
        country_code_text = (TextView) findViewById(R.id.country_code_text);
        country_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });

        register_picture = (ImageView) findViewById(R.id.register_picture);
        register_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_GET_CONTENT with an image type lets any app that serves images answer.
                // The result arrives in onActivityResult under PICK_PICTURE_INTENT.
                Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickerIntent.setType("image/*");
                startActivityForResult(pickerIntent, PICK_PICTURE_INTENT);
            }
        });

        register_name = (EditText) findViewById(R.id.register_name);
        register_email = (EditText) findViewById(R.id.register_email);
        register_password = (EditText) findViewById(R.id.register_password);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_city = (EditText) findViewById(R.id.register_city);
        sign_up_button = (Button) findViewById(R.id.sign_up_button);
        sign_up_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = register_name.getText().toString();
                String email = register_email.getText().toString();
                String password = register_password.getText().toString();
                String phone = register_phone.getText().toString();
                String city = register_city.getText().toString();
                // Fields are checked in screen order and only the first empty one is reported:
                // with name and email both empty, only the name message shows. Only an exact empty
                // string fails, so a field holding spaces passes.
                if (name.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.name_cant_be_empty));
                } else if (email.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.email_cant_be_empty));
                } else if (password.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.password_cant_empty));
                } else if (phone.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.phone_cant_empty));
                } else if (city.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.city_cant_be_empty));
                } else {
                    HelperClass.hideKeyboard(activity);
                    // A TypedFile is built only when a picture was copied; otherwise null goes to
                    // registerNow.
                    TypedFile picture = pictureFile == null ? null : new TypedFile("image/*", pictureFile);
                    registerNow(name, email, password, phone, picture, city);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content URI, leaves the current picture as it is.
        if (requestCode == PICK_PICTURE_INTENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The result is assigned even when the copy returns null. A failed pick therefore
            // drops an earlier picture from the upload, while that picture stays on screen.
            pictureFile = DocumentChooserScreen.copyPickedImage(activity, data.getData(), "register_picture.jpg");
            if (pictureFile != null) {
                Picasso.with(activity).load(pictureFile).into(register_picture);
            }
        }
    }

    /**
     * A missing picture is sent as no part at all.
     */
    private void registerNow(String name, String email, String password, String phone, TypedFile picture, String city) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface service = APIService.createService(ApiInterface.class);
            // Latitude and longitude are stored as text and parsed to doubles here. The device
            // type, device id and push token go along with the form fields.
            service.getRegisterNewUser(name, email, password, phone, picture,
                    Double.parseDouble(HelperClass.getLatitude(activity)), Double.parseDouble(HelperClass.getLongitude(activity)),
                    countryName, city, Constants.DEVICE_TYPE, HelperClass.getDeviceId(activity), HelperClass.getToken(activity),
                    countryCodeValue, HelperClass.getLanguage(activity), new Callback<RegisterModel>() {
                        @Override
                        public void success(RegisterModel registerModel, Response response) {
                            HelperClass.hideLoader();
                            try {
                                if (registerModel.getSuccess()) {
                                    // Every profile value and flag from the reply is stored before
                                    // leaving. Later screens read the new driver's state from
                                    // HelperClass, not from this reply.
                                    HelperClass.setUserID(registerModel.getResult().getId(), activity);
                                    HelperClass.setPhoneNumber(registerModel.getResult().getPhone(), activity);
                                    HelperClass.setUsername(registerModel.getResult().getFull_name(), activity);
                                    HelperClass.setUserImage(registerModel.getResult().getImage(), activity);
                                    HelperClass.setEmail(registerModel.getResult().getEmail(), activity);
                                    HelperClass.setCity(registerModel.getResult().getCity(), activity);
                                    HelperClass.setIsUserVerified(registerModel.getResult().getPhone_verified(), activity);
                                    HelperClass.setCarAdded(registerModel.getResult().getIs_car_added(), activity);
                                    HelperClass.setDriverActivated(registerModel.getResult().getIs_user_activated(), activity);
                                    HelperClass.setDocumentUploaded(registerModel.getResult().getIs_document_uploaded(), activity);

                                    Intent intent = new Intent(activity, OtpVerificationScreen.class);
                                    // The OTP screen gets the id and phone back from storage.
                                    // These are the values the server returned, not what was
                                    // typed.
                                    intent.putExtra("userId", HelperClass.getUserID(activity));
                                    intent.putExtra("phoneNumber", HelperClass.getPhoneNumber(activity));
                                    startActivity(intent);
                                    // finish removes registration from the back stack, so pressing
                                    // back on the OTP screen does not return to the form.
                                    finish();
                                } else {
                                    HelperClass.snackbar(activity, main_layout, registerModel.getMessage());
                                }
                            } catch (Exception e) {
                                // A reply that throws while being read, for example one with no
                                // result object, is only printed, and the form stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or HTTP failure hides the loader and only logs the error,
                            // with no snackbar.
                            HelperClass.hideLoader();
                            Log.e("Error", "" + error);
                        }
                    });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
        country_code_text.setText(dialCode);
        // The shown text, the sent dial code and the country name are updated together, so the
        // request matches what is displayed.
        countryCodeValue = dialCode;
        countryName = name;
        country_flag.setImageResource(flagDrawableResID);
        // The flag pulses ten times, one second each, to mark the change.
        YoYo.with(Techniques.Pulse).repeat(10).duration(1000).playOn(country_flag);
        countryPicker.dismiss();
    }
}
