/*
 * Lets the driver give stars and an optional comment to the rider named by the "PassengerId"
 * extra. Pressing the button turns the bar's rating into a whole number and refuses zero.
 * Otherwise it passes the rider, the stored driver id, the stars and the comment to rateNow.
 * rateNow checks for a network, shows a loader and posts through ApiInterface.rateNow. A
 * successful reply opens MainActivity and closes this screen, and a refused reply shows the
 * server's message.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.give_rating_model.GiveRatingModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Rates the rider of the ride that has just been paid. The rider comes from the "PassengerId"
 * extra that PaymentScreen sends; stars are required, the comment is not.
 */
public class RatingScreen extends AppBaseActivity {

    private Activity activity;
    private TextView title_app_bar;
    private RelativeLayout back_layout, main_layout;
    private RatingBar rating_bar;
    private EditText comment_rating;
    private Button button_rating;
    /**
     * The rider to rate. It is 0 when the starting intent has no "PassengerId" extra, and then 0
     * is what gets sent.
     */
    private int passenger_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_screen);
        init();
    }

    private void init() {
        activity = RatingScreen.this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        passenger_id = getIntent().getIntExtra("PassengerId", 0);

        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.rate_rider));

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        comment_rating = (EditText) findViewById(R.id.comment_rating);

        button_rating = (Button) findViewById(R.id.button_rating);
        button_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast drops any fraction: 3.5 becomes 3 and 0.5 becomes 0, so a bar below one
                // full star counts as no rating.
                int stars = (int) rating_bar.getRating();
                if (stars == 0) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.please_give_rating));
                } else {
                    // The driver id is read from HelperClass at press time. The comment may be
                    // empty and is sent exactly as typed.
                    rateNow(passenger_id, HelperClass.getUserID(activity), stars, comment_rating.getText().toString());
                }
            }
        });
    }

    private void rateNow(int passengerID, int driverID, int stars, String message) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no connected network nothing is sent, no loader appears and only a snackbar is
        // shown, so the driver can press again later.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService = APIService.createService(ApiInterface.class);
            apiService.rateNow(passengerID, driverID, stars, message, HelperClass.getLanguage(activity), new Callback<GiveRatingModel>() {
                @Override
                public void success(GiveRatingModel giveRatingModel, Response response) {
                    HelperClass.hideLoader();
                    try {
                        if (giveRatingModel.getSuccess()) {
                            // Home replaces this screen, so back does not lead to payment or here.
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            HelperClass.snackbar(activity, main_layout, giveRatingModel.getMessage());
                        }
                    } catch (Exception e) {
                        // An exception while reading the reply is only printed. The loader is
                        // already hidden and the driver stays on this screen to retry.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure only hides the loader and logs the error, and no
                    // message reaches the driver.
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
        finish();
    }
}
