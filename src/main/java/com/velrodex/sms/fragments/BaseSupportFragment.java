package com.velrodex.sms.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's support-library fragments (onlinegallery.BaseFragment and the fragment chain
 * built on it, WebPageFragment).
 */
public class BaseSupportFragment extends Fragment {
    private boolean lazyInitDone;

    /**
     * True while the fragment is resumed and shown to the user: not hidden, not a hidden page of a
     * pager, and inside a parent fragment that is itself visible.
     */
    public boolean isSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof BaseSupportFragment ? ((BaseSupportFragment) parent).isSupportVisible() : parent.isVisible());
        return isResumed() && !isHidden() && getUserVisibleHint() && parentVisible;
    }

    /**
     * Called once, the first time the fragment is visible to the user (see isSupportVisible), for
     * work that pages of a pager should only do when shown.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /**
     * Called on every resume during which the fragment is visible to the user (after
     * onLazyInitView the first time), for pages that refresh what they show.
     */
    public void onVisibleRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyInitDone && isSupportVisible()) {
            lazyInitDone = true;
            onLazyInitView(null);
        }
        if (isSupportVisible()) {
            onVisibleRefresh();
        }
    }

    /**
     * Offers a back press to the fragment. Returns true when the fragment consumed it; a plain
     * fragment has nothing to go back from, so the host handles it.
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * Receives the result of a screen this fragment's host opened for it (request code, result
     * code, extras). Subclasses that wait for one override it; by default there is none to handle.
     */
    public void onSettingsResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Hides the soft keyboard shown for this fragment's views.
     */
    protected void hideKeyboard() {
        View view = getView();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the fragment in the container over this one, which is hidden, on the back stack:
     * closeFragment (or back) returns to this one.
     */
    protected void loadFragment(int containerId, Fragment fragment) {
        getParentFragmentManager().beginTransaction().hide(this).add(containerId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Closes this fragment: goes back to the entry under it on its manager's back stack.
     */
    protected void closeFragment() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
