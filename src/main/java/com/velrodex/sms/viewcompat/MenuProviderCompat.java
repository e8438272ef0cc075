/*
 * Static addMenu and removeMenu take a provider and a menu; both bodies are empty, leaving their
 * arguments untouched.
 */
package com.velrodex.sms.viewcompat;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderCompat {
    public static void addMenu(MenuProvider provider, @NonNull Menu menu) {
    }

    public static void removeMenu(MenuProvider provider, @NonNull Menu menu) {
    }
}
