package com.velrano.smartlab.ucellb2c.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language ("ru", "uz" or "en") independently of the system locale.
 * DeviceDataPreferences must be initialised first.
 */
public class LocaleHelper {

    /**
     * Applies the stored language.
     */
    public static Context onAttach(Context context) {
        return setLocale(context, DeviceDataPreferences.getLang());
    }

    /**
     * Stores the language, so screens created afterwards use it, and applies it: the given
     * context's resources are updated in place, and a context built on that configuration is
     * returned for attachBaseContext.
     */
    public static Context setLocale(Context context, String language) {
        DeviceDataPreferences.setLang(language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
