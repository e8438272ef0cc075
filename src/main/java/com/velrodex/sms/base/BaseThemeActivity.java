package com.velrodex.sms.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Base of the app's themed screens: the skin, the toolbar with its normal and edit modes, and
 * batch selection, as BatchSelectActivity and its bases provide them; plus the fragment stack
 * that screens hosting one fragment at a time use (root fragment, show/hide, replace, pop).
 */
public abstract class BaseThemeActivity extends BatchSelectActivity {

    /**
     * Puts the fragment in the container as the root of its stack, unless a fragment of the same
     * class is already there (for example after a restore).
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(fragment.getClass().getName()) != null) {
            return;
        }
        fm.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in the container (adding it when needed) and hides the others there.
     */
    public void showHideFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != fragment && f.getId() == containerId) {
                ft.hide(f);
            }
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment, fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Replaces the top fragment of the container by the given one; the replaced one is gone, so
     * back does not return to it.
     */
    public void startWithPop(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Pops the last fragment put on the back stack; false when there is none.
     */
    public boolean pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * The visible fragment added last, or null.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
