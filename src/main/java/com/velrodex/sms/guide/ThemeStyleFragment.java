/*
 * Shows the theme guide page, offering day, black and night, each as an icon plus radio button.
 * onCreateView inflates the shared guide layout, then findViews binds the views and initViewState
 * fills them and restores the current choice. Each selection goes to the GuideCallback through
 * onHighlightChanged, which lets the host update the other pages. The next link moves the pager to
 * page 1.
 */
package com.velrodex.sms.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppUtils;

public class ThemeStyleFragment extends Fragment implements View.OnClickListener {
    /**
     * Slot two of the layout is black (1) and slot three is night (2). These codes are also
     * compared in ConversationStyleFragment and GuideActivity.
     */
    public static final int STYLE_DAY = 0;
    public static final int STYLE_BLACK = 1;
    public static final int STYLE_NIGHT = 2;

    private ImageView dayIcon;
    private ImageView blackIcon;
    private ImageView nightIcon;
    private AppCompatRadioButton dayButton;
    private AppCompatRadioButton blackButton;
    private AppCompatRadioButton nightButton;
    private View rootView;
    /**
     * Null after the no-argument constructor; the page then keeps its own selection and reports
     * nothing.
     */
    private GuideCallback listener;

    public ThemeStyleFragment() {
    }

    public ThemeStyleFragment(GuideCallback listener) {
        this.listener = listener;
    }

    /**
     * Icons are fixed images for each slot. On Android versions before Q the night button gets a
     * separate label.
     */
    private void initViewState() {
        dayIcon.setImageResource(DrawableRes2.start_list);
        blackIcon.setImageResource(DrawableRes2.start_list_black);
        nightIcon.setImageResource(DrawableRes2.start_list_night);
        dayButton.setText(getString(StringRes.guide_write_style_str));
        blackButton.setText(getString(StringRes.guide_black_style_str));
        String tv = getString(StringRes.guide_day_night_style_str);
        if (!AppUtils.isAndroidQOrLater()) {
            tv = getString(StringRes.guide_day_night_low_android_str);
        }
        nightButton.setText(tv);
        dayIcon.setOnClickListener(this);
        blackIcon.setOnClickListener(this);
        nightIcon.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        blackButton.setOnClickListener(this);
        nightButton.setOnClickListener(this);
        // Restores the host's stored theme, so a rebuilt view shows the earlier choice. Without a
        // listener it starts on day.
        selectStyle(listener != null ? listener.getCurrentPage() : STYLE_DAY);
    }

    /**
     * Uses the same view ids as ConversationStyleFragment because both inflate
     * guide_fragment_layout.
     */
    private void findViews() {
        TextView title = (TextView) rootView.findViewById(IdRes.guide_title);
        TextView subTitle = (TextView) rootView.findViewById(IdRes.guide_sub_title);
        TextView bottomTip = (TextView) rootView.findViewById(IdRes.guide_bottom_tip_tv);
        TextView next = (TextView) rootView.findViewById(IdRes.guide_next_tv);
        dayIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_one_iv);
        blackIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_two_iv);
        nightIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_three_iv);
        dayButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_one_btn);
        blackButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_two_btn);
        nightButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_three_btn);
        rootView.findViewById(IdRes.guide_radio_ly).setVisibility(View.VISIBLE);
        title.setText(getString(StringRes.guide_title_str));
        subTitle.setText(getString(StringRes.guide_app_style_select_str));
        // The tip text is passed through AppUtils.toHalfWidth before it is shown.
        bottomTip.setText(AppUtils.toHalfWidth(getString(StringRes.guide_go_theme_store_tip_str)));
        next.setText(getString(StringRes.guide_next_str) + " \u300b");
        next.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes2.guide_fragment_layout, container, false);
        findViews();
        initViewState();
        return rootView;
    }

    /**
     * Unchecks all three buttons and unselects all three icons, so only the style marked
     * afterwards stays highlighted.
     */
    private void clearSelection() {
        dayButton.setChecked(false);
        blackButton.setChecked(false);
        nightButton.setChecked(false);
        dayIcon.setSelected(false);
        blackIcon.setSelected(false);
        nightIcon.setSelected(false);
    }

    /**
     * 统一控制选中的按钮或者图标
     */
    private void selectStyle(int style) {
        // Clears the slots first, then notifies the listener, then marks one slot. For example,
        // style 2 reaches the listener and checks nightButton and nightIcon.
        clearSelection();
        if (listener != null) {
            listener.onHighlightChanged(style);
        }
        if (listener != null) {
            listener.onHighlightChanged(style);
        }
        if (STYLE_DAY == style) {
            dayButton.setChecked(true);
            dayIcon.setSelected(true);
        } else if (STYLE_BLACK == style) {
            blackButton.setChecked(true);
            blackIcon.setSelected(true);
        } else if (STYLE_NIGHT == style) {
            nightButton.setChecked(true);
            nightIcon.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // An icon and its button map to the same style. The next link is handled only when a
        // listener is set.
        if (id == IdRes.guide_radio_one_iv || id == IdRes.guide_radio_one_btn) {
            selectStyle(STYLE_DAY);
        } else if (id == IdRes.guide_radio_two_iv || id == IdRes.guide_radio_two_btn) {
            selectStyle(STYLE_BLACK);
        } else if (id == IdRes.guide_radio_three_iv || id == IdRes.guide_radio_three_btn) {
            selectStyle(STYLE_NIGHT);
        } else if (id == IdRes.guide_next_tv && listener != null) {
            // Index 1 is the conversation-style page in GuideActivity's pager.
            listener.onPageChanged(1);
        }
    }
}
