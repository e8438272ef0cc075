package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.velrodex.sms.ui.base.LocaleHelper;

/**
 * AppCompat delegate that hands every call to the activity's own delegate, and applies the app's
 * chosen locale again to the context AppCompat builds in attachBaseContext2 (AppCompat's night-mode
 * configuration would otherwise drop it). In this package because AppCompatDelegate's constructor is
 * package-private.
 */
public class HcLangAppCompatDelegate extends AppCompatDelegate {
    private final AppCompatDelegate superDelegate;

    public HcLangAppCompatDelegate(AppCompatDelegate superDelegate) {
        this.superDelegate = superDelegate;
    }

    @Override
    public Context attachBaseContext2(Context context) {
        return LocaleHelper.INSTANCE.applySavedLocale(superDelegate.attachBaseContext2(context));
    }

    @Override
    public void attachBaseContext(Context context) {
        superDelegate.attachBaseContext(context);
    }

    @Override
    public void setTheme(int themeResId) {
        superDelegate.setTheme(themeResId);
    }

    @Override
    public Context getContextForDelegate() {
        return superDelegate.getContextForDelegate();
    }

    @Override
    public int getLocalNightMode() {
        return superDelegate.getLocalNightMode();
    }

    @Override
    public ActionBar getSupportActionBar() {
        return superDelegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        superDelegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return superDelegate.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        superDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        superDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        superDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        superDelegate.onStart();
    }

    @Override
    public void onStop() {
        superDelegate.onStop();
    }

    @Override
    public void onPostResume() {
        superDelegate.onPostResume();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return superDelegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        superDelegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        superDelegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        superDelegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        superDelegate.addContentView(v, lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        superDelegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        superDelegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        superDelegate.onDestroy();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return superDelegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return superDelegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return superDelegate.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return superDelegate.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        superDelegate.installViewFactory();
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return superDelegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        superDelegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return superDelegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        superDelegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean applyDayNight() {
        return superDelegate.applyDayNight();
    }

    @Override
    public void setLocalNightMode(int mode) {
        superDelegate.setLocalNightMode(mode);
    }
}
