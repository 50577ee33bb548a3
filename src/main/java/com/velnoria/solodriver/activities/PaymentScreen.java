/*
 * Shows the fare and payment method for the booking saved in the BookingResponse preferences. It
 * lets the driver confirm that cash was collected, or, for card payments, go straight to rating
 * the passenger. init reads the booking and passenger IDs, fetches the booking details and holds a
 * dim-screen wake lock that onDestroy releases. A payment status can arrive in the launching
 * intent's Purpose extra or in a REQUEST_NOTIFICATION broadcast, and both can reveal the rating
 * button. Each path to RatingScreen clears BookingResponse first and passes the passenger ID
 * along.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.booking_details_model.BookingDetailsModel;
import com.velnoria.solodriver.models.payment_collected_model.PaymentCollectedModel;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentScreen extends AppBaseActivity {

    /**
     * Static, so these references are shared across instances; each init rebinds them to the
     * current layout.
     */
    public static Button collet_cash_button,go_to_rating_screen_button;
    private Activity activity;
    private ImageView done_icon;
    private RelativeLayout main_layout;
    private RelativeLayout back_layout;
    private TextView title_app_bar;
    private TextView total_fare, transaction_number,paymentType_text,waitForPayment;
    private ImageView paymentType_icon;
    private SharedPreferences.Editor editor_booking;
    /**
     * Copy of the passenger ID for the receiver, which is built as a field initializer and so
     * cannot see init's locals.
     */
    private int passengerIdForBroadcast;

    /**
     * Acquired in init and released in onDestroy; the two calls are paired.
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * "PaymentDone" reveals the cash button and hides the waiting text. "PaymentDoneByCard" shows
     * the done icon and the rating button and hides both the cash button and the waiting text. Any
     * other Purpose value changes nothing.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("Purpose");
            if (action.equals("PaymentDone")) {
                collet_cash_button.setVisibility(View.VISIBLE);
                waitForPayment.setVisibility(View.INVISIBLE);
            }else if (action.equals("PaymentDoneByCard")){
                done_icon.setVisibility(View.VISIBLE);
                go_to_rating_screen_button.setVisibility(View.VISIBLE);
                collet_cash_button.setVisibility(View.GONE);
                waitForPayment.setVisibility(View.GONE);
                go_to_rating_screen_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the stored booking before moving on, so the finished booking's
                        // IDs are no longer read from BookingResponse.
                        SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(activity, RatingScreen.class);
                        intent.putExtra("PassengerId", passengerIdForBroadcast);
                        startActivity(intent);
                        finish();
                    }
                });
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_screen);
        init();
    }

    private void init() {
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        done_icon = (ImageView) findViewById(R.id.done_icon);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.payment));
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Kept as a field; apply() with no pending edits writes nothing.
        editor_booking = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
        editor_booking.apply();
        total_fare = (TextView) findViewById(R.id.total_fare);
        transaction_number = (TextView) findViewById(R.id.transaction_number);

        collet_cash_button = (Button) findViewById(R.id.collet_cash_button);
        paymentType_text = (TextView) findViewById(R.id.paymentType_text);
        paymentType_icon = (ImageView) findViewById(R.id.paymentType_icon);
        waitForPayment = (TextView) findViewById(R.id.waitForPayment);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // Keeps the screen on but dimmed while this screen is open.
        mWakeLock.acquire();

        //get booking id
        SharedPreferences sharedpreferences = getSharedPreferences("BookingResponse", MODE_PRIVATE);
        // Both IDs default to 0 when no booking is stored, and the 0 is still sent to
        // getBookingDetails and paymentCollected.
        final int booking_id = sharedpreferences.getInt("BookingId", 0);
        final int passenger_id = sharedpreferences.getInt("PassengerId", 0);
        passengerIdForBroadcast = passenger_id;
        getBookingDetails(booking_id);
        collet_cash_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is grayed out and unclickable while the request is pending;
                // paymentCollected re-enables it on success, failure and no network.
                disableButton(collet_cash_button);
                paymentCollected(booking_id, passenger_id);
            }
        });

        go_to_rating_screen_button = (Button) findViewById(R.id.go_to_rating_screen_button);

        Intent intent = getIntent();
        // Handles a card payment already reported in the launching intent. The effect matches the
        // receiver's card branch, except that the waiting text is left as it is.
        if(intent.getStringExtra("Purpose")!= null) {
            if (intent.getStringExtra("Purpose").equals("PaymentDoneByCard")) {
                done_icon.setVisibility(View.VISIBLE);
                go_to_rating_screen_button.setVisibility(View.VISIBLE);
                collet_cash_button.setVisibility(View.GONE);
                go_to_rating_screen_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(activity, RatingScreen.class);
                        intent.putExtra("PassengerId", passenger_id);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
        // Registered last, after every view the receiver touches has been bound; onDestroy
        // unregisters it.
        registerReceiver(myReceiver, new IntentFilter("REQUEST_NOTIFICATION"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    /**
     * No loader is shown for this request. The fare is prefixed with "SAR " and the booking ID
     * with "SOLO-". Payment_status 0 shows cash and 1 shows card; any other value leaves the
     * layout's default text and icon.
     */
    private void getBookingDetails(int booking_id) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            ApiInterface apiService =
                    APIService.createService(ApiInterface.class);
            apiService.getBookingDetails(booking_id,HelperClass.getLanguage(activity),
                    new Callback<BookingDetailsModel>() {
                        @Override
                        public void success(BookingDetailsModel bookingDetailsModel, Response response) {
                            HelperClass.hideLoader();
                            try {
                                if (bookingDetailsModel.getSuccess()) {
                                    total_fare.setText("SAR "+bookingDetailsModel.getResult().getAmount());
                                    transaction_number.setText(getString(R.string.transaction_number)+": SOLO-"+ bookingDetailsModel.getResult().getBooking_id());
                                    if (bookingDetailsModel.getResult().getPayment_status()==0){
                                        paymentType_text.setText(getString(R.string.cash));
                                        Picasso.with(activity).load(R.drawable.cash_payment_icon).into(paymentType_icon);
                                    }
                                    else if (bookingDetailsModel.getResult().getPayment_status()==1){
                                        paymentType_text.setText(getString(R.string.card));
                                        Picasso.with(activity).load(R.drawable.credit_card).into(paymentType_icon);
                                    }

                                } else {
                                    HelperClass.snackbar(activity, main_layout, bookingDetailsModel.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.e("Error", retrofitError + "");
                            HelperClass.hideLoader();
                        }
                    });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    /**
     * On success the stored booking is cleared and RatingScreen opens with the passenger ID. A
     * server refusal shows its message and keeps the driver here to retry with the re-enabled
     * button.
     */
    private void paymentCollected(int booking_id, final int passenger_id) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            ApiInterface apiService =
                    APIService.createService(ApiInterface.class);
            apiService.paymentCollected(booking_id, HelperClass.getLanguage(activity),
                    new Callback<PaymentCollectedModel>() {
                        @Override
                        public void success(PaymentCollectedModel paymentCollectedModel, Response response) {
                            enableButton(collet_cash_button);
                            HelperClass.hideLoader();
                            try {
                                if (paymentCollectedModel.getSuccess()) {
                                    SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
                                    editor.clear();
                                    editor.apply();
                                    Intent intent = new Intent(activity, RatingScreen.class);
                                    intent.putExtra("PassengerId", passenger_id);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    HelperClass.snackbar(activity, main_layout, paymentCollectedModel.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            enableButton(collet_cash_button);
                            Log.e("Error", retrofitError + "");
                            HelperClass.hideLoader();
                        }
                    });
        } else {
            enableButton(collet_cash_button);
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }


    /**
     * Sets the gray background along with the unclickable state, so the pending state is visible.
     */
    private void disableButton(Button button) {
        button.setClickable(false);
        button.setBackgroundResource(R.color.gray_dark);
    }

    /**
     * Restores the clickable state and the primary color set before disableButton.
     */
    private void enableButton(Button button) {
        button.setClickable(true);
        button.setBackgroundResource(R.color.colorPrimary);

    }


    /**
     * Undoes both resources taken in init: releases the wake lock and unregisters the receiver
     * before the base teardown runs.
     */
    @Override
    public void onDestroy(){
        mWakeLock.release();
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}
