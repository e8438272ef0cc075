package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the search field of a SearchPanel: the close button shows only while there is text.
 */
public class SearchTextWatcher implements TextWatcher {

    private final View panel;
    private final View btnClose;

    public SearchTextWatcher(View panel, View btnClose) {
        this.panel = panel;
        this.btnClose = btnClose;
        btnClose.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        btnClose.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
