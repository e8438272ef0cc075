/*
 * Shows a dialog for picking an emoji page from a two-column grid and keeps the choice in default
 * shared preferences. The page list comes from getPageInfoList, which scans the app's emoji files
 * directory. EmojiPageAdapter draws each entry and tracks the highlighted page by name. On the
 * positive button, applyEmojiPage compares that selection with the saved name; only when they
 * differ does it save the new name and invoke the caller's callback. The neutral button and the
 * store icon open other screens and then dismiss the dialog through the shared builder. Per-page
 * JSON info and a theme-dependent accent color are also read and written here.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velrodex.nextsms.MmsApp;
import kotlin.collections.CollectionsKt;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji.EmojiPreferenceActivity;
import com.velrodex.sms.emoji4.EmojiPages;
import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.ThemeSkinUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;
import com.squareup.moshi.Moshi;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.Unit;

import java.io.File;
import java.util.List;

@SourceDebugExtension("SMAP\nEmojiPageSelectHelper.kt\nKotlin\n*S Kotlin\n*F\n+ 1 EmojiPageSelectHelper.kt\ncom/velrodex/sms/newemoji/util/EmojiPageSelectHelper\n+ 2 _Arrays.kt\nkotlin/collections/ArraysKt___ArraysKt\n*L\n1#1,314:1\n13402#2,2:315\n*S KotlinDebug\n*F\n+ 1 EmojiPageSelectHelper.kt\ncom/velrodex/sms/newemoji/util/EmojiPageSelectHelper\n*L\n70#1:315,2\n*E\n")
public final class EmojiPageSelectHelper {
    @NotNull
    private static final String TAG = "EmojiPageSelectHelper";
    /**
     * Key for the chosen page name; getSavedPageName and savePageName spell the same key out as a
     * literal.
     */
    @NotNull
    public static final String PREF_PAGE_NAME = "pref_emoji_page_name";
    /**
     * Prefix of the per-page info keys; an underscore and the page name are appended to it.
     */
    @NotNull
    public static final String PREF_PAGE_INFO = "pref_emoji_page_info";
    /**
     * Shared instance through which the static dialog handlers reach the instance methods.
     */
    @NotNull
    public static final EmojiPageSelectHelper INSTANCE = new EmojiPageSelectHelper();

    /**
     * Two single-entry state sets, the second holding the negation of the first; getStateColors
     * returns this array itself.
     */
    @NotNull
    private static final int[][] stateColors = {new int[]{16842913}, new int[]{-16842913}};

    private EmojiPageSelectHelper() {
    }

    /**
     * Static bridges called by the listener classes, which pass along the context and builder
     * captured when the dialog was built.
     */
    public static void openStoreFromView(Context context, ThemedAlertDialog.Builder builder, View view) {
        openStoreActivity(context, builder, view);
    }

    public static void onMenuPreferencesClick(Context context, ThemedAlertDialog.Builder builder, DialogInterface dialog, int which) {
        openPreferencesActivity(context, builder, dialog, which);
    }

    public static void onEmojiPageConfirmed(Context context, EmojiPageAdapter pageAdapter, Function1 callback, DialogInterface dialog, int which) {
        applyEmojiPage(context, pageAdapter, callback, dialog, which);
    }

    @NotNull
    public final String getSavedPageName(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The default covers a missing key; the null check below also covers a stored null.
        String string = CommonUtils.getDefaultPreferences(context).getString("pref_emoji_page_name", "google");
        return string == null ? "google" : string;
    }

    /**
     * commit writes synchronously, so a read right after this call sees the new name; a null
     * pageName removes the key, after which getSavedPageName returns "google".
     */
    public final void savePageName(@NotNull Context context, @Nullable String pageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(context).edit();
        edit.putString("pref_emoji_page_name", pageName);
        edit.commit();
    }

    @NotNull
    public final int[][] getStateColors() {
        return stateColors;
    }

    /**
     * Picks the accent color by first match: night mode, either global or from the context, gives
     * the main night color; a personal custom pop color gives the custom skin color stored for
     * pageName; then the skin host's theme main color; otherwise the primary color resource.
     */
    public final int getPageColor(@NotNull Context context, @Nullable String pageName, @Nullable SkinHost skinHost) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)) {
            return ThemeColors.getMainNightColor(context);
        }

        if (ThemeSkinUtil.getInstance().hasPersonalPopCustomColor()) {
            // The stored color is read through the application context, not the passed one.
            return AppPrefs.getCustomSkinColor2(MmsApp.getAppContext(), pageName);
        }
        // A null skinHost, or a host with no skin theme, falls through to the color resource.
        SkinTheme skinTheme = skinHost != null ? skinHost.getTineSkin() : null;
        if (skinTheme != null) {
            return skinTheme.getMainColor();
        }
        return ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary);
    }

    /**
     * Default-argument bridge. Bit 0x4 of defaultsMask means skinHost was omitted, so a new
     * ThemeResources replaces the passed value. A mask of 4 replaces it; a mask of 0 keeps it.
     */
    public static int getPageColorWithDefaults(EmojiPageSelectHelper helper, Context context, String pageName, SkinHost skinHost, int defaultsMask, Object unused) {
        if (((defaultsMask & 0x4) != 0)) {
            skinHost = new ThemeResources();
        }
        return helper.getPageColor(context, pageName, skinHost);
    }


    /**
     * Builds and shows the picker. One adapter is shared with the positive-button listener, so the
     * page that gets confirmed is whatever the user last tapped in the grid. The builder goes to
     * the neutral-button and store listeners so they can dismiss the dialog after starting another
     * screen. The negative button has no listener.
     */
    public final void showEmojiPageSelectDialog(@NotNull Context context, @NotNull int color, Function1<? super String, Unit> onEmojiPageClicked) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onEmojiPageClicked, "onEmojiPageClicked");

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        // The first highlighted page is the page list's defaultPage.
        EmojiPageSelectHelper.EmojiPageAdapter pageAdapter = new EmojiPageSelectHelper.EmojiPageAdapter(context, color, getPageInfoList());

// positive button
        builder.positiveButtonRes(ResourceIds.StringRes.yes,
                new SelectPageClickListener(context, pageAdapter, onEmojiPageClicked));

// negative button
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);

// neutral button
        builder.neutralButtonRes(ResourceIds.StringRes.menu_preferences,
                new MenuPreferencesClickListener(context, builder));
        builder.enableNeutral();

        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_emoji_select, null, false);

        TextView titleTv = (TextView) ViewCompat.requireViewById(view, ResourceIds.IdRes.emoji_select_title_tv);
        // The title uses the same color that the adapter uses for the selection border and the
        // check icon.
        titleTv.setBackgroundColor(color);
        titleTv.setText(context.getResources().getString(ResourceIds.StringRes.str_emoji));

        ImageButton storeIv = (ImageButton) ViewCompat.requireViewById(view, ResourceIds.IdRes.emoji_select_store_iv);
        storeIv.setOnClickListener(new StoreClickListener(context, builder));

        RecyclerView recyclerView = (RecyclerView) ViewCompat.requireViewById(view, ResourceIds.IdRes.emoji_select_rcy);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(pageAdapter);

        builder.setView(view);

// 创建并显示对话框
        builder.build().show();
    }


    /**
     * Runs on the positive button. If the selected page equals the saved name, for example both
     * "google", only a log line is written. Otherwise the name is saved before the callback runs,
     * so code in the callback that reads getSavedPageName already sees the new page.
     */
    private static final void applyEmojiPage(Context context, EmojiPageAdapter pageAdapter, Function1<? super String, Unit> callback, DialogInterface dialog, int which) {
        EmojiPageSelectHelper helper = INSTANCE;
        String savedPageName = helper.getSavedPageName(context);
        // This is the adapter's last tapped page name.
        String newPageName = pageAdapter.getSelectedPage();
        if (Intrinsics.areEqual(savedPageName, newPageName)) {
            AppLog.logMessage("EmojiPageSelectHelper", "new Emoji page the same to local ,needn't update");
        } else {
            helper.savePageName(context, newPageName);
            callback.invoke(newPageName);
        }
    }

    /**
     * Starts the emoji preferences screen, then dismisses the picker through the builder that
     * created it.
     */
    private static final void openPreferencesActivity(Context context, ThemedAlertDialog.Builder builder, DialogInterface dialog, int which) {
        context.startActivity(new Intent(context, EmojiPreferenceActivity.class));
        builder.dismiss2();
    }

    /**
     * Opens the settings intent that the router builds with argument 4, then dismisses the picker
     * the same way.
     */
    private static final void openStoreActivity(Context context, ThemedAlertDialog.Builder builder, View view) {
        context.startActivity(Router.getInstance().buildSettingsIntent(context, 4));
        builder.dismiss2();
    }

    /**
     * Reads the JSON stored under PREF_PAGE_INFO, an underscore and the page name; for "google"
     * the key is "pref_emoji_page_info_google". The JSON is parsed with Moshi into EmojiPageData.
     * It returns null when nothing is stored and also when parsing throws, in which case the
     * exception is only printed.
     */
    @Nullable
    public final EmojiPageData getSavedPageInfo(@NotNull String pageName) {
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        EmojiPageData pageData = null;
        try {
            String json = CommonUtils.getDefaultPreferences(MmsApp.getAppContext())
                    .getString(PREF_PAGE_INFO + "_" + pageName, null);

            if (json != null) {
                // A new Moshi instance is built on every call.
                pageData = new Moshi.Builder().build().adapter(EmojiPageData.class).fromJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageData;
    }

    /**
     * Writes under the same key that getSavedPageInfo reads and commits synchronously; the text is
     * not parsed here, so malformed JSON only shows up as null on the next read.
     */
    public final void savePageInfo(@NotNull String pageName, @NotNull String json) {
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(json, "json");
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        editor.putString(PREF_PAGE_INFO + "_" + pageName, json);
        editor.commit();
    }

    /**
     * Builds the page order. "system" is always first, followed by each entry name found in the
     * emoji directory, skipping names already present. "google" goes to index 1 wherever it
     * appears in the listing. Other names follow in listing order, which File.listFiles does not
     * guarantee. Example: a listing of b, google, a gives system, google, b, a.
     */
    @NotNull
    public final EmojiPages getPageInfoList() {
        // A missing or unreadable directory makes listFiles return null, which leaves the list as
        // just "system".
        List<String> pageList = CollectionsKt.mutableListOf(new String[]{"system"});
        File[] listFiles = new File("/data/data/com.velrodex.app.nextsms/files/emoji").listFiles();
        if (listFiles != null) {
            for (File pageDir : listFiles) {
                String pageName = pageDir.getName();
                if (!pageList.contains(pageName)) {
                    if (Intrinsics.areEqual(pageName, "google")) {
                        pageList.add(1, pageName);
                    } else {
                        Intrinsics.checkNotNull(pageName);
                        pageList.add(pageName);
                    }
                }
            }
        }
        return new EmojiPages(pageList);
    }

    /**
     * Grid adapter over EmojiPages that owns the current selection. Each cell rebinds its border
     * and check icon from selectedPage, so a change of selection has to notify both the old and
     * the new position.
     */
    public static final class EmojiPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int color;
        @NotNull
        private final Context context;
        @NotNull
        private final EmojiPages pages;
        @NotNull
        private final LayoutInflater inflater;
        /**
         * Name, not position, of the highlighted page; applyEmojiPage reads it through
         * getSelectedPage.
         */
        @NotNull
        private String selectedPage;

        public EmojiPageAdapter(@NotNull Context context, @NotNull int color, EmojiPages emojiPageInfo) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(emojiPageInfo, "emojiPageInfo");
            this.context = context;
            this.color = color;
            this.pages = emojiPageInfo;
            LayoutInflater from = LayoutInflater.from(context);
            Intrinsics.checkNotNullExpressionValue(from, "from(...)");
            this.inflater = from;
            // The selection starts at the page list's default, so confirming without a tap applies
            // that page.
            this.selectedPage = emojiPageInfo.defaultPage();
        }

        @NotNull
        public final String getSelectedPage() {
            return selectedPage;
        }

        /**
         * Changes the value without notifying the RecyclerView, so visible cells keep their old
         * highlight until they are rebound.
         */
        public final void setSelectedPage(@NotNull String selectedPage) {
            Intrinsics.checkNotNullParameter(selectedPage, "<set-?>");
            this.selectedPage = selectedPage;
        }

        @Override
        public int getItemCount() {
            return pages.getPageCount();
        }

        /**
         * Binds one cell. The image URL comes from EmojiPages.resolvePage for the page name and is
         * loaded center-cropped with an empty-photo placeholder. The selected state is decided by
         * comparing names.
         */
        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            String name = pages.pageAt(position);
            String imageUrl = pages.resolvePage(name);
            boolean isSelected = Intrinsics.areEqual(name, selectedPage);
            // 设置图片加载
            ImageView imageView = ViewCompat.requireViewById(viewHolder.itemView, ResourceIds.IdRes.emoji_page_gallery_iv);
            ((RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext()).load(imageUrl).centerCrop())
                    .placeholder(ResourceIds.DrawableRes2.empty_photo)).into(imageView);
            // The position is captured at bind time and handed to onItemClicked on tap.
            imageView.setOnClickListener(new PageItemClickListener(this, position));

            ConstraintLayout layout = ViewCompat.requireViewById(viewHolder.itemView, ResourceIds.IdRes.emoji_page_item_ly);
            // setSelected drives the StateListDrawable below: a selected cell gets a 1dp stroke in
            // the accent color, and any other cell gets the transparent background.
            layout.setSelected(isSelected);
            StateListDrawable bg = new StateListDrawable();
            GradientDrawable selectedBg = new GradientDrawable();
            selectedBg.setStroke(CommonUtils.dpToPx(1f), color);
            bg.addState(new int[]{android.R.attr.state_selected}, selectedBg);
            bg.addState(new int[]{-android.R.attr.state_selected}, ContextCompat.getDrawable(layout.getContext(), ResourceIds.DrawableRes2.transparent_background));

            layout.setBackground(bg);

            // 设置状态视图
            ImageView stateView = ViewCompat.requireViewById(viewHolder.itemView, ResourceIds.IdRes.emoji_page_state_iv);
            // INVISIBLE rather than GONE keeps a cell's layout the same whether it is selected or
            // not.
            stateView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            Drawable drawable = ContextCompat.getDrawable(stateView.getContext(), ResourceIds.DrawableRes2.ic_font_selected);
            // The check icon is tinted with the same accent color as the border.
            stateView.setImageDrawable(ColorStyles.tintDrawable(drawable, color));
        }

        @Override
        @NotNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            View view = inflater.inflate(ResourceIds.LayoutRes2.dialog_emoji_page_item, parent, false);
            return new EmojiPageViewHolder(view);
        }

        /**
         * Tapping the page that is already selected does nothing. Otherwise the old index is
         * looked up before selectedPage changes, and both cells are refreshed. Example: "system"
         * is selected at 0 and the user taps position 2; selectedPage becomes pages.pageAt(2), and
         * only positions 0 and 2 are notified.
         */
        private static final void onItemClicked(EmojiPageAdapter pageAdapter, int position, View view) {
            String newPage = pageAdapter.pages.pageAt(position);
            if (!Intrinsics.areEqual(newPage, pageAdapter.selectedPage)) {
                int curIndex = pageAdapter.pages.indexOfPage(pageAdapter.selectedPage);
                pageAdapter.selectedPage = newPage;
                pageAdapter.notifyItemChanged(curIndex);
                pageAdapter.notifyItemChanged(position);
                AppLog.logMessage("EmojiPageSelect", "new select item" + newPage);
            }
        }

        /**
         * Bridge used by PageItemClickListener.
         */
        public static void onItemClick(EmojiPageAdapter adapter, int position, View view) {
            onItemClicked(adapter, position, view);
        }
    }
}
