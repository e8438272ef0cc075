/*
 * Contract for per-activity locale handling: wrapping base and application contexts, switching an
 * activity's locale, reacting to locale changes across pause and resume, and wrapping its
 * AppCompatDelegate.
 */
package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

public interface AppLocaleManager {

    Context wrapBaseContext(Context newBase);

    Context wrapApplicationContext(Context applicationContext);

    void setActivityLocale(Activity activity, Locale newLocale);

    void applyLocaleIfChanged(Activity activity);

    void onActivityInit(Activity activity);

    AppCompatDelegate wrapDelegate(AppCompatDelegate systemDelegate);

    void onPaused();
}
