package com.velnoria.solodriver;

import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.PaymentScreen;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.SplashScreen;
import com.velnoria.solodriver.classes.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

    private void startSplash() {
        open(SplashScreen.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void firstRunAsksForTheLanguage() {
        startSplash();
        assertOpens(SelectLanguageScreen.class);
    }

    @Test
    public void introSeenGoesToLogin() {
        prefs("MyPref").edit().putString("IntroStatus", "1").commit();
        startSplash();
        assertOpens(LoginScreen.class);
    }

    @Test
    public void endedRideGoesToPayment() {
        prefs("BookingResponse").edit().putInt("BookingId", 11).putInt("Status", Constants.END_RIDE).commit();
        startSplash();
        assertOpens(PaymentScreen.class);
    }
}
