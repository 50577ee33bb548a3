/*
 * Runs the driver's home screen: a drawer, three tabs in a ViewPager, an online switch synced with
 * the server, and a booking panel. Booking events come from the launch intent, onNewIntent and a
 * broadcast receiver, and all three go through handleIntent. A request fetches the booking
 * details, which fill and open the panel; accept stores the booking in the "BookingResponse"
 * preferences, and each ride step button sends the stored nextStatus and, once the server agrees,
 * moves the stored status forward until the end of the ride opens PaymentScreen. bookingId,
 * passengerId and nextStatus are shared by the button listeners and the callbacks, so each request
 * uses whatever the latest response left there.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.classes.MyFirebaseMessagingService;
import com.velnoria.solodriver.custom_classes.ResizeAnimation;
import com.velnoria.solodriver.fragments.TabEarningFragment;
import com.velnoria.solodriver.fragments.TabNotificationFragment;
import com.velnoria.solodriver.fragments.TabRatingFragment;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.accept_reject_model.AcceptRequestModel;
import com.velnoria.solodriver.models.accept_reject_model.RejectRequestModel;
import com.velnoria.solodriver.models.common_notification_model.CommonNotificationModel;
import com.velnoria.solodriver.models.get_booking_details_model.GetBookingDetailsModel;
import com.velnoria.solodriver.models.get_passenger_details.GetPassengerDetails;
import com.velnoria.solodriver.models.update_notification_status_model.UpdateNotificationStatusModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home screen: drawer, earnings/notifications/ratings tabs, the online switch, and the booking
 * panel that takes a request from "Purpose" = "BookingRequest" through accept and the ride steps
 * to payment. The ride's state is kept in "BookingResponse" so that a restart shows it again.
 */
public class MainActivity extends AppBaseActivity {

    /**
     * Public and static, so it can be reached through the class name instead of an instance.
     */
    public static DrawerLayout drawerLayout;
    private Activity activity;
    private RelativeLayout main_layout, menu_layout;
    private TextView title_app_bar;
    private SwitchCompat online_switch;
    private LinearLayout booking_layout, request_buttons_layout;
    private TextView passenger_name, passenger_phone, pickup_text, destination_text, fare_text;
    private CircleImageView passenger_picture;
    private Button accept_button, reject_button, ride_step_button;
    /**
     * bookingId is 0 when no booking is shown; passengerId comes from the booking details, and
     * nextStatus is the status the ride step button will send.
     */
    private int bookingId, passengerId, nextStatus;

    /**
     * Kept in a field so setOnlineSwitch can detach it and attach it again around changes made in
     * code.
     */
    private CompoundButton.OnCheckedChangeListener onlineListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            updateOnlineOffline(isChecked ? 1 : 0);
        }
    };

    /**
     * Registered at the end of init and removed in onDestroy, so broadcasts reach handleIntent
     * only while this activity exists.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    private void init() {
        activity = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.home));
        menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);
        menu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        online_switch = (SwitchCompat) findViewById(R.id.online_switch);
        // The switch starts from the stored flag, where 1 means online; no request is sent for
        // this first setting.
        setOnlineSwitch(HelperClass.getIsNotificationsEnabled(activity) == 1);

        ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is earnings and 1 is notifications; any other position, in practice
                // 2, gives ratings.
                if (position == 0) return new TabEarningFragment();
                else if (position == 1) return new TabNotificationFragment();
                return new TabRatingFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed by position, in the same order as getItem; the three titles match
                // getCount.
                int[] titles = {R.string.earnings, R.string.notifications, R.string.ratings};
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(view_pager);

        booking_layout = (LinearLayout) findViewById(R.id.booking_layout);
        request_buttons_layout = (LinearLayout) findViewById(R.id.request_buttons_layout);
        passenger_picture = (CircleImageView) findViewById(R.id.passenger_picture);
        passenger_name = (TextView) findViewById(R.id.passenger_name);
        passenger_phone = (TextView) findViewById(R.id.passenger_phone);
        pickup_text = (TextView) findViewById(R.id.pickup_text);
        destination_text = (TextView) findViewById(R.id.destination_text);
        fare_text = (TextView) findViewById(R.id.fare_text);
        accept_button = (Button) findViewById(R.id.accept_button);
        reject_button = (Button) findViewById(R.id.reject_button);
        ride_step_button = (Button) findViewById(R.id.ride_step_button);
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptRequest(bookingId, HelperClass.getUserID(activity));
            }
        });
        reject_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectRequest(bookingId, HelperClass.getUserID(activity));
            }
        });
        ride_step_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the status chosen by the last showRideStep, so each press moves the ride
                // on by one step.
                sendCommonNotifications(bookingId, HelperClass.getUserID(activity), nextStatus);
            }
        });

        // A ride that was accepted, reached or started before a restart is shown again at its step.
        SharedPreferences prefs = getSharedPreferences("BookingResponse", MODE_PRIVATE);
        int status = prefs.getInt("Status", 0);
        // Only a stored booking with a nonzero id and a status of accepted, reached or started is
        // restored; an ended ride, or none, shows no panel here.
        if (prefs.getInt("BookingId", 0) != 0 && (status == Constants.ACCEPTED
                || status == Constants.REACHED_AT_LOCATION || status == Constants.START_RIDE)) {
            bookingId = prefs.getInt("BookingId", 0);
            passengerId = prefs.getInt("PassengerId", 0);
            // The details response opens the panel, while showRideStep sets its buttons at once,
            // so the step button is ready before the panel appears.
            getBookingDetails(bookingId);
            getPassengerDetails(passengerId);
            showRideStep(status);
        }
        // Runs after the restore, so a booking request in the launch intent replaces a restored
        // ride on screen.
        handleIntent(getIntent());
        registerReceiver(myReceiver, new IntentFilter(MyFirebaseMessagingService.INTENT_FILTER));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent from now on, not the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String purpose = intent.getStringExtra("Purpose");
        if ("BookingRequest".equals(purpose)) {
            // A missing "JobId" gives 0. The phone and picture are cleared so a previous
            // passenger's data does not show while the new details load.
            bookingId = intent.getIntExtra("JobId", 0);
            passenger_phone.setText("");
            passenger_picture.setImageResource(R.drawable.image_placeholder);
            request_buttons_layout.setVisibility(View.VISIBLE);
            ride_step_button.setVisibility(View.GONE);
            // The panel opens only when this details request succeeds.
            getBookingDetails(bookingId);
        } else if ("BookingCancelled".equals(purpose)) {
            // A cancellation clears every stored booking key, so a restart shows no ride.
            SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            bookingId = 0;
            booking_layout.setVisibility(View.GONE);
            HelperClass.snackbar(activity, main_layout, getString(R.string.booking_cancelled));
        }
    }

    private void openBookingPanel() {
        // Returns early when the panel is already open, so a new request while it is open does not
        // animate it again.
        if (booking_layout.getVisibility() == View.VISIBLE) return;
        booking_layout.setVisibility(View.VISIBLE);
        // Measures at the exact screen width with no height limit to get the panel's full content
        // height before the animation.
        booking_layout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // ResizeAnimation gets the measured height and 0; the height is then set to 0 before the
        // animation starts.
        ResizeAnimation animation = new ResizeAnimation(booking_layout, booking_layout.getMeasuredHeight(), 0);
        animation.setDuration(300);
        booking_layout.getLayoutParams().height = 0;
        booking_layout.startAnimation(animation);
    }

    /**
     * Shows the button for the step after the given status: reached, start, then end.
     */
    private void showRideStep(int status) {
        request_buttons_layout.setVisibility(View.GONE);
        ride_step_button.setVisibility(View.VISIBLE);
        if (status == Constants.ACCEPTED) {
            nextStatus = Constants.REACHED_AT_LOCATION;
            ride_step_button.setText(getString(R.string.reached));
        } else if (status == Constants.REACHED_AT_LOCATION) {
            nextStatus = Constants.START_RIDE;
            ride_step_button.setText(getString(R.string.start_ride));
        } else {
            nextStatus = Constants.END_RIDE;
            ride_step_button.setText(getString(R.string.end_ride));
        }
    }

    private void setOnlineSwitch(boolean online) {
        // Without removing the listener, setChecked here would fire updateOnlineOffline and send a
        // request for a change the driver did not make.
        online_switch.setOnCheckedChangeListener(null);
        online_switch.setChecked(online);
        online_switch.setText(getString(online ? R.string.online : R.string.offline));
        online_switch.setOnCheckedChangeListener(onlineListener);
    }

    private boolean isConnected() {
        // Unlike its use elsewhere, this check also shows the no network message, so callers just
        // return on false.
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) return true;
        HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        return false;
    }

    /**
     * The switch goes back to the stored state unless the server accepts the change.
     */
    private void updateOnlineOffline(final int status) {
        if (!isConnected()) {
            // With no network the switch goes back to the stored state and nothing is sent.
            setOnlineSwitch(HelperClass.getIsNotificationsEnabled(activity) == 1);
            return;
        }
        HelperClass.showLoader(activity, getString(R.string.loading));
        APIService.createService(ApiInterface.class).onlineOfflineStatus(status, HelperClass.getUserID(activity), HelperClass.getLanguage(activity),
                new Callback<UpdateNotificationStatusModel>() {
                    @Override
                    public void success(UpdateNotificationStatusModel model, Response response) {
                        HelperClass.hideLoader();
                        if (model.getSuccess()) {
                            HelperClass.setIsNotificationsEnabled(status, activity);
                        } else {
                            HelperClass.snackbar(activity, main_layout, model.getMessage());
                        }
                        // Runs in both branches: after success it shows the new status, after a
                        // refusal the old one, and it also updates the switch label.
                        setOnlineSwitch(HelperClass.getIsNotificationsEnabled(activity) == 1);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                        HelperClass.hideLoader();
                        setOnlineSwitch(HelperClass.getIsNotificationsEnabled(activity) == 1);
                    }
                });
    }

    private void getBookingDetails(int booking_id) {
        // No loader here, so the panel just appears when the details arrive; a failure is only
        // logged.
        if (!isConnected()) return;
        APIService.createService(ApiInterface.class).getBookingDetials(booking_id, HelperClass.getLanguage(activity),
                new Callback<GetBookingDetailsModel>() {
                    @Override
                    public void success(GetBookingDetailsModel model, Response response) {
                        try {
                            if (model.getSuccess()) {
                                // This passengerId is the one acceptRequest stores and uses to
                                // load the passenger.
                                passengerId = model.getResult().getUser_id();
                                passenger_name.setText(model.getResult().getUser_name());
                                pickup_text.setText(model.getResult().getPickup_address());
                                destination_text.setText(model.getResult().getDestination_address());
                                // The amount is shown after a fixed "SAR " prefix, unformatted.
                                fare_text.setText("SAR " + model.getResult().getAmount());
                                openBookingPanel();
                            } else {
                                HelperClass.snackbar(activity, main_layout, model.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                    }
                });
    }

    private void acceptRequest(final int booking_id, int driver_id) {
        if (!isConnected()) return;
        HelperClass.showLoader(activity, getString(R.string.loading));
        APIService.createService(ApiInterface.class).acceptRequest(booking_id, driver_id, HelperClass.getLanguage(activity),
                new Callback<AcceptRequestModel>() {
                    @Override
                    public void success(AcceptRequestModel model, Response response) {
                        HelperClass.hideLoader();
                        if (model.getSuccess()) {
                            SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
                            // These three keys are what init reads after a restart to bring the
                            // ride back at the accepted step.
                            editor.putInt("BookingId", booking_id);
                            editor.putInt("PassengerId", passengerId);
                            editor.putInt("Status", Constants.ACCEPTED);
                            editor.apply();
                            // The passenger's name, phone and photo load only after accepting, and
                            // the name from the booking details is then replaced.
                            getPassengerDetails(passengerId);
                            showRideStep(Constants.ACCEPTED);
                        } else {
                            HelperClass.snackbar(activity, main_layout, model.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                        HelperClass.hideLoader();
                    }
                });
    }

    private void rejectRequest(int booking_id, int driver_id) {
        if (!isConnected()) return;
        HelperClass.showLoader(activity, getString(R.string.loading));
        APIService.createService(ApiInterface.class).rejectRequest(booking_id, driver_id, HelperClass.getLanguage(activity),
                new Callback<RejectRequestModel>() {
                    @Override
                    public void success(RejectRequestModel model, Response response) {
                        HelperClass.hideLoader();
                        if (model.getSuccess()) {
                            // Resetting bookingId ends this request on screen.
                            bookingId = 0;
                            booking_layout.setVisibility(View.GONE);
                        } else {
                            HelperClass.snackbar(activity, main_layout, model.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                        HelperClass.hideLoader();
                    }
                });
    }

    private void getPassengerDetails(int user_id) {
        if (!isConnected()) return;
        APIService.createService(ApiInterface.class).getPassengerDetails(user_id, HelperClass.getLanguage(activity),
                new Callback<GetPassengerDetails>() {
                    @Override
                    public void success(GetPassengerDetails model, Response response) {
                        try {
                            // A response without success changes nothing and shows no message.
                            if (model.getSuccess()) {
                                passenger_name.setText(model.getResult().getFull_name());
                                passenger_phone.setText(model.getResult().getPhone());
                                // The placeholder is shown while Picasso loads the image from the
                                // returned address.
                                Picasso.with(activity).load(model.getResult().getImage()).placeholder(R.drawable.image_placeholder).into(passenger_picture);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                    }
                });
    }

    /**
     * Sends the next ride step; it is stored only once the server accepts it. The end of the ride
     * opens payment, which reads "BookingId" and "PassengerId".
     */
    private void sendCommonNotifications(int booking_id, int driver_id, final int status) {
        if (!isConnected()) return;
        HelperClass.showLoader(activity, getString(R.string.loading));
        APIService.createService(ApiInterface.class).sendCommonNotifications(booking_id, driver_id, status, HelperClass.getLanguage(activity),
                new Callback<CommonNotificationModel>() {
                    @Override
                    public void success(CommonNotificationModel model, Response response) {
                        HelperClass.hideLoader();
                        if (model.getSuccess()) {
                            SharedPreferences.Editor editor = getSharedPreferences("BookingResponse", MODE_PRIVATE).edit();
                            // Only the status is updated; the booking and passenger ids stored at
                            // accept are kept, which payment reads.
                            editor.putInt("Status", status);
                            editor.apply();
                            if (status == Constants.END_RIDE) {
                                startActivity(new Intent(activity, PaymentScreen.class));
                                // Finishing keeps Back on the payment screen from returning to
                                // this one.
                                finish();
                            } else {
                                showRideStep(status);
                            }
                        } else {
                            HelperClass.snackbar(activity, main_layout, model.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("Error", "" + error);
                        HelperClass.hideLoader();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver registered in init does not outlive
        // the activity.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}
