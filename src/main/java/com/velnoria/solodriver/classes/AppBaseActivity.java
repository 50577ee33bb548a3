/*
 * Base activity that applies the saved locale and checks connectivity and session state.
 * attachBaseContext wraps the incoming context with the stored locale code before the activity
 * uses its resources. onResume then saves the locale code again from the stored language choice.
 * It opens NetworkActivity when offline and LoginScreen when the session flag is inactive. All of
 * these values come from HelperClass preferences, so every screen that extends this class shares
 * them.
 */
package com.velnoria.solodriver.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.NetworkActivity;
import com.velnoria.solodriver.language.Utils;

import java.util.Locale;

public class AppBaseActivity extends AppCompatActivity {

    private Activity mActivity;
    String language;
    Context context = getBaseContext();

    @Override
    protected void attachBaseContext(Context newBase)
    {
        this.context = newBase;
        // Reads the code saved by HelperClass.setLocaleLanguage; this is an empty string until one
        // has been saved.
        language = HelperClass.getLocaleLanguage(newBase);
        super.attachBaseContext(Utils.changeLanguage(newBase,language));
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
    }
    @Override
    protected void onResume() {//overriding to apply the selected language
        super.onResume();
        mActivity = this;
        checkConnection();
        // Maps the stored language choice to a locale code: english gives "en", and arabic, an
        // empty value or anything else gives "ar".
        if(HelperClass.getLanguage(mActivity).equals(Constants.ENGLISH))
        {
            HelperClass.setLocaleLanguage(mActivity,"en");
        }
        else if(HelperClass.getLanguage(mActivity).equals(Constants.ARABIC))
        {
            HelperClass.setLocaleLanguage(mActivity,"ar");
        }
        else
        {
            HelperClass.setLocaleLanguage(mActivity,"ar");
        }
        // Only SESSION_INACTIVE (1) redirects; the stored default 0 equals SESSION_ACTIVE and
        // leaves the user on this screen.
        if(HelperClass.getSessionExpired(mActivity).equals(Constants.SESSION_INACTIVE)) {
            startActivity(new Intent(mActivity, LoginScreen.class));
        }
    }



    private void checkConnection() {// Checking Network state
        boolean isConnected = CheckConnectivity.isConnected();
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {// when no network Connected
        if (!isConnected) {
            startActivity(new Intent(getApplicationContext(), NetworkActivity.class));
            overridePendingTransition(0,0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
