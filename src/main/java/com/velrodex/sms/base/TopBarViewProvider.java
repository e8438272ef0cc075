/*
 * Declares how a screen finds or builds its top bar views, builds normal and edit-mode bar views
 * into a container, sets up the top and bottom bars, and refreshes the top bar content.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Creates and initializes the top and bottom bar views.
 */
public interface TopBarViewProvider {

    List<View> findTopBarViews(Context activity, View rootView);

    List<View> createNormalBarViews(ViewGroup container, Context context);

    List<View> createEditBarViews(ViewGroup container, Context context);

    void initTopBar(Context activity);

    void initBottomBar(Context activity);

    void updateTopBarViewContent();
}
