/*
 * Keeps the app's chosen locale and writes it into a context's resource configuration.
 * applySavedLocale reads the saved preference once per process, makes it the JVM default, and on
 * every call rewrites the given context to the current default. applyLocale sets a new default and
 * rewrites the context at once. defaultLocale holds the default captured when the class loads,
 * before either method changes it.
 */
package com.velrodex.sms.ui.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import com.velrodex.sms.util.AppUtils;

import java.util.Locale;

public final class LocaleHelper {
    @NotNull
    public static final LocaleHelper INSTANCE = new LocaleHelper();

    @SuppressLint("ConstantLocale")
    @NotNull
    private static final Locale defaultLocale;
    /**
     * Set by the first applySavedLocale call and never reset, so a later preference change reaches
     * the default only through applyLocale.
     */
    private static boolean localeApplied;

    static {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        defaultLocale = locale;
    }

    private LocaleHelper() {
    }

    private final Locale readPrefLocale(Context context) {
        Locale appLocale = AppUtils.getLocalePrefLanguage(context);
        Intrinsics.checkNotNullExpressionValue(appLocale, "getLocalePrefLanguage(...)");
        return appLocale;
    }

    private final Context updateContextLocale(Context context, Locale locale) {
        Locale contextLocale = LocaleUtils.getContextLocale(context);
        // Only an Application context that already matches is returned untouched; any other
        // context, such as an activity, is always rewritten even when its locale matches.
        if (Intrinsics.areEqual(contextLocale, locale) && (context instanceof Application)) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Intrinsics.checkNotNull(configuration);
        LocaleUtils.setConfigLocale(configuration, locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLayoutDirection(locale);
            // The configuration is updated in place on the context's own Resources, which is why
            // the same context object is returned.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    @NotNull
    public final Locale getLocale(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return readPrefLocale(context);
    }

    @NotNull
    public final Locale getDefaultLocale() {
        return defaultLocale;
    }

    // The preferred locale becomes the process default only on the first call.
    @NotNull
    public final Context applySavedLocale(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!localeApplied) {
            Locale.setDefault(readPrefLocale(context));
            localeApplied = true;
        }
        // Reads the default back rather than the preference, so a locale set earlier by
        // applyLocale stays in effect for later calls.
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        return updateContextLocale(context, locale);
    }

    @NotNull
    public final Context applyLocale(@NotNull Context context, @NotNull Locale locale) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(locale, "locale");
        // Changing the process default also makes later applySavedLocale calls reuse this locale.
        Locale.setDefault(locale);
        return updateContextLocale(context, locale);
    }
}
