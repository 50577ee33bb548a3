/*
 * Robolectric tests for the app's background parts: payment and logout pushes to the messaging
 * service, the services the splash screen starts, location reports and the status service. Each
 * push goes to a freshly built service, and the main looper is idled so the work it posts runs
 * before the test asserts. Started services are run by hand in queue order, since Robolectric only
 * records start requests. Stub server driver record 1 shows what each report changed.
 */
package com.velnoria.solodriver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.PaymentScreen;
import com.velnoria.solodriver.activities.RatingScreen;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.SplashScreen;
import com.velnoria.solodriver.classes.FirebaseIDService;
import com.velnoria.solodriver.classes.MyFirebaseMessagingService;
import com.velnoria.solodriver.classes.SendDataService;
import com.velnoria.solodriver.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTest {

    /** The support library's LocalBroadcastManager outlives Robolectric's application: start each test with none. */
    @Before
    public void dropOldBroadcastManager() throws Exception {
        // mInstance is the support library's private static singleton. Setting it to null, with a
        // null target because the field is static, makes the next getInstance build one for this
        // test's application, so receivers registered in an earlier test are not reached.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void push(String type) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("type", type)));
        // Idling runs whatever the push posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** The device reports this screen in front. */
    private void inFront(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // Only this task is reported, so this screen counts as the top of the app's task.
        shadowOf(activityManager()).setTasks(Collections.singletonList(task));
    }

    /** Runs the services the app asked to start, as the device would, and returns their classes. */
    @SuppressWarnings("unchecked")
    private List<Class<?>> runStartedServices() throws Exception {
        List<Class<?>> ran = new ArrayList<>();
        // The loop drains the started-service queue until it is empty, so services started while
        // an earlier one runs are run too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>)
                    Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            ran.add(type);
        }
        ShadowLooper.idleMainLooper();
        return ran;
    }

    private void fix(double latitude, double longitude) {
        // The main looper clock moves 11 seconds ahead before each fix and runs what came due, so
        // successive fixes are spaced apart in time.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The wall-clock and elapsed-realtime stamps are set to now so the fix carries current
        // times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to listeners registered with the location manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(PaymentScreen screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void paymentPushesReachTheOpenPaymentScreen() {
        signInSeededDriver();
        // The preferences name booking 11 and passenger 101, and the payment screen is reported in
        // front, so both pushes reach this open screen.
        prefs("BookingResponse").edit().putInt("BookingId", 11).putInt("PassengerId", 101).commit();
        PaymentScreen screen = open(PaymentScreen.class);
        inFront(PaymentScreen.class);

        push("payment_completed");
        assertTrue(shown(screen, R.id.collet_cash_button));
        // payment_completed shows the cash button and hides the waiting view.
        assertTrue(!shown(screen, R.id.waitForPayment));

        push("payment_completed_by_card");
        assertTrue(shown(screen, R.id.go_to_rating_screen_button) && !shown(screen, R.id.collet_cash_button));
        click(screen, R.id.go_to_rating_screen_button);
        Intent next = nextScreen();
        assertEquals(RatingScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("PassengerId", 0));
        // Going to rating empties the whole BookingResponse file, not only the booking id.
        assertTrue(prefs("BookingResponse").getAll().isEmpty());
    }

    @Test
    public void cardPaymentPushOpensPaymentForTheSignedInDriverOnly() {
        // Before sign-in, the card push starts no screen.
        push("payment_completed_by_card");
        assertNull(shadowOf(app).getNextStartedActivity());

        signInSeededDriver();
        // Once signed in, payment_completed still starts nothing; only the card push opens
        // payment, which already shows the rating button.
        push("payment_completed");
        assertNull(shadowOf(app).getNextStartedActivity());
        push("payment_completed_by_card");
        Intent next = nextScreen();
        assertEquals(PaymentScreen.class.getName(), next.getComponent().getClassName());
        PaymentScreen screen = open(PaymentScreen.class, next);
        assertTrue(shown(screen, R.id.go_to_rating_screen_button) && !shown(screen, R.id.collet_cash_button));
    }

    @Test
    public void logoutPushSignsOutAndLoginTellsTheSessionExpired() {
        signInSeededDriver();
        prefs("BookingResponse").edit().putInt("BookingId", 21).commit();
        push("logout_request");
        // The logout push empties both preference files, including the seeded booking, then starts
        // login.
        assertTrue(prefs("MyPref").getAll().isEmpty());
        assertTrue(prefs("BookingResponse").getAll().isEmpty());
        Intent next = nextScreen();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        LoginScreen login = open(LoginScreen.class, next);
        assertEquals(app.getString(R.string.session_expired), snackbar(login));
    }

    @Test
    public void firstStartStoresThePushTokenAndRefreshesIt() throws Exception {
        open(SplashScreen.class);
        String token = prefs("MyPref").getString("Token", "");
        assertTrue(!token.isEmpty());
        // The queued services include the token service, and the stored token is unchanged after
        // it runs.
        assertTrue(runStartedServices().contains(FirebaseIDService.class));
        assertEquals(token, prefs("MyPref").getString("Token", ""));
    }

    @Test
    public void locationFixesReachTheServerUntilAnotherDeviceLogsIn() throws Exception {
        signInSeededDriver();
        open(SplashScreen.class);
        runStartedServices();
        StubServer.Driver driver = server.drivers.get(1);
        // Setting the server's login token to this device's token makes the server accept these
        // fixes as coming from the signed-in device.
        driver.login_token = prefs("MyPref").getString("Token", "");

        fix(21.4858, 39.1925);
        waitFor(() -> driver.latitude == 21.4858);
        assertEquals(39.1925, driver.longitude, 0);
        assertEquals(driver.login_token, driver.device_token);
        // The latitude is stored in preferences as text.
        assertEquals("21.4858", prefs("MyPref").getString("Latitude", ""));

        // A different login token stands for a newer sign-in elsewhere. The next fix then signs
        // this device out, clearing the stored ID to 0, and shows the login_again dialog.
        driver.login_token = "other-phone";
        fix(21.5, 39.2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, prefs("MyPref").getInt("ID", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.login_again), shadowOf(dialog).getTitle().toString());
        // Started activities are cleared first so the check sees only what the dialog button
        // starts.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(SelectLanguageScreen.class);
    }

    @Test
    public void statusServiceReportsWhetherTheAppIsRunning() {
        signInSeededDriver();
        StubServer.Driver driver = server.drivers.get(1);
        driver.notification_status = 1;
        // Each run builds a new service. With the process list as the test starts, the service
        // reports 0; once the device lists no processes, it reports 1.
        Robolectric.buildService(SendDataService.class).create().startCommand(0, 1);
        waitFor(() -> driver.notification_status == 0);

        shadowOf(activityManager()).setProcesses(Collections.emptyList());
        Robolectric.buildService(SendDataService.class).create().startCommand(0, 1);
        waitFor(() -> driver.notification_status == 1);
    }
}
