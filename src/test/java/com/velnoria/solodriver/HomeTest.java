/*
 * Checks the signed-in home screen against the StubServer's seeded data: the drawer's six rows,
 * the earnings totals and rows, the notifications and ratings lists, their empty states, the
 * online switch, each menu row's target screen and the logout confirmation. Every test first
 * stores the seeded driver in preferences, so MainActivity opens as signed in. Lists fill only
 * after server replies, so row checks come after waitForRows or waitFor.
 */
package com.velnoria.solodriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnoria.solodriver.activities.HelpScreen;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.TermsAndCondtions;
import com.velnoria.solodriver.activities.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Before
    public void signIn() {
        // JUnit runs the superclass's @Before first, so the server and its drivers exist when the
        // driver is stored.
        signInSeededDriver();
    }

    /** The text of a view in a shown row of a list, waiting for the server's reply to fill it. */
    static String rowText(Activity activity, int list, int row, int id) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // getChildAt counts laid-out child views, not adapter positions, so row is the row's place
        // on screen and works only for rows already shown.
        return ((TextView) recycler.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void waitForRows(Activity activity, int list) {
        // A child count above zero means the adapter received the reply and laid out at least one
        // row.
        waitFor(() -> ((RecyclerView) activity.findViewById(list)).getChildCount() > 0);
    }

    /** Taps a drawer row as the user would, and lets the drawer close first. */
    private void tapMenu(Activity activity, int row) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.recyclerMenuItems);
        menu.getChildAt(row).findViewById(R.id.menuLayout).performClick();
        // Advancing the looper clock 300 ms runs tasks posted with a delay up to then; a plain
        // idle runs only those already due.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void homeShowsDrawerAndTheDriversEarningsNotificationsAndRatings() {
        MainActivity home = open(MainActivity.class);
        assertEquals("Khalid Saeed", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
        // Six rows in tap order: home 0, profile 1, language 2, terms 3, help 4, logout 5, as
        // menuRowsOpenTheirScreens uses them.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.recyclerMenuItems)).getAdapter().getItemCount());
        assertEquals(home.getString(R.string.logout), rowText(home, R.id.recyclerMenuItems, 5, R.id.menuName));

        waitForRows(home, R.id.earnings_recycler);
        // The totals come from the earning reply, shown with the SAR prefix and the HR suffix.
        assertEquals("SAR 75.5", ((TextView) home.findViewById(R.id.completed_earnings)).getText().toString());
        assertEquals("1.6 HR", ((TextView) home.findViewById(R.id.completed_hours)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.completed_trips)).getText().toString());
        assertEquals("Sara Nasser", rowText(home, R.id.earnings_recycler, 0, R.id.ride_user_name));

        waitForRows(home, R.id.notifications_recycler);
        // Four bookings are seeded; row 0 is rejected and row 1 canceled, so both status texts are
        // checked.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.notifications_recycler)).getAdapter().getItemCount());
        assertEquals("Lina Youssef", rowText(home, R.id.notifications_recycler, 0, R.id.name_notification));
        assertEquals(home.getString(R.string.rejected), rowText(home, R.id.notifications_recycler, 0, R.id.status_notification));
        assertEquals(home.getString(R.string.canceled), rowText(home, R.id.notifications_recycler, 1, R.id.status_notification));

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The ratings page is index 2; the test moves there before waiting for its rows.
        waitForRows(home, R.id.rating_recycler);
        assertEquals("4.5", ((TextView) home.findViewById(R.id.average_rating_text)).getText().toString());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rating_recycler)).getAdapter().getItemCount());
        assertEquals("Clean car", rowText(home, R.id.rating_recycler, 0, R.id.comment_rating));
    }

    @Test
    public void emptyListsShowTheirEmptyMessages() {
        // Both stores are cleared before the screen opens, so the first replies already come back
        // without rows.
        server.bookings.clear();
        server.ratings.clear();
        MainActivity home = open(MainActivity.class);
        // isShown needs the view and all its ancestors visible, so a placeholder on a hidden page
        // would not pass.
        waitFor(() -> home.findViewById(R.id.no_notification).isShown());
        waitFor(() -> home.findViewById(R.id.no_earning).isShown());
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.no_rating).isShown());
    }

    @Test
    public void onlineSwitchChangesTheDriversStatusOnTheServer() {
        MainActivity home = open(MainActivity.class);
        TextView onlineSwitch = (TextView) home.findViewById(R.id.online_switch);
        // The tap changes the status on the server first; the label and the stored flag are
        // checked only after that.
        onlineSwitch.performClick();
        waitFor(() -> server.drivers.get(1).notification_status == 0);
        waitFor(() -> home.getString(R.string.offline).equals(onlineSwitch.getText().toString()));
        // The stored flag mirrors the server's status, 0 after going offline; -1 as default would
        // reveal a missing key.
        assertEquals(0, prefs("MyPref").getInt("IsNotificationsEnabled", -1));
        onlineSwitch.performClick();
        waitFor(() -> server.drivers.get(1).notification_status == 1);

        // A refusal keeps the stored state.
        server.drivers.remove(1);
        // With driver 1 gone from the server the request is refused, and the server's message
        // appears as a snackbar.
        onlineSwitch.performClick();
        assertEquals("Driver not found", waitForSnackbar(home));
        // The label stays online and the stored flag stays 1, so a refused request changes nothing
        // locally.
        assertEquals(home.getString(R.string.online), onlineSwitch.getText().toString());
        assertEquals(1, prefs("MyPref").getInt("IsNotificationsEnabled", -1));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        tapMenu(home, 1);
        assertOpens(UserProfileActivity.class);
        tapMenu(home, 2);
        Intent language = nextScreen();
        assertEquals(SelectLanguageScreen.class.getName(), language.getComponent().getClassName());
        // The From extra marks the language screen as opened from settings, which the onboarding
        // tests show sends it back home instead of to the intro.
        assertEquals("Settings", language.getStringExtra("From"));
        tapMenu(home, 3);
        assertOpens(TermsAndCondtions.class);
        tapMenu(home, 4);
        assertOpens(HelpScreen.class);
        // Tapping home again starts a new MainActivity and finishes the current one.
        tapMenu(home, 0);
        assertOpens(MainActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksReportsOfflineAndClearsTheDriver() {
        MainActivity home = open(MainActivity.class);
        tapMenu(home, 5);
        // getLatestDialog returns the last dialog shown, here the logout confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.are_you_sure_to_logout),
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // Answering no closes the dialog and keeps the stored driver ID at 1.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs("MyPref").getInt("ID", 0));

        tapMenu(home, 5);
        // Answering yes reports the driver offline, clears the stored driver and opens login with
        // From set to Logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent login = nextScreen();
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        assertEquals("Logout", login.getStringExtra("From"));
        // Server status 0 shows the logout reached the server before the screen left.
        assertEquals(0, server.drivers.get(1).notification_status);
        // An ID of 0, the getInt default here, means the key was removed or reset to 0.
        assertEquals(0, prefs("MyPref").getInt("ID", 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void termsAgreeOpensHome() {
        TermsAndCondtions terms = open(TermsAndCondtions.class);
        // Agreeing opens home and finishes the terms screen.
        click(terms, R.id.i_agree_terms_button);
        assertOpens(MainActivity.class);
        assertTrue(terms.isFinishing());
    }
}
