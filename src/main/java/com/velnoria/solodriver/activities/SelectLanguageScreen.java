/*
 * Lets the user pick English or Arabic, then moves on to a screen chosen by the "From" extra. init
 * runs from onCreate and saves the current GPS position into HelperClass storage. When Firebase is
 * set up, it also saves the messaging token. It then pre-selects a radio button from the saved
 * language. The Next button writes both the language constant and the locale code before starting
 * the next activity, so the following screen reads the new choice.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.GPSTracker;
import com.velnoria.solodriver.classes.HelperClass;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class SelectLanguageScreen extends AppBaseActivity {

    /**
     * Kept as a field so the anonymous click listeners can pass this screen as the context to
     * HelperClass and to Intents.
     */
    private Activity activity;

    //Define Views
    private RelativeLayout main_layout;
    private Button next_button;
    private RadioButton english_radio, arabic_radio;
    /**
     * Value of the "From" extra. It sets the app bar, the button label and where Next goes, and it
     * is read again on every Next tap.
     */
    private String intentFrom;

    //App bar views
    private LinearLayout app_bar;
    private TextView title_app_bar;
    private RelativeLayout back_layout;
    private ImageView back_icon_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_screen);

        init();
    }

    private void init() {
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        app_bar = (LinearLayout) findViewById(R.id.app_bar);

        //get extra of intent
        intentFrom = getIntent().getStringExtra("From");

        //get location of user from gps
        GPSTracker gpsTracker = new GPSTracker(activity);

        // Coordinates are stored as text, e.g. 24.7 becomes "24.7". Whatever GPSTracker reports at
        // this moment is saved, and this screen does not refresh it later.
        String latitude = String.valueOf(gpsTracker.getLatitude());
        String longitude = String.valueOf(gpsTracker.getLongitude());

        HelperClass.setLatitude(latitude, activity);
        HelperClass.setLongitude(longitude, activity);


        /**
         * If Firebase is initialized, subscribe to the topic and store the FCM token
         */
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            String fcmToken = FirebaseInstanceId.getInstance().getToken();

            // Only whether a token exists is logged, as true or false, never the token text. A
            // null token is still passed to setToken.
            Log.e("Token:", "" + (fcmToken != null));

            HelperClass.setToken(fcmToken, this);
        }


        String language = HelperClass.getLocaleLanguage(activity);
        Log.e("Language", language);
        // An empty saved locale falls back to Arabic; any stored value is left as it is until Next
        // is tapped.
        if (language.equals("")) {
            HelperClass.setLocaleLanguage(activity, "ar");
        }

        english_radio = (RadioButton) findViewById(R.id.english_radio);
        arabic_radio = (RadioButton) findViewById(R.id.arabic_radio);

        //check language of app and select radio button accordingly
        String language2 = HelperClass.getLanguage(activity);
        // Only an exact match with Constants.ENGLISH checks English. Any other stored value,
        // including none, checks Arabic, so one button is checked when the screen opens.
        if (language2.equals(Constants.ENGLISH)) {

            english_radio.setChecked(true);

        } else {

            arabic_radio.setChecked(true);
        }

        next_button = (Button) findViewById(R.id.next_button);

        //check if intent come from Settings option
        if (intentFrom.equals("Settings")) {
            // From Settings, the app bar and back control are shown and the button is labelled as
            // a language change. From the splash, the bar is hidden and the button reads next.
            next_button.setText(getString(R.string.change_language));

            //settings show app bar
            app_bar.setVisibility(View.VISIBLE);

            title_app_bar = (TextView) findViewById(R.id.title_app_bar);
            title_app_bar.setText(getString(R.string.change_language));

            back_icon_image = (ImageView) findViewById(R.id.back_icon_image);

            back_layout = (RelativeLayout) findViewById(R.id.back_layout);

            //back button
            back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Goes through the overridden onBackPressed so the exit animation is applied.
                    onBackPressed();

                }
            });

        } else if (intentFrom.equals("SplashScreen")) {
            //hide app bar when coming from splash screen
            app_bar.setVisibility(View.GONE);

            next_button.setText(getString(R.string.next));
        }

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //if english is selected
                if (english_radio.isChecked()) {
                    // Each choice saves two values: the language constant other screens compare
                    // against, and the locale code "en" or "ar" used for display.
                    HelperClass.setLanguage(Constants.ENGLISH, activity);
                    HelperClass.setLocaleLanguage(activity, "en");

                    //if arabic is selected
                } else if (arabic_radio.isChecked()) {
                    HelperClass.setLanguage(Constants.ARABIC, activity);
                    HelperClass.setLocaleLanguage(activity, "ar");

                    //if no radio button is selected
                } else {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.please_select_language));
                }

                //check if comes from SplashScreen Activity
                if (intentFrom.equals("SplashScreen")) {
                    // "SplashScreen" leads to the intro, "Logout" to login, while "Settings"
                    // returns to the main screen; finish() drops this screen from the back stack.
                    Intent intent = new Intent(activity, IntroductionScreen.class);
                    startActivity(intent);
                    finish();

                    //check if comes from Settings Activity
                } else if (intentFrom.equals("Settings")) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else if (intentFrom.equals("Logout")) {
                    Intent intent = new Intent(activity, LoginScreen.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the stay and slide_down animations to this exit, after the back press has been
        // handled.
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_down);
        finish();
    }
}
