/*
 * Builds a search bar made of a text field with a leading search icon and a close button that
 * clears the text. The constructors inflate one layout and show the close button only while the
 * text would be non-empty; configure later discards those views, inflates a second layout and
 * styles it from a SkinHost, tinting the background and search icon with the skin text color.
 * After configure, searchEdit and closeButton point to the new views, while searchBar still refers
 * to the view found in initViews.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class SearchPanel extends LinearLayout {

    private View panelView;
    private EditText searchEdit;
    private ImageButton closeButton;
    private FrameLayout searchBar;


    public SearchPanel(Context context) {
        super(context);
        initViews();
    }

    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated layout to the panel, so findViewById below
        // searches it.
        panelView = inflater.inflate(ResourceIds.LayoutRes2.search_panel, this);


        searchBar = (FrameLayout) findViewById(ResourceIds.IdRes.search_bar);
        searchBar.setBackgroundResource(ResourceIds.DrawableRes2.sms_timer_top_bg);
        // Padding is 15, 5, 30 and 5 dp scaled by display density and truncated to int, e.g.
        // density 2.0 gives 30, 10, 60 and 10 pixels.
        searchBar.setPadding((int) (15 * AppUtils.getDisplayDensity()),
                (int) (5 * AppUtils.getDisplayDensity()),
                (int) (30 * AppUtils.getDisplayDensity()),
                (int) (5 * AppUtils.getDisplayDensity()));


        final ImageButton closeBtn = (ImageButton) findViewById(ResourceIds.IdRes.btnClose);
        closeBtn.setImageResource(ResourceIds.DrawableRes2.btn_search_cancel);


        searchEdit = (EditText) findViewById(ResourceIds.IdRes.edSearch);
        searchEdit.setBackgroundResource(ResourceIds.DrawableRes2.stab_edt);


        Drawable drawable = ContextCompat.getDrawable(getContext(), ResourceIds.DrawableRes2.ic_contact_search);
        // setCompoundDrawables uses whatever bounds the drawable already has, so they are set to
        // its intrinsic size first or the icon could draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Computes the length after the edit: old length minus the replaced count plus the
                // added count, e.g. deleting both characters of "ab" gives 2 - 2 + 0 = 0 and hides
                // the button.
                if (s.length() - count + after > 0) {

                    closeBtn.setVisibility(View.VISIBLE);

                } else {

                    closeBtn.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which hides the button again.
                searchEdit.setText("");
            }
        });

    }

    private void setCloseDrawable(Drawable drawable) {
        closeButton.setImageDrawable(drawable);
    }

    public void onAttachHost(SkinHost host, int flags) {

    }

    public void configure(SkinHost skinHost) {
        // Drops the views from initViews so the second layout replaces them instead of stacking
        // under them.
        removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL);

        panelView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.search_panel_layout, this);

        closeButton = (ImageButton) findViewById(ResourceIds.IdRes.btnClose);
        // closeButton is assigned only here, so setCloseDrawable works only after configure has
        // run.
        closeButton.setImageDrawable(skinHost.getCustomDrawable(ResourceIds.StringRes.dr_nav_close));

        searchEdit = (EditText) findViewById(ResourceIds.IdRes.edSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here visibility is decided after the change from the final text rather than from
                // a predicted length.
                if (!TextUtils.isEmpty(s.toString())) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");

            }
        });

        // The skin text color tints the background and the search icon and is also used for the
        // typed text.
        int color = skinHost.getTineSkin().getTextColor();
        setEidtBg(ColorStyles.tintDrawable(skinHost.getCustomDrawable(ResourceIds.StringRes.dr_bg_contact_add), color));
        setSearchDrawable(ColorStyles.tintDrawable(skinHost.getCustomDrawable(ResourceIds.StringRes.dr_nav_search_gray), color));
        searchEdit.setCompoundDrawablePadding((int) getResources().getDimension(ResourceIds.DimenRes.search_edit_drawable_padding));
        searchEdit.setTextColor(color);
        // The hint uses the same text color passed through withAlpha with 127.
        searchEdit.setHintTextColor(CommonUtils.withAlpha(color, 127));
        // Size is given in pixels because getDimension already returns a pixel value.
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIds.DimenRes.t3));
        searchEdit.setHint(MmsApp.getAppContext().getString(ResourceIds.StringRes.menu_search));
        setBg(ThemeColors.getListBackground(getContext(), skinHost));

    }

    public void setBg(Drawable drawable) {

    }

    public void setEidtBg(Drawable drawable) {
        // Uses searchEdit, so after configure this affects the new edit field.
        searchEdit.setBackgroundDrawable(drawable);

    }

    public void setSearchBg(Drawable drawable) {
        searchBar.setBackgroundDrawable(drawable);
    }

    public void setSearchDrawable(Drawable searchDrawable) {
        // Unlike setCompoundDrawables, this sets the icon's bounds to its intrinsic size itself,
        // so the tinted drawable needs no setBounds call.
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
    }

}
