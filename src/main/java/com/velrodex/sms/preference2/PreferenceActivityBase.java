/*
 * Hosts a preference fragment in an inflated layout that also holds an ad slot, and colors that
 * layout with the skin's day or night background. onCreate applies the default preference style
 * and inflates the layout. It fills the ad slot when ads are enabled, then swaps any restored
 * preference fragment for a new ScrollablePreferenceFragment built from the current mode. The
 * activity registers itself as that fragment's fallback creator. Subclasses supply preferences
 * through onCreatePreference, and once onCreate has run they may push a ready screen with
 * setPreferenceScreen.
 */
package com.velrodex.sms.preference2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PreferenceScreenView;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

/**
 * Base activity hosting a preference fragment.
 */
public abstract class PreferenceActivityBase extends SkinActivity implements PreferenceScreenView {
    /**
     * Mode handed to the fragment constructor. It is read only in onCreate, so setMode must be
     * called before onCreate for it to take effect.
     */
    int mode = BasePreferenceFragment.MODE_FLAT;
    /**
     * Root of the inflated layout, returned by getContentView; it stays null until onCreate has
     * inflated it.
     */
    private View container;
    View mAdView;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void changeView() {

    }

    @Override
    public void changeView(String cls) {

    }

    @Override
    public View getContentView() {
        return container;
    }

    public interface PreferenceDrawableCallback {
        public void apply(Drawable drawable);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set after super.onCreate but before inflating, so the inflated views
        // resolve their attributes against the preference style.
        setTheme(PreferenceStyle.getDefaultStyle());
        LayoutInflater inflater = LayoutInflater.from(this);

        container = inflater.inflate(ResourceIds.LayoutRes2.preference_custom_fragment, null);
        mAdView = container.findViewById(ResourceIds.IdRes.ll_ad);
        if (AdConfigManage.isAdEnabled()) {
            AppUtils.showWeightedAd(this, mAdView);
        }
        setContentView(container);
        initSuper();
        // A new fragment is built on every create. Any restored one under the tag is removed
        // synchronously first, so only one instance stays attached. A restored preference dialog
        // targets that old fragment, which has no preferences, so it is removed with it.
        preferenceFragment = new ScrollablePreferenceFragment(mode);
        preferenceFragment.setFallbackCreator(this);
        preferenceFragment.handleScrollIntent(getIntent());

        FragmentManager fragmentManager = getSupportFragmentManager();
        // This transaction is committed only after the synchronous removal below, so the new
        // fragment is never attached beside the restored one.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("preferenceFragment");
        if (fragment != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction().remove(fragment);
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored.getTargetFragment() == fragment) {
                    removal.remove(restored);
                }
            }
            removal.commitNow();
        }
        // commit is asynchronous, so the new fragment attaches after onCreate returns rather than
        // during this call.
        fragmentTransaction.replace(ResourceIds.IdRes.content, preferenceFragment, "preferenceFragment").commit();


        // Starts with the day background color and switches to the dark variant when night mode is
        // active or the page uses a night skin.
        int c8 = getResources().getColor(ResourceIds.ColorRes.c8);
        if (com.velrodex.sms.base.NightModeManager.isNightModeActive() || NightModeManager.isNightSkinPage(null)) {
            c8 = getResources().getColor(ResourceIds.ColorRes.c8_dark);
        }
        container.setBackgroundColor(c8);
    }

    /**
     * Alternative entry that only applies the transparent preference style. It inflates no layout
     * and adds no fragment, so getContentView and preferenceFragment stay null after it.
     */
    public void onCreate(Bundle savedInstanceState, boolean makePreviewsGlobal) {
        super.onCreate(savedInstanceState);
        setTheme(ResourceIds.AnimResources.transparentPreferenceStyle);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public abstract void onCreatePreference(Bundle bundle, PreferenceManager pm, String rootKey);


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Forwards to the fragment built in onCreate; before onCreate the field is null and this call
     * throws.
     */
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        preferenceFragment.setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void setTheme(@StyleRes int resid) {
        super.setTheme(resid);
    }

    /**
     * Fragment created in onCreate and replaced by a new instance on every create.
     */
    public ScrollablePreferenceFragment preferenceFragment;

}
