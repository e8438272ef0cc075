/*
 * Bundles what one tab needs: a title, two int icon resource values and a Fragment, each with a
 * plain getter and setter that do no checks.
 */
package com.velrodex.sms.model2;

import androidx.fragment.app.Fragment;

public class TabEntry {
    private int normalIconRes;
    private int iconRes;
    private String title;
    private Fragment fragment;

    /**
     * Sends every argument through its public setter instead of assigning the field, so a subclass
     * that overrides a setter also affects construction.
     */
    public TabEntry(String title, int normalIconRes, int iconRes, Fragment fragment) {
        setTitle(title);
        setNormalIconRes(normalIconRes);
        setIconRes(iconRes);
        setFragment(fragment);
    }

    public int getNormalIconRes() {
        return normalIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
