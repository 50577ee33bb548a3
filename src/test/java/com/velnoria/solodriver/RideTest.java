/*
 * Robolectric tests walk a booking from push to rating: a booking_request push reaches the
 * messaging service, the home screen shows it, and accepting, rejecting or stepping through the
 * ride changes the stub server's booking record. Booking state also lives in the "BookingResponse"
 * preferences. Several tests seed these directly to reopen a screen mid-ride, and a finished cash
 * payment clears the stored id. Each push is delivered either with a screen reported on top or
 * with none, and the tests use this to choose between an open screen taking the push and a new
 * screen being started.
 */
package com.velnoria.solodriver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.PaymentScreen;
import com.velnoria.solodriver.activities.RatingScreen;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.MyFirebaseMessagingService;
import com.velnoria.solodriver.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends AppTest {

    @Before
    public void signIn() {
        signInSeededDriver();
    }

    /** Delivers a push as the device would, with the given screen on top of the app's task, or none. */
    private void push(Class<? extends Activity> onTop, String... keysAndValues) {
        // A task whose top activity is onTop is reported; with null the task list is empty, so the
        // service sees no app screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = onTop == null ? null : new ComponentName(app, onTop);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(onTop == null ? Collections.emptyList() : Collections.singletonList(task));
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // A fresh service instance is built for every push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** Home as a booking_request push for the booking opens it while the app is in the background. */
    private MainActivity requestFor(int bookingId) {
        push(null, "type", "booking_request", "id", String.valueOf(bookingId));
        // With no screen in front the push starts home. Opening home with that very intent, not a
        // plain one, lets the screen read what the push put into it.
        Intent request = nextScreen();
        assertEquals(MainActivity.class.getName(), request.getComponent().getClassName());
        MainActivity home = open(MainActivity.class, request);
        // Returns only once the request layout is visible.
        waitFor(() -> home.findViewById(R.id.booking_layout).getVisibility() == View.VISIBLE);
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the single step button and waits until booking 21 on the server reaches status, then
     * until the button shows nextLabel. Only booking 21 is watched, so this helper serves that
     * booking alone. A nextLabel of 0 skips the label wait; it is used for the last step, after
     * which payment opens.
     */
    private void step(MainActivity home, int status, int nextLabel) {
        click(home, R.id.ride_step_button);
        waitFor(() -> server.bookings.get(21).status == status);
        if (nextLabel != 0) waitFor(() -> home.getString(nextLabel).equals(text(home, R.id.ride_step_button)));
    }

    @Test
    public void acceptedRequestGoesThroughTheRideToPayment() {
        MainActivity home = requestFor(21);
        assertEquals("Diplomatic Quarter, Riyadh", text(home, R.id.pickup_text));
        assertEquals("SAR 35.5", text(home, R.id.fare_text));

        click(home, R.id.accept_button);
        // Accepting turns the step button into reached and records driver 1 on the booking.
        waitFor(() -> home.getString(R.string.reached).equals(text(home, R.id.ride_step_button)));
        assertEquals(1, server.bookings.get(21).driver_id);
        waitFor(() -> "+966501112233".equals(text(home, R.id.passenger_phone)));
        assertEquals("Omar Haddad", text(home, R.id.passenger_name));

        // Each step advances both the server status and the button label: reached, then start
        // ride, then end ride.
        step(home, Constants.REACHED_AT_LOCATION, R.string.start_ride);
        step(home, Constants.START_RIDE, R.string.end_ride);
        step(home, Constants.END_RIDE, 0);
        // Ending the ride starts the payment screen, which is opened here with the intent that
        // started it.
        PaymentScreen payment = open(PaymentScreen.class, nextScreen());
        waitFor(() -> "SAR 35.5".equals(text(payment, R.id.total_fare)));
        assertEquals(payment.getString(R.string.cash), text(payment, R.id.paymentType_text));
        assertEquals(payment.getString(R.string.transaction_number) + ": SOLO-21", text(payment, R.id.transaction_number));
    }

    @Test
    public void acceptedRideIsShownAgainAfterARestart() {
        // Server and preferences are seeded as after a restart, with no push. The stored
        // REACHED_AT_LOCATION status makes the button offer start_ride, the step that follows it.
        server.bookings.get(21).driver_id = 1;
        server.bookings.get(21).status = Constants.ACCEPTED;
        prefs("BookingResponse").edit().putInt("BookingId", 21).putInt("PassengerId", 101)
                .putInt("Status", Constants.REACHED_AT_LOCATION).commit();
        MainActivity home = open(MainActivity.class);
        waitFor(() -> "Omar Haddad".equals(text(home, R.id.passenger_name)));
        assertEquals(home.getString(R.string.start_ride), text(home, R.id.ride_step_button));
    }

    @Test
    public void rejectClosesTheRequest() {
        MainActivity home = requestFor(22);
        click(home, R.id.reject_button);
        waitFor(() -> home.findViewById(R.id.booking_layout).getVisibility() == View.GONE);
        // The rejecting driver's id is recorded exactly once.
        assertEquals(Collections.singletonList(1), server.bookings.get(22).rejected_by);
    }

    @Test
    public void bookingTakenByAnotherDriverShowsTheServersRefusal() {
        MainActivity home = requestFor(23);
        // The booking is given to driver 7 after the request is shown, so the accept reaches a
        // server that refuses it.
        server.bookings.get(23).status = Constants.ACCEPTED;
        server.bookings.get(23).driver_id = 7;
        click(home, R.id.accept_button);
        assertEquals("This booking is already taken", waitForSnackbar(home));
        // No BookingId was stored; 0 is the default read back when the key is absent.
        assertEquals(0, prefs("BookingResponse").getInt("BookingId", 0));
    }

    @Test
    public void pushesReachTheOpenHomeScreen() {
        MainActivity home = open(MainActivity.class);
        // With home reported on top, the push updates the screen that is already open.
        push(MainActivity.class, "type", "booking_request", "id", "21");
        waitFor(() -> home.findViewById(R.id.booking_layout).getVisibility() == View.VISIBLE);
        assertEquals("Al Faisaliah Tower", text(home, R.id.destination_text));

        // The cancel push carries no id and still hides the request and shows the cancelled
        // message.
        push(MainActivity.class, "type", "booking_cancel");
        waitFor(() -> home.findViewById(R.id.booking_layout).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.booking_cancelled), waitForSnackbar(home));
    }

    @Test
    public void collectingCashConfirmsPaymentAndOpensRating() {
        StubServer.Booking booking = server.bookings.get(22);
        booking.driver_id = 1;
        booking.status = Constants.END_RIDE;
        booking.payment_status = 0;
        // The preferences name the booking and the passenger, so the payment screen opens without
        // an intent.
        prefs("BookingResponse").edit().putInt("BookingId", 22).putInt("PassengerId", 104)
                .putInt("Status", Constants.END_RIDE).commit();
        PaymentScreen payment = open(PaymentScreen.class);
        waitFor(() -> "SAR 52.0".equals(text(payment, R.id.total_fare)));
        // Collecting cash starts rating with passenger 104 from the preferences, marks the booking
        // paid and clears the stored BookingId.
        click(payment, R.id.collet_cash_button);
        Intent rating = nextScreen();
        assertEquals(RatingScreen.class.getName(), rating.getComponent().getClassName());
        assertEquals(104, rating.getIntExtra("PassengerId", 0));
        assertEquals(1, booking.paid);
        assertEquals(0, prefs("BookingResponse").getInt("BookingId", 0));

        // A second collection is refused by the server and stays on payment.
        prefs("BookingResponse").edit().putInt("BookingId", 22).commit();
        PaymentScreen again = open(PaymentScreen.class);
        click(again, R.id.collet_cash_button);
        assertEquals("The payment was already collected", waitForSnackbar(again));
    }

    @Test
    public void cardPaymentPushShowsGoToRating() {
        // The server's booking 12 is a card payment, and the test waits for the type label to show
        // card before sending the push.
        prefs("BookingResponse").edit().putInt("BookingId", 12).putInt("PassengerId", 102)
                .putInt("Status", Constants.END_RIDE).commit();
        PaymentScreen payment = open(PaymentScreen.class);
        waitFor(() -> payment.getString(R.string.card).equals(text(payment, R.id.paymentType_text)));
        push(PaymentScreen.class, "type", "payment_completed_by_card");
        waitFor(() -> payment.findViewById(R.id.go_to_rating_screen_button).getVisibility() == View.VISIBLE);
        // The card push swaps the cash button for the rating button.
        assertEquals(View.GONE, payment.findViewById(R.id.collet_cash_button).getVisibility());
        click(payment, R.id.go_to_rating_screen_button);
        assertEquals(102, nextScreen().getIntExtra("PassengerId", 0));
    }

    @Test
    public void ratingIsStoredOnTheServerThenHomeOpens() {
        RatingScreen rating = open(RatingScreen.class, new Intent(app, RatingScreen.class).putExtra("PassengerId", 103));
        // With no stars set, the submit is refused with a message.
        click(rating, R.id.button_rating);
        assertEquals(rating.getString(R.string.please_give_rating), snackbar(rating));

        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        type(rating, R.id.comment_rating, "Friendly");
        // Counting first makes get(before) the record this submit appended, whatever ratings were
        // seeded.
        int before = server.ratings.size();
        click(rating, R.id.button_rating);
        assertOpens(MainActivity.class);
        StubServer.Rating stored = server.ratings.get(before);
        // from_id is driver 1, the signed-in account; to_id is the passenger from the intent
        // extra.
        assertEquals(1, stored.from_id);
        assertEquals(103, stored.to_id);
        assertEquals(4, stored.rating);
        assertEquals("Friendly", stored.message);
        assertTrue(rating.isFinishing());
    }
}
