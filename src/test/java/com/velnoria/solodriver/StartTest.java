/*
 * Robolectric tests of where the app goes at start-up: the splash screen routes by saved
 * preferences, onboarding flags, a finished booking, session state, GPS, Play services and
 * connectivity. They also cover the network screen that waits for a connection. startSplash opens
 * the splash and advances the main looper two seconds so its delayed routing runs. startWithout
 * builds on AppTest's seeded sign-in and clears one flag. The static
 * ShadowGoogleApiAvailability.present switch and Robolectric's shadows for connectivity, location
 * and permissions set each device condition.
 */
package com.velnoria.solodriver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.velnoria.solodriver.activities.AddDriverCar;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.NetworkActivity;
import com.velnoria.solodriver.activities.OtpVerificationScreen;
import com.velnoria.solodriver.activities.PaymentScreen;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.SplashScreen;
import com.velnoria.solodriver.activities.UploadDocumentsScreen;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.classes.LocationMonitoringService;
import com.velnoria.solodriver.classes.SendDataService;
import com.velnoria.solodriver.host.ShadowGoogleApiAvailability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private void startSplash() {
        open(SplashScreen.class);
        // Advances the main looper clock by two seconds so posted work due within that time, such
        // as delayed routing, runs before the test asserts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The seeded driver with one onboarding step left undone. */
    private void startWithout(String flag) {
        signInSeededDriver();
        // commit writes synchronously, so the cleared flag is in place before the splash reads it.
        prefs("MyPref").edit().putInt(flag, 0).commit();
        startSplash();
    }

    private AlertDialog dialogTitled(int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the title first, so a test never presses a button on some other dialog.
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void firstRunAsksForTheLanguage() {
        startSplash();
        assertOpens(SelectLanguageScreen.class);
    }

    @Test
    public void introSeenGoesToLogin() {
        // IntroStatus is stored as the string "1", not an int, matching how the app reads it.
        prefs("MyPref").edit().putString("IntroStatus", "1").commit();
        startSplash();
        assertOpens(LoginScreen.class);
    }

    @Test
    public void endedRideGoesToPayment() {
        // A booking whose saved status is END_RIDE wins over everything else: it opens payment
        // even though no driver is signed in.
        prefs("BookingResponse").edit().putInt("BookingId", 11).putInt("Status", Constants.END_RIDE).commit();
        startSplash();
        assertOpens(PaymentScreen.class);
    }

    @Test
    public void onboardedDriverStartsTheServicesAndGoesHome() {
        signInSeededDriver();
        startSplash();
        assertOpens(MainActivity.class);
        List<String> started = new ArrayList<>();
        // Drains every started-service intent and skips ones with no component. The assertion then
        // demands exactly these two services, in this order, and no other explicit service.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null) {
                started.add(service.getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList(LocationMonitoringService.class.getName(), SendDataService.class.getName()), started);
    }

    /**
     * The three rounds run in one test, so each relies on signInSeededDriver restoring the flag
     * cleared in the round before. Each round then has only the named step left open.
     */
    @Test
    public void unfinishedOnboardingResumesAtItsFirstOpenStep() {
        startWithout("IsUserVerified");
        assertOpens(OtpVerificationScreen.class);
        startWithout("IsDocumentUploaded");
        assertOpens(UploadDocumentsScreen.class);
        startWithout("IsCarAdded");
        assertOpens(AddDriverCar.class);
    }

    @Test
    public void notActivatedDriverIsSignedOutToLogin() {
        startWithout("IsDriverActivate");
        // While the not-activated dialog waits for an answer, no screen may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialogTitled(R.string.not_activated).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK must empty MyPref entirely, not just clear the id.
        assertTrue(prefs("MyPref").getAll().isEmpty());
        assertOpens(LoginScreen.class);
    }

    @Test
    public void destroyedSplashNoLongerTakesLocations() {
        signInSeededDriver();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertOpens(MainActivity.class);
        // After destroy, a location broadcast must leave Latitude as it was, which shows the
        // splash's receiver is no longer registered.
        splash.pause().stop().destroy();
        String latitude = prefs("MyPref").getString("Latitude", null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LocationMonitoringService.ACTION_LOCATION_BROADCAST)
                .putExtra("extra_latitude", "1.5").putExtra("extra_longitude", "2.5"));
        ShadowLooper.idleMainLooper();
        assertEquals(latitude, prefs("MyPref").getString("Latitude", null));
    }

    @Test
    public void expiredSessionGoesOnlyToLogin() {
        signInSeededDriver();
        // An inactive session must send the splash straight to login and finish it at once,
        // without waiting for the delay.
        HelperClass.setSessionExpired(Constants.SESSION_INACTIVE, app);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.get().isFinishing());
        assertOpens(LoginScreen.class);
        splash.pause().stop().destroy();
        // Runs out the two-second delay after destroy: any activity started later must still be
        // login, so the delayed routing did not fire as well.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void leavingTheSplashEarlyCancelsTheRouting() {
        signInSeededDriver();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowLooper.idleMainLooper();
        // Back is pressed before the delay has passed; after destroy and the full delay, no screen
        // may open.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gpsOffAsksToTurnItOnAndWaits() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startSplash();
        // The positive button of the GPS dialog must open the system location settings, and the
        // app must start nothing more after it.
        dialogTitled(R.string.gps_not_found_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextScreen().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPlayServicesStopTheStart() {
        // The try/finally restores the static switch even if the start throws, so later tests in
        // the same JVM still see Play services.
        ShadowGoogleApiAvailability.present = false;
        try {
            startSplash();
        } finally {
            ShadowGoogleApiAvailability.present = true;
        }
        // With the real library's answer the app shows this toast, and a dialog stays on screen
        // while routing stops.
        assertEquals(app.getString(R.string.no_google_playservice_available), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsNetworkScreenAndRetries() {
        // Keeps Robolectric's default connected network info so the test can reconnect later.
        NetworkInfo connected = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        startSplash();
        assertOpens(NetworkActivity.class);
        AlertDialog retry = dialogTitled(R.string.title_alert_no_intenet);
        // A retry while still offline must start nothing and leave the dialog to be pressed again.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(network()).setActiveNetworkInfo(connected);
        dialogTitled(R.string.title_alert_no_intenet).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Once reconnected, a retry resumes normal routing; with no saved state that is the
        // first-run language screen.
        assertOpens(SelectLanguageScreen.class);
    }

    @Test
    public void networkScreenClosesOnRetryOrReconnect() {
        NetworkInfo connected = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        NetworkActivity screen = open(NetworkActivity.class);
        click(screen, R.id.try_network);
        // A try while offline shows the no-connection snackbar and keeps the screen open.
        assertEquals(app.getString(R.string.no_internet_connection), snackbar(screen));
        assertFalse(screen.isFinishing());

        shadowOf(network()).setActiveNetworkInfo(connected);
        // A connectivity broadcast after reconnecting must close the screen without any click.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        NetworkActivity again = open(NetworkActivity.class);
        click(again, R.id.try_network);
        // When the device is already online, a try closes the screen straight away.
        assertTrue(again.isFinishing());
    }
}
