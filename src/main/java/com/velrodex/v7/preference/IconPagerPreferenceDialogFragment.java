/*
 * Shows a dialog for picking one icon from grouped icon sets: a tab strip with one tab per group,
 * an outer pager with one page per group, and inside each page a second pager that splits the
 * group into grids of at most 35 icons. onCreate resolves the preference from the target fragment.
 * onCreateDialog then runs initContext, so the skin is set before createView reads its theme
 * color. Groups come from the preference as a LinkedHashMap keyed by each tab's icon drawable id,
 * and the tabs and the outer adapter walk it in the same order, so tab n matches page n. Tapping
 * an icon offers its value to the preference and closes the dialog.
 */
package com.velrodex.v7.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference.CustomPreferenceDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.localmedia.views.CircleIndicator;
import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IconPagerPreferenceDialogFragment extends CustomPreferenceDialog {
    private static final String TEXT_KEY = "Hc.IconListPreferenceDialogFragment.text";
    private int gridColumns = 7;
    private int gridRows = 5;
    /**
     * Computed once, when the instance is built, from the two fields above (7 × 5 = 35). Changing
     * gridColumns or gridRows later does not change it, and both the grid slicing and the
     * indicator check use this value.
     */
    private int pageSize = gridColumns * gridRows;
    String className = getClass().getSimpleName();

    /**
     * host and skin are filled by initContext; skin must be non-null before createView runs,
     * because createView reads its theme color.
     */
    SkinHost host;
    SkinTheme skin;
    Context context;
    /**
     * Resolved in onCreate from the target fragment, by the key in the arguments; createView reads
     * its groups and the icon clicks store the choice in it.
     */
    IconPagerPreference preference;
    /**
     * The current value, carried across recreation through onSaveInstanceState.
     */
    CharSequence text;

    /**
     * Tags the tab with its icon drawable id so the selection listener in createView can re-tint
     * it later. It then installs the custom tab view and paints it for its current selection
     * state. The custom view must be set before updateTabIcon, which looks up views inside it.
     */
    private void setupTabItem(final TabLayout.Tab item, Integer icon) {
        item.setTag(icon);

        View tabLayoutItem = LayoutInflater.from(context).inflate(LayoutRes2.preference_icon_pager_tablayout_item, null);
        item.setCustomView(tabLayoutItem);

        updateTabIcon(item, icon, item.isSelected());

        AppUtils.getScreenWidth(context);
        LinearLayout layout = (LinearLayout) tabLayoutItem.findViewById(IdRes.tablayout_ly);
        // Clears the item layout's padding so the background drawn in updateTabIcon reaches the
        // tab's edges.
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Passes the preference key through the arguments bundle, which survives fragment recreation;
     * onCreate reads it back under the same name.
     */
    public static IconPagerPreferenceDialogFragment newInstance(@NonNull String key) {
        final IconPagerPreferenceDialogFragment fragment = new IconPagerPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A selected tab gets its icon tinted with the skin's theme color on the first group
     * background. An unselected one gets the c5 color on the second background. Needs the custom
     * view from setupTabItem, and a non-null skin when selected.
     */
    private void updateTabIcon(TabLayout.Tab item, Integer icon, boolean selected) {
        Drawable drawable;
        Drawable drawableBg;
        if (selected) {
            int i = skin.getThemeColor();
            drawable = ColorStyles.tintDrawable(ContextCompat.getDrawable(context,
                    icon), i);
            drawableBg = ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_group_bg);
        } else {
            int i = ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.c5);
            drawable = ColorStyles.tintDrawable(ContextCompat.getDrawable(context,
                    icon), i);
            drawableBg = ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_group_bg2);
        }

        ImageView imageView = (ImageView) item.getCustomView().findViewById(IdRes.tablayout_stab_icon);
        imageView.setImageDrawable(drawable);


        LinearLayout view = (LinearLayout) item.getCustomView().findViewById(IdRes.tablayout_ly);
        // Makes the item layout fill the tab so its background covers the whole tab area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackground(drawableBg);
    }

    /**
     * Takes the skin from the host lazily and caches it. Once a skin is found it is kept, even if
     * host changes later. With no host it stays null and is looked up again on the next call.
     */
    public SkinTheme getSkin() {
        if (skin == null)
            skin = host != null ? host.getTineSkin() : null;
        return skin;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment targetFragment = this.getTargetFragment();
        // The preference can only be found through a target fragment implementing
        // DialogPreference.TargetFragment; anything else, including no target at all, fails here
        // with an exception.
        if(!(targetFragment instanceof androidx.preference.DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        } else {
            androidx.preference.DialogPreference.TargetFragment target = (androidx.preference.DialogPreference.TargetFragment)targetFragment;
            String key = this.getArguments().getString("key");
            // On a fresh start the value comes from the preference. After recreation it comes from
            // the bundle written by onSaveInstanceState. The preference is looked up again either
            // way because the field itself is not saved.
            if(savedInstanceState == null) {
                preference = (IconPagerPreference) target.findPreference(key);
                this.text = preference.getValue();
            } else {
                preference = (IconPagerPreference) target.findPreference(key);
                this.text = savedInstanceState.getString("Hc.IconListPreferenceDialogFragment.text");
            }

        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first: createView reads skin, which initContext sets.
        initContext();
        // Each of the three buttons reports its click back to this fragment; their texts are
        // fields of the base class.
        ThemedAlertDialog.Builder builder = AppConfig.getInstance().getDialogBuilder(context)
                .neutralButtonText(neutralText, this)
                .positiveButtonText(positiveText, this)
                .negativeButtonText(negativeText, this);
        builder.setView(createView(context));
        Dialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    public void onDialogClosed(boolean positiveResult) {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads on recreation.
        outState.putCharSequence("Hc.IconListPreferenceDialogFragment.text", this.text);
    }

    /**
     * Uses the activity as the SkinHost if it is one; otherwise, when the activity wraps another
     * context, uses that base context if it is a host. If neither is a host, host keeps its
     * earlier value. It is reset to null only when the activity is not a ContextWrapper, for
     * example when it is null.
     */
    public void initContext() {
        context = getActivity();
        if(context instanceof SkinHost) {
            host = (SkinHost)context;
        } else {
            if(context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                if(baseContext instanceof SkinHost) {
                    host = (SkinHost)baseContext;
                }
            } else {
                host = null;
            }
        }

        // Called only to fill and cache skin.
        getSkin();
    }

    /**
     * Builds the dialog body: a title on the theme color, a tab strip, and an outer pager with one
     * page per group. setupWithViewPager creates one tab per page, so the loop below can fetch
     * tabs by a running index.
     */
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.select_notification_icon_group_layout, null);
        view.setBackgroundColor(skin.getThemeColor());
        TextView title = (TextView) view.findViewById(IdRes.title);
        title.setText(getTitleText());
        title.setTextColor(ContextCompat.getColor(context, ColorRes.c5));
        ViewPager pager = (ViewPager) view.findViewById(IdRes.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(IdRes.tab_layout);
        tabLayout.setTabMode(0);
        LinkedHashMap<Integer, List<IconPagerPreference.IconPagerEntry>> groups = preference.getGroups();
        IconPagerAdapter adapter = new IconPagerAdapter(context, groups);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        int position = 0;
        Iterator<Map.Entry<Integer, List<IconPagerPreference.IconPagerEntry>>> iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<IconPagerPreference.IconPagerEntry>> next = iterator.next();
            Integer key = next.getKey();
            // Matches because groups is a LinkedHashMap, iterated in insertion order, the same
            // order IconPagerAdapter used to build its pages. With three groups, for example, the
            // second key's icon lands on tab 1, over the second group's page.
            TabLayout.Tab item = tabLayout.getTabAt(position++);
            setupTabItem(item, key);
        }

        // Re-tints tabs as the selection moves, using the icon id stored in each tab's tag.
        // Reselecting a tab changes nothing, so that callback is empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab item) {
                updateTabIcon(item, (Integer) item.getTag(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab item) {
                updateTabIcon(item, (Integer) item.getTag(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab item) {

            }
        });

        return view;
    }

    /**
     * Outer pager: one page per group, each page holding its own inner pager of icon grids.
     */
    private class IconPagerAdapter extends PagerAdapter {
        private Context context;
        private List<List<IconPagerPreference.IconPagerEntry>> pages;

        public IconPagerAdapter(Context context, LinkedHashMap<Integer, List<IconPagerPreference.IconPagerEntry>> groups) {
            this.context = context;
            // Keeps only the lists, in the map's order, so page index n matches tab n.
            pages = new ArrayList<List<IconPagerPreference.IconPagerEntry>>();
            Iterator<Map.Entry<Integer, List<IconPagerPreference.IconPagerEntry>>> iterator = groups.entrySet().iterator();
            while (iterator.hasNext()) {
                pages.add(iterator.next().getValue());
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Positions past the last group produce no page.
            if (position < pages.size()) {
                View inflate = LayoutInflater.from(context).inflate(LayoutRes2.select_notification_icon_layout, null);
                ViewPager pager = (ViewPager) inflate.findViewById(IdRes.pager);
                CircleIndicator indicator = (CircleIndicator) inflate.findViewById(IdRes.circleindicator);
                IconGridPagerAdapter adapter = new IconGridPagerAdapter(context, pages.get(position));
                pager.setAdapter(adapter);
                container.addView(inflate);
                // Attached after the inner adapter is set, so the indicator can read the inner
                // page count.
                indicator.setViewPager(pager);

                // Only a group with more than pageSize icons needs a second grid page, so the dots
                // show just then: 35 icons fit one page and hide them, while 36 show them.
                if (pages.get(position).size() > pageSize) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                // The page view itself serves as the page key, so isViewFromObject compares by
                // identity and destroyItem removes it directly.
                return inflate;
            } else {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }


    /**
     * Inner pager: splits one group's icons into consecutive slices of pageSize and shows each
     * slice as a grid.
     */
    private class IconGridPagerAdapter extends PagerAdapter {
        private Context context;
        private List<IconPagerPreference.IconPagerEntry> entries;

        public IconGridPagerAdapter(Context context, List<IconPagerPreference.IconPagerEntry> entries) {
            this.context = context;
            this.entries = entries;
        }

        @Override
        public int getCount() {
            // Ceiling division: 70 icons give (70 + 34) / 35 = 2 pages, 71 give 3, and an empty
            // group gives 0.
            return (entries.size() + pageSize - 1) / pageSize;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a non-empty group, the page count ceil(n / 35) never exceeds the icon count n,
            // so every page index the pager asks for passes this test.
            if (position < entries.size()) {
                View inflate = LayoutInflater.from(context).inflate(LayoutRes2.select_notification_icon_grid, null);
                GridView gridView = (GridView) inflate.findViewById(IdRes.grid_view);

                // Slice bounds for this page; the last page is clamped. With 36 icons, for
                // example, page 1 runs from 35 to 70, which is clamped to 36, giving one icon.
                int from = position * pageSize;
                int to = from + pageSize;
                if (to > entries.size()) {
                    to = entries.size();
                }

                // Copies the slice into a new list so the grid adapter sees only this page's
                // icons, with positions starting at 0.
                List<IconPagerPreference.IconPagerEntry> entryList = new ArrayList<IconPagerPreference.IconPagerEntry>();
                for (int i = from; i < to; i ++) {
                    entryList.add(entries.get(i));
                }
                IconGridAdapter adapter = new IconGridAdapter(context, entryList);
                gridView.setAdapter(adapter);
                container.addView(inflate);
                return inflate;
            } else {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Fills one grid page: each cell shows an icon and, when tapped, offers that icon's value to
     * the preference.
     */
    public class IconGridAdapter extends BaseAdapter {
        private Context context;

        private List<IconPagerPreference.IconPagerEntry> entries;


        public IconGridAdapter(Context context, List<IconPagerPreference.IconPagerEntry> entries) {
            this.context = context;
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, since the slice list does not change for the
            // life of the adapter.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells. The image and click listener are set again below on every
            // call, because a reused cell still carries its previous icon and listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes2.select_notification_icon_grid_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(IdRes.image_btn);
            final IconPagerPreference.IconPagerEntry entry = entries.get(position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageDrawable(entry.getDrawable());
            convertView.setBackground(ColorStyles.createTransparentRipple());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String icon = entry.getValue();
                    // Stores the icon only if the preference's change listener accepts it; the
                    // dialog is dismissed either way.
                    if (preference.callChangeListener(icon)) {
                        preference.setValue(icon);
                    }
                    dismiss();
                }
            });
            return convertView;
        }
    }
}
