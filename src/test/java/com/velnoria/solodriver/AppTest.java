/*
 * Serves as the base for the Robolectric screen tests. Before each test it starts a StubServer,
 * points Constants.BASE_URL at it and prepares the application through AppLauncher, and after each
 * test it stops the server. Tests open activities with open, drive them with type and click, then
 * block in waitFor, which keeps draining the main looper so replies from the server can reach the
 * screen. nextScreen, assertOpens and waitForSnackbar build on waitFor, and pickImage answers a
 * screen's picker with a fake image.
 */
package com.velnoria.solodriver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.host.AppLauncher;
import com.velnoria.solodriver.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test on a fresh stubs/ server and a phone prepared as AppLauncher prepares it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // BASE_URL is static, so it is reassigned before every test to the server just started
        // rather than left pointing at a previous test's stopped one.
        Constants.BASE_URL = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareDevice(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the seeded driver as a login would, so the app starts signed in. */
    protected void signInSeededDriver() {
        // Driver 1 is the seeded account; giving it the same tokens as the stored Token keeps the
        // server's record and the app's preferences in agreement.
        StubServer.Driver driver = server.drivers.get(1);
        driver.device_token = "test-token";
        driver.login_token = "test-token";
        // commit writes synchronously, so the values are in place before the next open() starts a
        // screen that reads them.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putInt("ID", driver.id).putString("PhoneNumber", driver.phone)
                .putString("UserName", driver.full_name).putString("Email", driver.email)
                .putString("City", driver.city).putString("UserImage", driver.image)
                .putString("Token", "test-token").putString("Latitude", "24.7").putString("Longitude", "46.6")
                .putInt("IsUserVerified", 1).putInt("IsDocumentUploaded", 1).putInt("IsCarAdded", 1)
                .putInt("IsDriverActivate", 1).putInt("IsNotificationsEnabled", driver.notification_status)
                .commit();
        // The language lives in its own MyLanguage file, separate from the MyPref driver data.
        app.getSharedPreferences("MyLanguage", Context.MODE_PRIVATE).edit().putString("Language", Constants.ENGLISH).commit();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // screen is laid out when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs whatever the screen posted to the main looper during setup before the test inspects
        // it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the server answers on its own threads. */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time, because the server
        // threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // Sleeping yields to the server threads so replies can arrive; at 20 ms per poll a
                // full 10 s wait is about 500 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure rather than a silently ignored wake-up.
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, waiting for it while replies come in. */
    protected Intent nextScreen() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found; getNextStartedActivity
        // also removes it from the queue, so each started screen is returned once.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected void assertOpens(Class<? extends Activity> expected) {
        Intent next = nextScreen();
        // Compares class names, so any Intent aimed at the expected activity matches regardless of
        // extras or flags.
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks often post work to the looper; idling runs it before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /** The text of the snackbar the screen shows now, or null. */
    protected static String snackbar(Activity activity) {
        // Searching from the decor view covers wherever in the window the snackbar was attached.
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Waits for a snackbar, as after a server reply. */
    protected String waitForSnackbar(Activity activity) {
        waitFor(() -> snackbar(activity) != null);
        // Reads the text again because the lambda's result is not kept.
        return snackbar(activity);
    }

    /** Answers the screen's image picker with a picked image, as the gallery would. */
    protected void pickImage(Activity activity, String name) {
        // The screen must already have launched its picker for a result; the assertion checks it
        // asked for GET_CONTENT.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri uri = Uri.parse("content://media/external/images/" + name);
        // The registered stream gives the screen bytes to read for that URI, so opening the picked
        // image does not fail.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Draining until null empties the queue, so the test's next nextScreen sees only screens
        // started after the pick.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the screens started so far, the picker among them
        }
    }
}
