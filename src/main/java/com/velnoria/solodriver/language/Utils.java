package com.velnoria.solodriver.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class Utils {

    /**
     * Returns a Context whose configuration has the given language. An empty language (none chosen
     * yet) keeps the context as it is.
     */
    public static Context changeLanguage(Context context, String language) {
        if (language.equals("")) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
