/*
 * Robolectric tests sign in the seeded driver, fill and submit the profile, password and help
 * screens, and check both the snackbar each screen shows and what the in-process stub server holds
 * afterwards. Driver record 1 on the stub server is the signed-in account, as the assertions on
 * its fields and on the sent user_id show. Each refused submission is checked to leave that record
 * or the message list unchanged.
 */
package com.velnoria.solodriver;

import android.widget.TextView;

import com.velnoria.solodriver.activities.HelpScreen;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    @Before
    public void signIn() {
        signInSeededDriver();
    }

    @Test
    public void savedProfileChangesTheNameOnTheServerAndInTheDrawer() {
        // Read before saving, so the later inequality proves a new picture was uploaded and the
        // seeded file name was not kept.
        String seededImage = server.drivers.get(1).image;
        UserProfileActivity profile = open(UserProfileActivity.class);
        type(profile, R.id.name_profile, "Khalid Al Saeed");
        type(profile, R.id.city_profile, "Jeddah");
        click(profile, R.id.profile_picture);
        // The picture tap comes first; pickImage then supplies the named file as the chosen image.
        pickImage(profile, "face.png");
        click(profile, R.id.button_save_profile);
        assertEquals("Profile updated", waitForSnackbar(profile));
        assertEquals("Khalid Al Saeed", server.drivers.get(1).full_name);
        assertEquals("Jeddah", server.drivers.get(1).city);
        assertNotEquals(seededImage, server.drivers.get(1).image);
        // Only the suffix is compared: the stored UserImage must end in a slash plus the server's
        // new file name, whatever prefix comes before it.
        assertTrue(prefs("MyPref").getString("UserImage", "").endsWith("/" + server.drivers.get(1).image));
        MainActivity home = open(MainActivity.class);
        assertEquals("Khalid Al Saeed", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void profileRefusesEmptyFields() {
        UserProfileActivity profile = open(UserProfileActivity.class);
        type(profile, R.id.email_profile, "");
        click(profile, R.id.button_save_profile);
        assertEquals(profile.getString(R.string.email_cant_be_empty), snackbar(profile));
        // Email is still empty here, yet the name message appears, so the name is checked before
        // the email.
        type(profile, R.id.name_profile, "");
        click(profile, R.id.button_save_profile);
        assertEquals(profile.getString(R.string.name_cant_be_empty), snackbar(profile));
        // The unchanged server email shows that neither refused save was sent.
        assertEquals("khalid@example.com", server.drivers.get(1).email);
    }

    /**
     * Signs in with the seeded driver's phone and the given password, and returns the login screen
     * so callers can read its snackbar.
     */
    private LoginScreen login(String password) {
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.login_phone, "500000001");
        type(login, R.id.login_password, password);
        click(login, R.id.sign_in_button);
        return login;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        UserProfileActivity profile = open(UserProfileActivity.class);
        type(profile, R.id.old_password, "driver123");
        type(profile, R.id.new_password, "newSecret7");
        type(profile, R.id.confirm_password, "newSecret7");
        click(profile, R.id.button_change_password);
        assertEquals("Password changed", waitForSnackbar(profile));

        assertEquals("Phone number or password is wrong", waitForSnackbar(login("driver123")));
        // No screen was started, so the rejected old password left the driver on login.
        assertNull(shadowOf(app).getNextStartedActivity());
        login("newSecret7");
        assertOpens(MainActivity.class);
    }

    @Test
    public void passwordChangeChecksItsFields() {
        UserProfileActivity profile = open(UserProfileActivity.class);
        type(profile, R.id.old_password, "driver123");
        click(profile, R.id.button_change_password);
        assertEquals(profile.getString(R.string.password_cant_empty), snackbar(profile));
        type(profile, R.id.new_password, "one");
        type(profile, R.id.confirm_password, "two");
        click(profile, R.id.button_change_password);
        assertEquals(profile.getString(R.string.password_not_match), snackbar(profile));
        // The new password still holds "one" from above, so matching the confirmation to it leaves
        // only the wrong old password to be refused.
        type(profile, R.id.old_password, "wrong");
        type(profile, R.id.confirm_password, "one");
        click(profile, R.id.button_change_password);
        // This refusal text is a literal, not a resource, and it is polled until it appears.
        waitFor(() -> "The old password is wrong".equals(snackbar(profile)));
        assertEquals("driver123", server.drivers.get(1).password);
    }

    @Test
    public void helpChecksItsFourFieldsAndSendsTheMessage() {
        HelpScreen help = open(HelpScreen.class);
        // fields and messages pair by index. Each pass empties one field, expects that field's
        // message, then restores the original text so the next pass tests only the next field; a
        // field that started empty is restored to empty.
        int[] fields = {R.id.name_contact_us, R.id.phone_contact_us, R.id.email_contact_us, R.id.message_contact_us};
        int[] messages = {R.string.name_cant_be_empty, R.string.phone_cant_empty, R.string.email_cant_be_empty,
                R.string.please_write_message};
        for (int i = 0; i < fields.length; i++) {
            CharSequence kept = ((TextView) help.findViewById(fields[i])).getText();
            type(help, fields[i], "");
            click(help, R.id.button_contact_us);
            assertEquals(help.getString(messages[i]), snackbar(help));
            type(help, fields[i], kept.toString());
        }
        // None of the four refused sends reached the server.
        assertTrue(server.messages.isEmpty());

        type(help, R.id.message_contact_us, "The app froze on payment");
        click(help, R.id.button_contact_us);
        // The screen finishing marks the send as done; only then is the first stored message read.
        waitFor(help::isFinishing);
        Map<String, String> sent = server.messages.get(0);
        assertEquals("The app froze on payment", sent.get("message"));
        // Name, phone and user_id were never typed here, so they come from the prefilled fields
        // and the session.
        assertEquals("Khalid Saeed", sent.get("name"));
        assertEquals("500000001", sent.get("phone"));
        assertEquals("1", sent.get("user_id"));
    }
}
