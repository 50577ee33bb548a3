/*
 * Drives the signed-out and first-run screens against the StubServer: language choice from the
 * splash and from settings, the intro pager, login with its field checks, country picker and
 * onboarding routing, forgot password, and OTP verification, resend and number change. Flows are
 * chained by opening each Intent the previous screen started, so a whole path runs one activity at
 * a time. Some tests change server records mid-test, such as onboarding flags or a driver's OTP,
 * to steer which branch the app takes, then check the screen opened and the new server or
 * preference state.
 */
package com.velnoria.solodriver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnoria.solodriver.activities.AddDriverCar;
import com.velnoria.solodriver.activities.ForgotPassword;
import com.velnoria.solodriver.activities.IntroductionScreen;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.OtpVerificationScreen;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.SplashScreen;
import com.velnoria.solodriver.activities.UploadDocumentsScreen;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, intro, login, forgot password and OTP. */
public class OnboardingTest extends AppTest {

    /** Taps the row of the country picker that has the given dial code. */
    private static void pickCountry(AppCompatActivity activity, View opener, String dialCode) {
        // The opener shows the picker as a fragment tagged COUNTRY_PICKER; idling runs the
        // fragment transaction so its view exists.
        opener.performClick();
        ShadowLooper.idleMainLooper();
        // The picker fragment's root view is used directly as the ListView.
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER").getView();
        // Rows are scanned from the top until one's text ends with the dial code in parentheses,
        // such as a row ending in (+44).
        int row = 0;
        while (!list.getItemAtPosition(row).toString().endsWith("(" + dialCode + ")")) row++;
        // performItemClick with a null view still calls the list's item click listener with that
        // position.
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    private void waitForSnackbar(AppCompatActivity activity, String text) {
        // Waits for exactly this text, so an earlier validation snackbar cannot satisfy the wait.
        waitFor(() -> text.equals(snackbar(activity)));
    }

    @Test
    public void languageFromSplashIsStoredAndIntroOpensInArabic() {
        open(SplashScreen.class);
        // Advancing two seconds of looper time runs the splash's delayed step, after which it
        // starts the language screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Opening the Intent the splash started keeps whatever extras it set.
        SelectLanguageScreen language = open(SelectLanguageScreen.class, nextScreen());
        ((RadioButton) language.findViewById(R.id.arabic_radio)).setChecked(true);
        click(language, R.id.next_button);
        // The choice is already stored in MyLanguage before the next screen opens.
        assertEquals(Constants.ARABIC, prefs("MyLanguage").getString("Language", ""));

        IntroductionScreen intro = open(IntroductionScreen.class, nextScreen());
        // The intro's resources carry Arabic, showing the stored choice is applied when the screen
        // is created.
        assertEquals("ar", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The label is compared with the English string from a context forced to English; a
        // difference shows the text did not come from English resources.
        Configuration english = new Configuration();
        english.setLocale(Locale.ENGLISH);
        assertNotEquals(app.createConfigurationContext(english).getString(R.string.next),
                ((TextView) intro.findViewById(R.id.next_intro)).getText().toString());
    }

    @Test
    public void languageFromSettingsIsStoredThenHomeOpens() {
        signInSeededDriver();
        // Arabic is stored first so switching to English is a real change; LocaleLanguage holds
        // the short code.
        prefs("MyLanguage").edit().putString("Language", Constants.ARABIC).putString("LocaleLanguage", "ar").commit();
        MainActivity main = open(MainActivity.class);
        RecyclerView menu = main.findViewById(R.id.recyclerMenuItems);
        // findViewHolderForAdapterPosition picks row 2 by adapter position, not child order.
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.menuLayout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        SelectLanguageScreen language = open(SelectLanguageScreen.class, nextScreen());
        // Opened from settings, the button shows the change language text.
        assertEquals(language.getString(R.string.change_language), ((TextView) language.findViewById(R.id.next_button)).getText().toString());
        ((RadioButton) language.findViewById(R.id.english_radio)).setChecked(true);
        click(language, R.id.next_button);
        assertOpens(MainActivity.class);
        // Both the language constant and the short code are updated.
        assertEquals(Constants.ENGLISH, prefs("MyLanguage").getString("Language", ""));
        assertEquals("en", prefs("MyLanguage").getString("LocaleLanguage", ""));
    }

    @Test
    public void introPagesThenGetStartedRecordsIntroAndOpensLogin() {
        IntroductionScreen intro = open(IntroductionScreen.class);
        // Two taps move from page 0 to page 2, the last, where the button reads get started.
        click(intro, R.id.next_intro);
        click(intro, R.id.next_intro);
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.intro_pager)).getCurrentItem());
        assertEquals(intro.getString(R.string.get_started), ((TextView) intro.findViewById(R.id.next_intro)).getText().toString());
        click(intro, R.id.next_intro);
        // IntroStatus is stored as the string "1" once get started is pressed.
        assertEquals("1", prefs("MyPref").getString("IntroStatus", ""));
        assertOpens(LoginScreen.class);
    }

    @Test
    public void loginWithDialCodeFromPickerOpensHome() {
        // The server record is given +44 to match the dial code the test picks.
        server.drivers.get(1).phone_code = "+44";
        LoginScreen login = open(LoginScreen.class);
        pickCountry(login, login.findViewById(R.id.country_code_text), "+44");
        assertEquals("+44", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());
        type(login, R.id.login_phone, "500000001");
        type(login, R.id.login_password, "driver123");
        click(login, R.id.sign_in_button);
        assertOpens(MainActivity.class);
        // Stored ID 1 shows the logged-in driver's profile was saved.
        assertEquals(1, prefs("MyPref").getInt("ID", 0));
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusal() {
        LoginScreen login = open(LoginScreen.class);
        // Empty fields are caught on the screen before any request, so their snackbars are there
        // at once without waiting.
        click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.phone_cant_empty), snackbar(login));
        type(login, R.id.login_phone, "500000001");
        click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.password_cant_empty), snackbar(login));
        type(login, R.id.login_password, "wrong");
        click(login, R.id.sign_in_button);
        // With both fields filled, the wrong password reaches the server and its refusal text
        // comes back.
        waitForSnackbar(login, "Phone number or password is wrong");
    }

    @Test
    public void loginRoutesByOnboardingFlags() {
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.login_phone, "500000001");
        type(login, R.id.login_password, "driver123");
        StubServer.Driver driver = server.drivers.get(1);
        // Each flag is restored before the next is cleared, checking the order: unverified phone
        // goes to OTP, then missing documents, then missing car, then inactive.
        driver.phone_verified = 0;
        click(login, R.id.sign_in_button);
        assertOpens(OtpVerificationScreen.class);
        driver.phone_verified = 1;
        driver.is_document_uploaded = 0;
        click(login, R.id.sign_in_button);
        assertOpens(UploadDocumentsScreen.class);
        driver.is_document_uploaded = 1;
        driver.is_car_added = 0;
        click(login, R.id.sign_in_button);
        assertOpens(AddDriverCar.class);
        driver.is_car_added = 1;
        driver.is_user_activated = 0;
        click(login, R.id.sign_in_button);
        // An inactive driver gets an alert dialog instead of a new screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.driver_not_activated),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, no driver is stored, the ID falling back to the 0 default.
        assertEquals(0, prefs("MyPref").getInt("ID", 0));
    }

    @Test
    public void forgotPasswordSuccessDialogLeadsToLogin() {
        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.forget_password);
        ForgotPassword forgot = open(ForgotPassword.class, nextScreen());
        type(forgot, R.id.login_phone, "500000001");
        click(forgot, R.id.change_password);
        Dialog[] dialog = new Dialog[1];
        // Waits until the latest dialog has a message_text view, passing over any dialog that
        // lacks one.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].findViewById(R.id.message_text) != null);
        assertEquals(forgot.getString(R.string.password_has_been_sent),
                ((TextView) dialog[0].findViewById(R.id.message_text)).getText().toString());
        // The server's stored password equals the one it generated, so the reset changed it.
        assertEquals(server.lastNewPassword, server.drivers.get(1).password);
        dialog[0].findViewById(R.id.okay).performClick();
        assertOpens(LoginScreen.class);
    }

    private OtpVerificationScreen openOtpForNewDriver() {
        signInSeededDriver();
        // Stored flags say phone unverified and documents missing, so a passed OTP leads to the
        // document upload.
        prefs("MyPref").edit().putInt("IsUserVerified", 0).putInt("IsDocumentUploaded", 0).commit();
        // The server record also needs phone_verified 0 so that verification sets it.
        server.drivers.get(1).phone_verified = 0;
        return open(OtpVerificationScreen.class);
    }

    private static void typeCode(OtpVerificationScreen otp, String code) {
        int[] digits = {R.id.otp_a, R.id.otp_b, R.id.otp_c, R.id.otp_d};
        // Each of the four boxes takes one character; a code shorter than four characters makes
        // substring throw.
        for (int i = 0; i < 4; i++) type(otp, digits[i], code.substring(i, i + 1));
    }

    @Test
    public void otpResendsAndVerifiesTheServerCode() {
        OtpVerificationScreen otp = openOtpForNewDriver();
        click(otp, R.id.verify_otp_button);
        // Verifying with empty boxes gives the screen's own empty-fields message.
        assertEquals(otp.getString(R.string.emtry_fields), snackbar(otp));
        click(otp, R.id.resend_code_text);
        waitForSnackbar(otp, "A new verification code was sent");
        // otpOf reads the code the server generated, which the test could not otherwise know.
        String code = server.otpOf(1);
        assertNotNull(code);
        // A wrong code adds one and wraps at 10000, padded to four digits: 0420 becomes 0421 and
        // 9999 becomes 0000, never equal to the real code.
        typeCode(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(otp, R.id.verify_otp_button);
        waitForSnackbar(otp, "The verification code is wrong");
        typeCode(otp, code);
        click(otp, R.id.verify_otp_button);
        assertOpens(UploadDocumentsScreen.class);
        assertEquals(1, server.drivers.get(1).phone_verified);
    }

    @Test
    public void otpChangesTheNumber() {
        OtpVerificationScreen otp = openOtpForNewDriver();
        click(otp, R.id.edit_number_text);
        // The edit link shows a dialog holding the country opener, the phone field and the change
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing change before a country is chosen gives the please choose country message.
        dialog.findViewById(R.id.change_number_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(otp.getString(R.string.please_choose_country), snackbar(otp));
        // The opener lives in the dialog, but the picker fragment goes into the activity's
        // manager, so the activity is passed.
        pickCountry(otp, dialog.findViewById(R.id.change_country), "+44");
        ((TextView) dialog.findViewById(R.id.change_phone_number)).setText("7400123456");
        dialog.findViewById(R.id.change_number_button).performClick();
        waitForSnackbar(otp, "A new verification code was sent");
        // The server now holds the new number and dial code, and a fresh OTP.
        assertEquals("7400123456", server.drivers.get(1).phone);
        assertEquals("+44", server.drivers.get(1).phone_code);
        assertNotNull(server.otpOf(1));

        // Clearing the OTP means the next non-null value can only come from the resend.
        server.drivers.get(1).otp = null;
        click(otp, R.id.resend_code_text);
        waitFor(() -> server.otpOf(1) != null);
        // The resend keeps the changed number and dial code rather than the old ones.
        assertEquals("7400123456", server.drivers.get(1).phone);
        assertEquals("+44", server.drivers.get(1).phone_code);
    }

    @Test
    public void otpOfNotActivatedDriverShowsTheDialogThenLogin() {
        OtpVerificationScreen otp = openOtpForNewDriver();
        // Documents done and activation off make the verified driver land on the not-activated
        // dialog.
        prefs("MyPref").edit().putInt("IsDocumentUploaded", 1).putInt("IsDriverActivate", 0).commit();
        // A known OTP lets the test type it without asking the server.
        server.drivers.get(1).otp = "1234";
        typeCode(otp, "1234");
        click(otp, R.id.verify_otp_button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(otp.getString(R.string.driver_not_activated), shadowOf(dialog).getMessage().toString());
        // The screen stays open while the dialog waits for an answer.
        assertFalse(otp.isFinishing());
        // Confirming the dialog opens login and finishes the OTP screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(LoginScreen.class);
        assertTrue(otp.isFinishing());
    }
}
