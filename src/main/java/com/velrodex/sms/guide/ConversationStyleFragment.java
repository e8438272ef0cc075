/*
 * Shows the conversation-style guide page, where the user picks one of three styles by tapping
 * either a slot's icon or its radio button. onCreateView inflates the shared guide layout, then
 * findViews binds the views and initViewState sets labels, listeners, the icon set and the
 * starting selection, in that order. Each selection is reported to the GuideCallback through
 * onCardSelected. The icon set is chosen from the theme value the callback returns, and the next
 * link moves the pager to page 2.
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

public class ConversationStyleFragment extends Fragment implements View.OnClickListener {
    /**
     * Style codes sent to onCardSelected; GuideActivity.onNextClick maps each one to a different
     * preference write.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SIMPLE = 1;
    public static final int STYLE_LIST = 2;
    private ImageView defaultIcon;
    private ImageView simpleIcon;
    private ImageView listIcon;
    private AppCompatRadioButton defaultButton;
    private AppCompatRadioButton simpleButton;
    private AppCompatRadioButton listButton;
    private View rootView;
    /**
     * Null when the no-argument constructor is used, so every callback use below is null-checked
     * and this page then reports nothing.
     */
    private GuideCallback listener;

    public ConversationStyleFragment(GuideCallback listener) {
        this.listener = listener;
    }

    public ConversationStyleFragment() {
    }

    /**
     * Needs findViews to have run first. Without a listener the light icon set (0) is used.
     */
    private void initViewState() {
        defaultButton.setText(getString(StringRes.default_txt));
        simpleButton.setText(getString(StringRes.guide_concise_str));
        listButton.setText(getString(StringRes.guide_list_str));
        defaultIcon.setOnClickListener(this);
        simpleIcon.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        simpleButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        // getCurrentPage is compared with the ThemeStyleFragment constants, so a value of 1
        // (STYLE_BLACK) loads the black icons here.
        updateIcons(listener != null ? listener.getCurrentPage() : 0);
        // Each new view starts on STYLE_DEFAULT and reports 0 to the listener, so a choice made
        // before the view was rebuilt is replaced.
        selectStyle(STYLE_DEFAULT);
    }

    /**
     * Slots one, two and three of the shared layout map to default, simple and list. Title,
     * subtitle and tip are only filled in here, so they are kept as locals.
     */
    private void findViews() {
        TextView title = (TextView) rootView.findViewById(IdRes.guide_title);
        TextView subTitle = (TextView) rootView.findViewById(IdRes.guide_sub_title);
        TextView bottomTip = (TextView) rootView.findViewById(IdRes.guide_bottom_tip_tv);
        TextView next = (TextView) rootView.findViewById(IdRes.guide_next_tv);
        defaultIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_one_iv);
        simpleIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_two_iv);
        listIcon = (ImageView) rootView.findViewById(IdRes.guide_radio_three_iv);
        defaultButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_one_btn);
        simpleButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_two_btn);
        listButton = (AppCompatRadioButton) rootView.findViewById(IdRes.guide_radio_three_btn);
        // The radio row is set visible explicitly for this page.
        rootView.findViewById(IdRes.guide_radio_ly).setVisibility(View.VISIBLE);
        String bottomTips = AppUtils.toHalfWidth(getString(StringRes.guide_go_setting_tip_str));
        title.setText(getString(StringRes.guide_title_str));
        subTitle.setText(getString(StringRes.guide_conversation_style_str));
        bottomTip.setText(bottomTips);
        // Appends a space and the U+300B right double angle bracket to the next label.
        next.setText(getString(StringRes.guide_next_str) + " \u300b");
        next.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutRes2.guide_fragment_layout, container, false);
        findViews();
        initViewState();
        return rootView;
    }

    /**
     * Resets both the checked state of the buttons and the selected state of the icons, so after
     * selectStyle only one slot is highlighted.
     */
    private void clearSelection() {
        defaultButton.setChecked(false);
        simpleButton.setChecked(false);
        listButton.setChecked(false);
        defaultIcon.setSelected(false);
        simpleIcon.setSelected(false);
        listIcon.setSelected(false);
    }

    /**
     * 统一控制选中的按钮或者图标
     */
    private void selectStyle(int style) {
        // The listener is told before the views change. A value outside 0..2 is still reported,
        // but it leaves every slot unmarked after clearSelection.
        if (listener != null) {
            listener.onCardSelected(style);
        }
        clearSelection();
        if (STYLE_DEFAULT == style) {
            defaultButton.setChecked(true);
            defaultIcon.setSelected(true);
        } else if (STYLE_SIMPLE == style) {
            simpleButton.setChecked(true);
            simpleIcon.setSelected(true);
        } else if (STYLE_LIST == style) {
            listButton.setChecked(true);
            listIcon.setSelected(true);
        }
    }

    /**
     * 切换不同颜色
     */
    public void updateIcons(int style) {
        int defaultIconRes = DrawableRes2.start_default;
        int SimpleIconRes = DrawableRes2.start_simple;
        int listIconRes = DrawableRes2.start_list;
        if (style == ThemeStyleFragment.STYLE_BLACK || style == ThemeStyleFragment.STYLE_NIGHT) {
            defaultIconRes = DrawableRes2.start_default_black;
            SimpleIconRes = DrawableRes2.start_simple_black;
            listIconRes = DrawableRes2.start_list_black;
        }
        // Before onCreateView the image views are still null, so the update is skipped.
        // initViewState applies the current theme once the view exists.
        if (rootView != null) {
            defaultIcon.setImageResource(defaultIconRes);
            simpleIcon.setImageResource(SimpleIconRes);
            listIcon.setImageResource(listIconRes);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // An icon and its radio button share one branch, so tapping either selects the same style.
        if (id == IdRes.guide_radio_one_iv || id == IdRes.guide_radio_one_btn) {
            selectStyle(STYLE_DEFAULT);
        } else if (id == IdRes.guide_radio_two_iv || id == IdRes.guide_radio_two_btn) {
            selectStyle(STYLE_SIMPLE);
        } else if (id == IdRes.guide_radio_three_iv || id == IdRes.guide_radio_three_btn) {
            selectStyle(STYLE_LIST);
        } else if (id == IdRes.guide_next_tv && listener != null) {
            // Index 2 is the third pager page.
            listener.onPageChanged(2);
        }
    }
}
