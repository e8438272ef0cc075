/*
 * Tracks the locale an activity was built with and recreates the activity when Locale.getDefault()
 * has moved away from it. Context wrapping and locale switching go through LocaleHelper. One
 * HcLangAppCompatDelegate is created on the first wrapDelegate call and reused for every later
 * one.
 */
package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.HcLangAppCompatDelegate;

import java.util.Locale;

public final class DefaultLocaleManager implements AppLocaleManager {

    private Locale currentLocale;

    private AppCompatDelegate cachedDelegate;

    public DefaultLocaleManager() {
        Locale locale = Locale.getDefault();
        this.currentLocale = locale;
    }

    @Override
    public Context wrapBaseContext(Context newBase) {
        return LocaleHelper.INSTANCE.applySavedLocale(newBase);
    }

    @Override
    public Context wrapApplicationContext(Context applicationContext) {
        return applicationContext;
    }

    @Override
    public void setActivityLocale(Activity activity, Locale newLocale) {
        LocaleHelper.INSTANCE.applyLocale(activity, newLocale);
        this.currentLocale = newLocale;
        // Recreating rebuilds the activity's views so they pick up the new locale.
        activity.recreate();
    }

    @Override
    public void applyLocaleIfChanged(Activity activity) {
        // onPaused stores the default at pause time, so when the two are called in that order,
        // this recreates only if the default changed while paused.
        if (this.currentLocale.equals(Locale.getDefault())) {
            return;
        }
        activity.recreate();
    }

    @Override
    public void onActivityInit(Activity activity) {
    }

    @Override
    public AppCompatDelegate wrapDelegate(AppCompatDelegate delegate) {
        AppCompatDelegate appCompatDelegate = this.cachedDelegate;
        // The first delegate passed in is wrapped and kept; later calls return that same wrapper
        // and ignore their argument.
        AppCompatDelegate hcLangAppCompatDelegate = appCompatDelegate == null ? new HcLangAppCompatDelegate(delegate) : appCompatDelegate;
        this.cachedDelegate = hcLangAppCompatDelegate;
        return hcLangAppCompatDelegate;
    }

    @Override
    public void onPaused() {
        this.currentLocale = Locale.getDefault();
    }
}
