/*
 * Shows a static screen inflated from the about_act layout within the BaseEditFragment mode
 * framework. It has no edit mode, so the mode hooks do nothing, isEditMode always reports false,
 * and option selections are left unhandled.
 */
package com.velrodex.sms.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;

import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.common.R;

public class AboutFragment extends BaseEditFragment {

    /**
     * Group id for the single action item that addNormalBarItem adds.
     */
    private static final int MENU_ITEM_ID = 0;

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * In normal mode, adds one always-visible action item titled "2", then inflates the
     * menu_scrolling items into the same menu. It returns null rather than the menu.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        MenuItem item;
        item = menu.add(MENU_ITEM_ID, 0, 0, "2");
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        getActivity().getMenuInflater().inflate(R.menu.menu_scrolling,menu);
        return null;
    }

    @Override
    public String getFragmentTitle() {
        return "test";
    }

    @Override
    public void goEditMode() {

    }

    @Override
    public void goNormalMode() {

    }


    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.about_act, null);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {
    }
}
