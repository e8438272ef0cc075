/*
 * Search bar that inflates the search_panel layout into itself. It skins the bar, close button and
 * edit field with drawables that AppUtils looks up by name, and puts a search icon at the field's
 * left. Typing is watched by a SearchTextWatcher given the close button, and the close button's
 * clicks go to a SearchClearListener given the field.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;

public class SearchPanel extends LinearLayout {


    public SearchPanel(Context context) {
        super(context);
        initView();
    }

    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_panel, this);
        FrameLayout frameLay = (FrameLayout) findViewById(R.id.search_bar);
        frameLay.setBackgroundDrawable(AppUtils.getDrawable("sms_timer_top_bg"));
        // Insets scale with density and are truncated: at density 2 they are 30, 10 and 60 pixels,
        // and at 1.5 the first is 22.
        int len1 = (int) (15 * AppUtils.getDensity());
        int len2 = (int) (5 * AppUtils.getDensity());
        int len3 = (int) (30 * AppUtils.getDensity());

        // Applied as left len1, top and bottom len2, right len3.
        frameLay.setPadding(len1, len2, len3, len2);
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setBackgroundDrawable(AppUtils.getDrawable("btn_search_cancel"));
        final EditText edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setBackgroundDrawable(AppUtils.getDrawable("stab_edt"));
        Drawable drawable = AppUtils.getDrawable("ic_contact_search");
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
        edSearch.setCompoundDrawables(drawable, null, null, null); //设置左图标

        edSearch.addTextChangedListener(new SearchTextWatcher(this, btnClose));

        btnClose.setOnClickListener(new SearchClearListener(this, edSearch));

    }

}
