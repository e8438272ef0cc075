/*
 * Lets the user search settings entries and jump to the screen that owns a chosen one. Each edit
 * of the search box rebuilds the whole result list from the search indexes of several settings
 * screens. The adapter then shows, per row, a group path worked out by comparing that row with the
 * row above it. Tapping a row's title starts the entry's target activity and passes the entry's
 * phone value as the "scroll_key" extra. onCreate must bind views before setting up the list and
 * theme, because both use the bound fields.
 */
package com.velrodex.sms.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles only the back and close buttons as click listener; result rows set their own listeners
 * in the adapter.
 */
public class SettingSearchActivity extends SkinActivity implements View.OnClickListener {
    private RecyclerView resultList;
    private ConstraintLayout searchParentLayout;
    private EditTextView searchEdit;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ImageButton voiceButton;
    private RelativeLayout topBar;
    private SearchResultAdapter adapter;

    /**
     * Runs setupSearchEdit first, so the text listener is in place before any input arrives. It
     * also pads the parent layout by the status bar height so the top bar sits below the status
     * bar. The adapter starts with an empty list that setItems later refills in place.
     */
    private void setupResultList() {
        setupSearchEdit();
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        searchParentLayout.setPadding(0, statusBarHeight, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(this, new ArrayList<>());
        resultList.setAdapter(adapter);
    }

    private void setupSearchEdit() {
        // applyTheme runs later in onCreate and sets the text colour again, so its colour is the
        // one that shows.
        searchEdit.setTextColor(getResources().getColor(ResourceIds.ColorRes.c3));
        searchEdit.setHint(ResourceIds.StringRes.search_setting_item);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows or hides the close button on every change, including when the close button
                // itself empties the text.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the full search on each edit; an empty string yields no results, so
                // clearing the box empties the list.
                List<AutoReplyConfig> configList = searchItems(s.toString());
                // The keyword is set before binding so each row highlights the text currently
                // typed.
                adapter.setKeyword(s.toString());
                adapter.setItems(configList);
                // A full refresh is needed because the whole list is replaced, not edited item by
                // item.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Must run before setupResultList and applyTheme, which use these fields directly. Only the
     * back and close buttons get this activity as click listener.
     */
    private void bindViews() {
        searchParentLayout = findViewById(ResourceIds.IdRes.setting_search_parent_ly);
        searchEdit = findViewById(ResourceIds.IdRes.message_searchEdittext);
        backButton = findViewById(ResourceIds.IdRes.message_search_back);
        closeButton = findViewById(ResourceIds.IdRes.message_close_btn);
        voiceButton = findViewById(ResourceIds.IdRes.message_voice_btn);
        resultList = findViewById(ResourceIds.IdRes.setting_search_result_recy);
        topBar = findViewById(ResourceIds.IdRes.search_top_bar);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    /**
     * On each bind, previousTitle and previousPath are taken from the item at position - 1.
     */
    class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

        private Context context;
        /**
         * The last search text, used only to highlight matches in each row's title.
         */
        private String keyword;
        private LayoutInflater inflater;
        /**
         * The adapter's own list. setItems copies new results into it rather than keeping the
         * caller's list.
         */
        private List<AutoReplyConfig> items;

        class SearchResultViewHolder extends RecyclerView.ViewHolder {
            private TextView pathView;
            private TextView titleView;
            private TextView subtitleView;
            private View groupDivider;
            private LinearLayout titleLayout;
            private LinearLayout lineLayout;

            public SearchResultViewHolder(View itemView) {
                super(itemView);
                pathView = itemView.findViewById(ResourceIds.IdRes.setting_search_item_path_tv);
                titleView = itemView.findViewById(ResourceIds.IdRes.setting_search_item_title_tv);
                subtitleView = itemView.findViewById(ResourceIds.IdRes.setting_search_item_subtitle_tv);
                groupDivider = itemView.findViewById(ResourceIds.IdRes.setting_search_item_group_diver);
                titleLayout = itemView.findViewById(ResourceIds.IdRes.setting_search_item_title_laytout);
                lineLayout = itemView.findViewById(ResourceIds.IdRes.setting_search_item_line);
                // Skin colours are applied once, when the holder is created, not on every bind.
                int textColor = getTineSkin().getTextColor();
                lineLayout.setBackground(getTineSkin().getDividerDrawable());
                pathView.setTextColor(textColor);

            }
        }

        public SearchResultAdapter(Context context, List<AutoReplyConfig> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIds.LayoutRes.setting_search_result_item, parent, false);
            return new SearchResultViewHolder(view);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setItems(List<AutoReplyConfig> items) {

            // Clears and refills the current list, so the adapter keeps one list instance for its
            // whole life.
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(items);
            } else {
                this.items = items;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
            AutoReplyConfig config = items.get(position);
            String name = config.getName();
            String title = config.getTitle();
            String pathStr = config.getSummary();
            String subtitle = config.getContent();
            config.getMode();
            Class targetClass = config.getTargetClass();
            String phone = config.getPhone();

            // Whether a path is shown depends on the row above, so the order from searchItems
            // decides grouping. Position 0 has no previous row, so both previous values are null.
            AutoReplyConfig previous = position > 0 ? items.get(position - 1) : null;
            String previousTitle = previous != null ? previous.getTitle() : null;
            String previousPath = previous != null ? previous.getSummary() : null;
            boolean isEmptyPath = TextUtils.isEmpty(pathStr);
            String currentPath = null;
            // Worked cases: title "" with summary "X" gives "X". Title "G" after a row titled "H"
            // with an empty summary gives "G". Title "G" after a row with title "G" and summary
            // "A", with summary "A", gives null; with summary "B" it gives "G>B".
            if (TextUtils.isEmpty(title)) {
                //title 为空 pathStr 有值
                if (!isEmptyPath) {
                    currentPath = pathStr;
                }

            } else {
                //判断是否和上一条是一组的
                if (TextUtils.equals(title, previousTitle)) {
                    //和上一条为一组
                    if (!isEmptyPath) {
                        //当前路径和上一条路径不一样就是二级路径
                        if (!TextUtils.equals(previousPath, pathStr)) {
                            currentPath = title + ">" + pathStr;
                        }
                    }
                } else {
                    //不是同组 有二级路径就用二级路径
                    if (!isEmptyPath && !TextUtils.equals(previousPath, pathStr)) {
                        currentPath = title + ">" + pathStr;
                    } else {
                        currentPath = title;
                    }
                }
            }

            // Highlights the keyword inside the entry's name in colour c2; the path line shows the
            // title and summary instead.
            SpannableStringBuilder matchTitle =
                    SearchItemFactory.highlightKeyword(keyword, name, context.getResources().getColor(ResourceIds.ColorRes.c2));
            holder.titleView.setText(matchTitle);
            holder.pathView.setText(currentPath);
            holder.subtitleView.setText(subtitle);

            //是否显示path
            if (TextUtils.isEmpty(currentPath)) {
                holder.pathView.setVisibility(View.GONE);
                holder.groupDivider.setVisibility(View.GONE);
            } else {
                holder.pathView.setVisibility(View.VISIBLE);
                holder.groupDivider.setVisibility(View.VISIBLE);
            }


            // Overrides the step above: the first row, and any row in night mode, never shows the
            // divider, even when a path is shown.
            if (position == 0 || NightModeManager.isNightModeActive()) {
                //第一条 不显示分割线
                holder.groupDivider.setVisibility(View.GONE);
            }

            //显示subtitle
            if (TextUtils.isEmpty(subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
            }


            // The phone value rides on the view's tag so the shared listener below can read it
            // back at click time.
            holder.titleLayout.setTag(phone);
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = "";
                    try {
                        // If the tag is not a String, the cast fails and key stays "". A null tag
                        // gives a null key.
                        key = (String) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // targetClass is captured from this row's config, so each row opens its own
                    // settings screen.
                    Intent intent = new Intent(SettingSearchActivity.this, targetClass)
                            .putExtra("scroll_key", key);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Night styling applies if either night check is true. It changes the text and bar colours;
     * the hint keeps colour c4 in both modes.
     */
    private void applyTheme() {
        boolean isNightMode = NightModeManager.isNightModeActive() ||
                NightModeManager.isNightSkinContext(this);

        int textColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c3);
        int hintColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c4);
        int barColor = ContextCompat.getColor(this, ResourceIds.ColorRes.c8);


        if (isNightMode) {
            textColor = ThemeColors.getTextColor(this);
            barColor = ContextCompat.getColor(this, ResourceIds.ColorRes.dark_theme_bg_col);
        }

        searchEdit.setTextColor(textColor);
        searchEdit.setHintTextColor(hintColor);
        topBar.setBackgroundColor(barColor);
    }

    private void updateClearButton() {
        // The close button is visible only while the box holds text.
        if (TextUtils.isEmpty(searchEdit.getText())) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Menu addEditBarItem(final Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(final Menu menu) {
        return null;
    }

    /**
     * On show, focus is cleared and requested again so the view holds focus when showSoftInput is
     * called. On hide, the keyboard is dismissed by the view's window token.
     */
    public void toggleSoftInput(boolean show, View view) {
        if (show) {
            if (view.hasFocus()) {
                view.clearFocus();
            }
            view.requestFocus();
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        } else {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void modeChangeAfter() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_setting_search);
        bindViews();
        setupResultList();
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.message_search_back) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            toggleSoftInput(false, searchEdit);
            finish();
        } else if (id == ResourceIds.IdRes.message_close_btn) {
            // Setting "" fires the text watcher, which empties the results and hides this button.
            searchEdit.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        return false;
    }

    /**
     * The entries of every settings screen's search index whose title or summary contains the
     * keyword (case-insensitive); none for an empty keyword.
     */
    private static List<AutoReplyConfig> searchItems(String keyword) {
        // The empty result is returned early, so an empty keyword never reads any index.
        List<AutoReplyConfig> found = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return found;
        }
        // Collects the entries of eleven settings screens in a fixed order. That order is kept in
        // the results, which the adapter's grouping relies on.
        List<AutoReplyConfig> all = new ArrayList<>();
        all.addAll(MainSettingsFragment.getSearchItems());
        all.addAll(BasicSettingFragment.getSearchItems());
        all.addAll(NotificationSettingsFragment.buildSearchItems());
        all.addAll(SentNotificationPrefsFragment.buildSearchItems());
        all.addAll(CarAutoReplyPreferences.buildPreferenceItems());
        all.addAll(com.velrodex.sms.util.AppSettingsFragment.buildSearchItems());
        all.addAll(com.velrodex.sms.util.SendMessageSettingsFragment.buildSearchItems());
        all.addAll(com.velrodex.sms.util.ReceiveSettingsFragment.getSettingsItems());
        all.addAll(com.velrodex.sms.util.MmsPreferenceFragment.buildSearchIndex());
        all.addAll(com.velrodex.sms.util.PopupPreferenceFragment.buildSearchItems());
        all.addAll(com.velrodex.sms.util.PrivacySecuritySettings.buildSearchEntries());
        // Both keyword and fields are lowercased with the default locale. For example, "Sound"
        // matches a name "Notification sound".
        String key = keyword.toLowerCase(java.util.Locale.getDefault());
        for (AutoReplyConfig item : all) {
            String name = item.getName();
            String content = item.getContent();
            // Matches on the entry's name or content; a null field is skipped rather than matched.
            if ((name != null && name.toLowerCase(java.util.Locale.getDefault()).contains(key))
                    || (content != null && content.toLowerCase(java.util.Locale.getDefault()).contains(key))) {
                found.add(item);
            }
        }
        return found;
    }
}
