/*
 * Gives callers a screen's Toolbar, a title-resource setter and a way to add action views.
 */
package com.velrodex.sms.skin;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarHost {
    Toolbar getToolbar();

    void setTitleRes(int res);

    void addActionView(View actionView);
}
