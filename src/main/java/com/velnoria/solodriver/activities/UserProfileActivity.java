/*
 * Shows the profile HelperClass has stored and sends edits back to the server through two
 * independent forms. Saving the profile checks name, email and city. It then posts them with the
 * stored id, the stored location and the picked picture, if any. A successful reply overwrites the
 * stored values. Changing the password checks that all three fields are filled and that new and
 * confirm match, then posts the old and new password. Each request needs a connected network,
 * shows a loader while it runs and reports the server's message in a snackbar.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.change_password_model.ChangePasswordModel;
import com.velnoria.solodriver.models.update_profile_model.UpdateProfileModel;

import java.io.File;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The stored driver's profile: name, email and city are editable, the picture can be replaced by
 * one of the device's images, and the password can be changed. The phone is shown only.
 */
public class UserProfileActivity extends AppBaseActivity {

    /**
     * Request code for the image picker, checked in onActivityResult. Each activity gets only the
     * results it asked for, so the value cannot clash with other screens.
     */
    private static final int PICK_IMAGE_INTENT = 13;

    private Activity activity;
    private TextView title_app_bar, phone_profile;
    private RelativeLayout back_layout, main_layout;
    private CircleImageView profile_picture;
    private EditText name_profile, email_profile, city_profile;
    private EditText old_password, new_password, confirm_password;
    private Button button_save_profile, button_change_password;
    // The picked picture, copied to the cache; until one is picked it is null and no image is sent.
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        init();
    }

    private void init() {
        activity = UserProfileActivity.this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.profile));

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        profile_picture = (CircleImageView) findViewById(R.id.profile_picture);
        // The stored image is loaded with a placeholder that shows until it arrives or in its
        // place if loading fails.
        Picasso.with(activity).load(HelperClass.getUserImage(activity)).placeholder(R.drawable.image_placeholder).into(profile_picture);
        profile_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_INTENT);
            }
        });

        name_profile = (EditText) findViewById(R.id.name_profile);
        email_profile = (EditText) findViewById(R.id.email_profile);
        phone_profile = (TextView) findViewById(R.id.phone_profile);
        city_profile = (EditText) findViewById(R.id.city_profile);
        // The fields start from whatever HelperClass holds, which the save below keeps in step
        // with the server's replies.
        name_profile.setText(HelperClass.getUserName(activity));
        email_profile.setText(HelperClass.getEmail(activity));
        phone_profile.setText(HelperClass.getPhoneNumber(activity));
        city_profile.setText(HelperClass.getCity(activity));

        button_save_profile = (Button) findViewById(R.id.button_save_profile);
        button_save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateProfile();
            }
        });

        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);

        button_change_password = (Button) findViewById(R.id.button_change_password);
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePassword();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a content URI, keeps both the current picture and
        // imageFile.
        if (requestCode == PICK_IMAGE_INTENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // TypedFile needs a File, so the picked content is copied into one of the app's first.
            File file = DocumentChooserScreen.copyPickedImage(activity, data.getData(), "profile_image.jpg");
            // A failed copy leaves imageFile at the earlier pick, so the picture sent always
            // matches the one shown.
            if (file != null) {
                imageFile = file;
                // The picked file is decoded straight from the cache copy, at its full size.
                profile_picture.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
        }
    }

    private void validateProfile() {
        String name = name_profile.getText().toString();
        String email = email_profile.getText().toString();
        String city = city_profile.getText().toString();

        // Fields are checked in order and only the first empty one is reported. Only an exact
        // empty string fails, so spaces pass.
        if (name.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.name_cant_be_empty));
        } else if (email.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.email_cant_be_empty));
        } else if (city.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.city_cant_be_empty));
        } else {
            // No TypedFile exists until a picture is picked. A save without a pick sends null, and
            // only the text fields change.
            TypedFile image = imageFile == null ? null : new TypedFile("image/*", imageFile);
            updateProfileNow(name, email, city, image);
        }
    }

    private void updateProfileNow(String name, String email, String city, TypedFile image) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService = APIService.createService(ApiInterface.class);
            // The driver's id and current stored location go with the edits. The phone is not
            // sent, matching its read-only field.
            apiService.updateProfileNow(HelperClass.getUserID(activity), name, email, city,
                    Double.parseDouble(HelperClass.getLatitude(activity)), Double.parseDouble(HelperClass.getLongitude(activity)),
                    image, HelperClass.getLanguage(activity), new Callback<UpdateProfileModel>() {
                @Override
                public void success(UpdateProfileModel updateProfileModel, Response response) {
                    HelperClass.hideLoader();
                    try {
                        // Only a successful reply overwrites the stored name, email, city and
                        // image, so later screens and the next visit show the server's values.
                        if (updateProfileModel.getSuccess()) {
                            HelperClass.setUsername(updateProfileModel.getResult().getFull_name(), activity);
                            HelperClass.setEmail(updateProfileModel.getResult().getEmail(), activity);
                            HelperClass.setCity(updateProfileModel.getResult().getCity(), activity);
                            HelperClass.setUserImage(updateProfileModel.getResult().getImage(), activity);
                        }
                        // The server's message is shown both on success and on refusal.
                        HelperClass.snackbar(activity, main_layout, updateProfileModel.getMessage());
                    } catch (Exception e) {
                        // An exception while reading the reply is only printed. The loader is
                        // already hidden and the form keeps its contents.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure hides the loader and only logs the error, without
                    // telling the driver.
                    HelperClass.hideLoader();
                    Log.e("Error", "" + error);
                }
            });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    private void validatePassword() {
        String oldPass = old_password.getText().toString();
        String newPass = new_password.getText().toString();
        String confirmPass = confirm_password.getText().toString();

        // All three fields must be filled. One shared message covers whichever of them is empty.
        if (oldPass.equals("") || newPass.equals("") || confirmPass.equals("")) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.password_cant_empty));
        } else if (!newPass.equals(confirmPass)) {
            HelperClass.snackbar(activity, main_layout, getString(R.string.password_not_match));
        } else {
            changePassword(oldPass, newPass);
        }
    }

    private void changePassword(String oldPass, String newPass) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Without a connected network nothing is sent and the typed passwords stay in place.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService = APIService.createService(ApiInterface.class);
            apiService.changePassword(HelperClass.getUserID(activity), oldPass, newPass, HelperClass.getLanguage(activity), new Callback<ChangePasswordModel>() {
                @Override
                public void success(ChangePasswordModel changePasswordModel, Response response) {
                    HelperClass.hideLoader();
                    try {
                        // Success and refusal alike show the server's message.
                        HelperClass.snackbar(activity, main_layout, changePasswordModel.getMessage());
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
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation: the screen below stays still while this one slides down.
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_down);
        finish();
    }
}
