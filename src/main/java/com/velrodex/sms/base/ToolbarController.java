/*
 * Themes and animates an activity's toolbar using the views and colors supplied by a SkinHost.
 * init must run first: it stores the menu host and skin host that the other methods read, then
 * applies the theme through setThemeContext. setupSpinner adds a page selector to the toolbar and
 * keeps it in step with a ViewPager in both directions. hideTopBar and showTopBar slide the
 * toolbar panel out and back, and showTopBar first resizes the toolbar from the activity's title
 * and subtitle text sizes.
 */
package com.velrodex.sms.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.ColorStyles;

public class ToolbarController extends ThemeSwitchBase {
    private SpinnerAdapter2 spinnerAdapter;
    private ModeHost menuHost;
    private SkinHost theme;

    public ToolbarController(Context context) {
        super(context);
    }

    /**
     * Picks the toolbar height from the text sizes, all in pixels. With no subtitle, a title at
     * least title_size_single wraps its content and a smaller one gets the fixed
     * toolbar_height_min. With a subtitle, wrap content is used either way, and the minimum height
     * is set only when neither text exceeds its title_*_mulitiple limit. Only layout params
     * change, so the caller must request a layout, as showTopBar does.
     */
    private void adjustToolbarHeight(boolean subTitleEmpty, float titleSize, float subTitleSize) {
        if (subTitleEmpty) {
            if (titleSize >= context.getResources().getDimension(ResourceIds.DimenRes.title_size_single)) {
                theme.getViewSetting()
                        .getToolbar()
                        .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                theme.getViewSetting()
                        .getToolbar()
                        .getLayoutParams().height = (int) context.getResources().getDimension(ResourceIds.DimenRes.toolbar_height_min);
            }
        } else if (titleSize > context.getResources().getDimension(ResourceIds.DimenRes.title_size_mulitiple) ||
                subTitleSize > context.getResources().getDimension(ResourceIds.DimenRes.title_sub_size_mulitiple)) {
            theme.getViewSetting()
                    .getToolbar()
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int minH = (int) context.getResources().getDimension(ResourceIds.DimenRes.toolbar_height_min);
            theme.getViewSetting()
                    .getToolbar().setMinimumHeight(minH);
            theme.getViewSetting()
                    .getToolbar()
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }


    @Override
    public boolean onOptionsItemSelected(int id) {
        // Handles no menu items itself; false leaves the selection to other handlers.
        return false;
    }

    @Override
    public android.view.Menu addNormalBarItem(android.view.Menu menu) {
        // Menu items come from the ModeHost passed to init.
        return menuHost.addNormalBarItem(menu);
    }

    @Override
    public android.view.Menu addEditBarItem(android.view.Menu menu) {
        return menuHost.addEditBarItem(menu);
    }

    @Override
    public void setThemeContext(SkinHost theme) {
        super.setThemeContext(theme);
        Toolbar toolbar = theme.getViewSetting().getToolbar();
        View top = theme.getViewSetting().getToolbarPanel();
        if (toolbar != null) {
            // The return icon is set only while the top bar is visible; title and subtitle colors
            // are applied either way.
            if (getTopBarVisible()) {
                toolbar.setNavigationIcon(theme.getCustomDrawable(ResourceIds.StringRes.dr_nav_return));
            }
            toolbar.setTitleTextColor(theme.getColorEx(StringRes.col_activity_title_text_color));
            toolbar.setSubtitleTextColor(theme.getColorEx(StringRes.col_activity_title_text_color));
        }
        // The background goes on the panel when one exists and otherwise on the toolbar, and only
        // while the title is visible. It is a flat title-bar color when the bottom bar is visible,
        // and the dr_nav_bg drawable otherwise.
        if (top != null) {
            if (!getTitleVisible()) {

            } else {
                if (getBottomBarVisible()) {
                    top.setBackgroundColor(theme.getTineSkin().getTitleBarColor());
                } else {
                    top.setBackgroundDrawable(theme.getCustomDrawable(ResourceIds.StringRes.dr_nav_bg));
                }
            }

        } else if (getTitleVisible()) {
            if (toolbar != null) {
                if (getBottomBarVisible()) {
                    toolbar.setBackgroundColor(theme.getTineSkin().getTitleBarColor());
                } else {
                    toolbar.setBackgroundDrawable(theme.getCustomDrawable(ResourceIds.StringRes.dr_nav_bg));
                }
            }

        }
        if (null != spinnerAdapter) {
            // Rebinds the spinner so its title and arrow pick up the new title color.
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Call after init, which sets the skin host used here. Each call adds another spinner to the
     * toolbar and another page listener to viewPager. frags needs one label per page.
     */
    public void setupSpinner(final String[] frags, final ViewPager viewPager) {
        this.setThemeContext(theme);
        final Spinner spinner = new Spinner(context);
        spinner.setBackgroundColor(Color.TRANSPARENT);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a label turns the pager to the page at the same index.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerAdapter = new SpinnerAdapter2(frags);
        spinner.setAdapter(spinnerAdapter);
        theme.getViewSetting().getToolbar().addView(spinner);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passing false skips the selection animation; the adapter's selected position is
                // updated as well, because its closed view shows that label.
                spinner.setSelection(position, false);
                spinnerAdapter.setSelectedPosition(position);
                spinnerAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Slides the panel up by the toolbar's layout height plus hideToHeight, then sets the toolbar
     * height to hideToHeight whether the animation ends or is cancelled. For a height of 168 and
     * hideToHeight 0, the panel moves to -168. originHeight is the layout-param value, or the
     * measured height when that value is WRAP_CONTENT or MATCH_PARENT.
     */
    public void hideTopBar(int hideToHeight) {
        final View panel = theme.getViewSetting().getToolbarPanel();
        final View actionbar = theme.getViewSetting().getToolbar();
        int originHeight = actionbar.getLayoutParams().height;
        if (originHeight < 0) {
            originHeight = actionbar.getHeight();
        }
        // Cancelling first makes the new translation start from wherever a running slide stopped.
        panel.animate().cancel();
        ViewPropertyAnimator animator = panel.animate()
                .translationY(-(originHeight) - hideToHeight)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        actionbar.getLayoutParams().height = hideToHeight;
                        panel.requestLayout();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionbar.getLayoutParams().height = hideToHeight;
                        panel.requestLayout();
                    }
                });
        animator.start();
    }

    /**
     * Must precede every other call here, since they dereference the stored theme.
     */
    public void init(ModeHost menuHost, SkinHost theme) {
        this.menuHost = menuHost;
        this.theme = theme;
        setThemeContext(theme);
    }

    @Override
    public void updateTopBarViewContent() {

    }

    public void showTopBar(final ToolbarActivity activity) {

        final View panel = theme.getViewSetting().getToolbarPanel();
        // The height is recomputed before the slide so the panel returns at the size its current
        // title text needs.
        updateToolbarHeight(activity);
        panel.requestLayout();
        // Stops any slide still running on the panel before animating back to translation 0.
        panel.animate().cancel();

        ViewPropertyAnimator animator = panel.animate()
                .translationY(0f)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
        animator.start();
    }

    public void updateToolbarHeight(ToolbarActivity activity) {
        // A null or empty subtitle text counts as no subtitle.
        boolean isEmpty = TextUtils.isEmpty(activity.getSubTitle().getText());
        float titleSize = activity.getToolBarTitle().getTextSize();
        float sutitleSize = activity.getSubTitle().getTextSize();
        adjustToolbarHeight(isEmpty, titleSize, sutitleSize);
    }

    public void updateSpinnerItem(String s, int index) {

        // Valid only after setupSpinner has created the adapter.
        spinnerAdapter.setItem(s, index);
    }

    /**
     * Spinner adapter over the page labels: the closed spinner shows the selected page's label
     * with a tinted dropdown arrow, while the dropdown lists every label.
     */
    public class SpinnerAdapter2 extends BaseAdapter {

        private final String[] items;
        private int selectedPosition;

        public SpinnerAdapter2(String[] items) {
            // Keeps the caller's array, so setItem changes it in place.
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; rows are told apart by position only.
            return 0;
        }

        public int getTitleColor() {
            return theme.getColorEx(StringRes.col_activity_title_text_color);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void setItem(String item, int position) {
            if (items != null) {
                // position must be within the array, or an ArrayIndexOutOfBoundsException is
                // thrown.
                items[position] = item;

            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView title;
            ImageView icon;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.toolbar_spinner_dropdown_item, null);
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(getItem(position));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(LayoutRes2.toolbar_spinner_item, null);
                holder.title = (TextView) convertView.findViewById(IdRes.tv_title);
                holder.icon = (ImageView) convertView.findViewById(IdRes.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The arrow drawable is tinted with the title color so it matches the text under the
            // current skin.
            int color = getTitleColor();
            Drawable src = theme.getCustomDrawable(ResourceIds.StringRes.dr_nav_dropdown);
            Drawable dest = ColorStyles.tintDrawable(src, color);
            // Shows the selected label rather than the one at position, so the closed spinner
            // tracks the pager; selectedPosition starts at 0.
            holder.title.setText(items[selectedPosition]);
            holder.title.setTextColor(color);
            holder.icon.setImageDrawable(dest);

            return convertView;
        }
    }


}
