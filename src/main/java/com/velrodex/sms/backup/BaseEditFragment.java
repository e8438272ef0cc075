/*
 * Base for toolbar-hosted pages that switch between normal and edit mode while the host activity
 * holds the mode state. onAttach casts the activity to ToolbarMenuHost, and goEditMode,
 * goNormalMode and isEditMode forward to it; modeChangeAfter runs after each switch into edit mode
 * and after each real switch back. The back key leaves edit mode before anything else gets it.
 * Each lifecycle step is logged under the subclass name, a resumed flag follows the view's state,
 * and the position argument is read in onCreate.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sms.base.ModeHost;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.onlinegallery.BaseFragment;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

public abstract class BaseEditFragment extends BaseFragment implements
        ModeHost {
    /**
     * Taken from the runtime class, so every lifecycle log line names the concrete subclass rather
     * than this base.
     */
    protected String logTag = getClass().getSimpleName();

    public static final String ARG_POSITION = "position";

    protected static final int TYPE_DEFAULT = 0;

    protected static final int TYPE_ZERO_ALT = 0;

    /**
     * Set true in onResume and cleared in onAttach and onDestroyView; isViewResumed reports it.
     */
    private boolean resumed = false;
    /**
     * Read only in onAttach, so setHasMenu changes the options menu only when called before the
     * fragment attaches.
     */
    private boolean hasOptionsMenu = true;
    private int position;

    public abstract void handleIntent(Intent intent);

    public abstract String getFragmentTitle();

    public void exitEditMode() {
        goNormalMode();
    }

    @Override
    protected void refreshBackground() {
    }

    /**
     * Default false leaves a back press outside edit mode to the host; subclasses return true to
     * consume it.
     */
    public boolean canHandleBack() {
        return false;
    }

    /**
     * Pages that return true get the host's connection-event broadcasts through onConnectEvent.
     */
    public boolean handlesConnectEvent() {
        return false;
    }

    public void onConnectEvent(Intent intent) {
    }

    public String getSelectTitle() {
        return getString(ResourceIds.StringRes.global_select);
    }

    public View getCustomView() {
        return null;
    }

    public boolean isViewResumed() {
        return resumed;
    }

    /**
     * A back press first leaves edit mode and is consumed; outside edit mode the result comes from
     * canHandleBack. Any other key returns false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode()) {
                exitEditMode();
                return true;
            } else {
                return canHandleBack();
            }
        }
        return false;
    }

    public void setHasMenu(boolean has) {
        hasOptionsMenu = has;
    }

    /**
     * Makes the host activity rebuild its options menu so it reflects the page's current state.
     */
    protected void refreshOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    public void refreshUi() {
        refreshBackground();
        refreshOptionsMenu();
    }

    @Override
    public void goEditMode() {
        // The mode itself lives in the host; modeChangeAfter then lets the page react, and runs on
        // every call here.
        listener.goEditMode();
        modeChangeAfter();
    }

    @Override
    public void goNormalMode() {
        // Captured before the switch so modeChangeAfter runs only when the page really was in edit
        // mode.
        boolean editMode = isEditMode();
        listener.goNormalMode();

        if (editMode) {
            modeChangeAfter();
        }

    }

    @Override
    public boolean isEditMode() {
        // Without a listener, before attach or when the activity is not a ToolbarMenuHost, the
        // page reports normal mode.
        if (listener != null) {
            return listener.isEditMode();
        }
        return false;

    }

    protected static final int TYPE_ONE = 1;

    protected static final int TYPE_TWO = 2;

    protected static final int TYPE_THREE = 3;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logMessage(logTag, "onActivityCreated");
    }

    public ToolbarMenuHost listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (ToolbarMenuHost) activity;
        } catch (ClassCastException e) {
            AppLog.logMessage(logTag,
                    "activity not cast OnActSelectedListener");
        }
        AppLog.logMessage(logTag, "onAttach");
        resumed = false;
        if (hasOptionsMenu) {
            setHasOptionsMenu(hasOptionsMenu);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments position becomes 1; with arguments that lack the key, Bundle.getInt
        // yields 0.
        position = getArguments() != null ? getArguments().getInt(
                ARG_POSITION) : 1;
        AppLog.logMessage(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.logMessage(logTag, "onCreateView");
        // Returns no view here, so a subclass that shows content must override this.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMessage(logTag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(logTag, "onDestroyView");
        resumed = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logMessage(logTag, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logMessage(logTag, "onResume");
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logMessage(logTag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logMessage(logTag, "onStop");
    }

}
