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
     * Closes this fragment: goes back to the entry under it on its manager's back stack.
     */
    protected void closeFragment() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
