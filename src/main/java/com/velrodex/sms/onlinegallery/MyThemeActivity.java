/*
 * Hosts a theme list fragment in a skinned activity and forwards the base class's menu and options
 * callbacks to that fragment; callers open it through launch, which starts it for a result with a
 * mode and a suffix in the intent extras.
 */
package com.velrodex.sms.onlinegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.res.ResourceIds;

public class MyThemeActivity extends SkinActivity {

    private MyThemesFragment themeFragment;

    public static int requestCode = 77;
    public final static int MODE_ZERO = 0;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;

    /**
     * The context must be an Activity, because it is cast to one to start this screen for a result
     * under requestCode, and the result comes back to that activity with the same code.
     */
    public static void launch(Context context, int modeOne, String suffix) {
        Intent intent = new Intent(context, MyThemeActivity.class);
        intent.putExtra("mode", modeOne);
        intent.putExtra("suffix", suffix);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.mythemes_main_activity);
        initSuper();

        // The menu callbacks below all call into this fragment, so they depend on onCreate having
        // run first.
        themeFragment = new MyThemesFragment();
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.IdRes.content, themeFragment).commit();

        updateTitle(getString(ResourceIds.StringRes.pref_my_theme_title));
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return themeFragment.addEditBarItem(menu);
    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return themeFragment.onOptionsItemSelected(featureId);
    }


    @Override
    public Menu addNormalBarItem(Menu menu) {
        return themeFragment.addNormalBarItem(menu);
    }

    @Override
    public void modeChangeAfter() {

    }
}
