package com.velrano.smartlab.ucellb2c.controller.network;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given locale, for an activity's attachBaseContext.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = setConfiguration(new Configuration(context.getResources().getConfiguration()), locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }

    /**
     * Sets the locale (and its layout direction) on the configuration and returns it.
     */
    public static Configuration setConfiguration(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
        return configuration;
    }
}
