/*
 * Provides a LinearLayout input panel that switches between an emoji tab, a sticker tab and a gif
 * tab, and writes into the EditText that an EmojiInputHost supplies. rebuildView drives the setup:
 * it inflates a fresh content tree, initViews finds the views and builds the category icon strip,
 * initPanel creates the sticker and gif panels and loads emoji pages (possibly on a background
 * thread), and setStabSelection then shows one tab and stores its index under "emojipage" in
 * default preferences. Scrolling the horizontal page list highlights the matching category icon,
 * and swipes on the strip scroll the list. The host should be set with setEmojiPanelInterface
 * before rebuildView or onConfigChanged runs, because initPanel reads it.
 */
package com.velrodex.sms.gifview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji2.EmojiAdapter;
import com.velrodex.sms.emoji2.EmotionAdapter;
import com.velrodex.sms.emoji2.StickerListAdapter;
import com.velrodex.sms.emoji4.EmojiInputHost;
import com.velrodex.sms.emoji4.EmojiItem;
import com.velrodex.sms.emoji4.EmojiItem2;
import com.velrodex.sms.emoji4.EmojiPage;
import com.velrodex.sms.emoji4.EmojiPageBuilder;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.emoji6.FileUtils;
import com.velrodex.sms.emoji6.RecentItems;
import com.velrodex.sms.emoji9.AppConfig;
import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;
import com.velrodex.sms.newemoji.views.NoScrollGridView;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.sticker.StickerHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 表情面板
 *
 * 包含三个标签页：表情 (Emoji)、贴纸 (Sticker) 和 Gif。
 *
 * 主要功能：
 * - 表情分类索引导航
 * - 表情网格展示
 * - 最近使用记录
 */
public class SuperTabEmojiFace extends LinearLayout
        implements AbsHListView.OnScrollListener, View.OnClickListener {
    /**
     * 日志标签
     */
    private static final String TAG = "SuperTabEmojiFace";
    
    /**
     * 表情面板在竖屏模式下的高度（dp）
     */
    public static final int PORTRAIT_PANEL_HEIGHT = 260;

    // ========== 表情版本级别常量 ==========

    public static final int VERSION_LEVEL_3 = 3;

    /**
     * Levels 4 to 7 all build the nine-icon category strip that ends with a flag tab; level 3
     * builds eight icons and has no flag tab.
     */
    public static final int VERSION_LEVEL_4 = 4;

    public static final int VERSION_LEVEL_5 = 5;

    public static final int VERSION_LEVEL_6 = 6;

    public static final int VERSION_LEVEL_7 = 7;

    public static final String CLASS_NAME = "com.velrodex.sms.newemoji.views.SuperTabEmojiFace";

    /**
     * 表示动作类型的 key
     */
    public static final String ACTION_TYPE_KEY = "action_type";

    /**
     * 动作类型 1
     */
    public static final int ACTION_TYPE_1 = 1;

    /**
     * 动作类型 2
     */
    public static final int ACTION_TYPE_2 = 2;

    /**
     * 动作类型 3
     */
    public static final int ACTION_TYPE_3 = 3;

    /**
     * 构造函数 - 从 XML 布局文件创建视图
     * @param context 上下文
     * @param attrs XML 属性集
     */
    public SuperTabEmojiFace(Context context, AttributeSet attrs) {
        // Only the context is kept here; no child views exist until rebuildView runs, so any
        // method that touches the view fields needs that call first. emojiColumns has already been
        // read from preferences by its field initializer, which runs right after super returns.
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造函数 - 手动创建视图
     * @param context 上下文
     */
    public SuperTabEmojiFace(Context context, boolean compact) {
        // Same setup as the XML constructor; the compact flag is only stored in a public field.
        super(context, (AttributeSet) null);
        this.context = context;
        this.compact = compact;
    }

    /**
     * 刷新表情分组视图
     * 当数据源发生变化时调用，重新构建所有分组的视图
     */
    private void refreshGroups() {
        // Each page gets a freshly built grid view before the list adapter is told the data
        // changed. The progress layout is swapped for the emoji content only while the emoji tab
        // icon is selected, so a background load that finishes while another tab is showing leaves
        // that tab alone. Requires initViews to have run, since emojiIcon and the layouts are read
        // here.
        int groupCount = emojiGroups.size();
        for (int i = 0; i < groupCount; i++)
            emojiGroups.get(i).setView(buildGroupView(emojiGroups.get(i)));
        emojiAdapter.notifyDataSetChanged();
        if (!emojiIcon.isSelected()) {
            return;
        }
        emojiLayout.setVisibility(VISIBLE);
        emojiProgressLayout.setVisibility(GONE);
        emojiButtonLayout.setVisibility(VISIBLE);
    }

    /**
     * Binds every view field to the given freshly inflated tree, so after a rebuild the fields
     * refer only to the newest views. resetStabStates runs as soon as the four tab icons are found
     * because it reads all of them.
     */
    private void initViews(View rootView) {
        windowWidth = AppUtils.getScreenWidth(getContext());
        keyboardIcon = ((ImageView) rootView.findViewById(ResourceIds.IdRes.emojihost_keyboard));
        emojiIcon = ((ImageView) rootView.findViewById(ResourceIds.IdRes.emojihost_emoji));
        stickerIcon = ((ImageView) rootView.findViewById(ResourceIds.IdRes.emojihost_gifphy_sticker));
        gifIcon = ((ImageView) rootView.findViewById(ResourceIds.IdRes.emojihost_gifphy_gif));
        deleteIcon = ((ImageView) rootView.findViewById(ResourceIds.IdRes.stab_delete));
        resetStabStates();
        emojiProgressLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.emoji_probar_ly);
        smileLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.smile_ly);
        stickersLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.gifphy_stickers_ly);
        gifLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.gifphy_gif_ly);
        stickerParentLayout = ((FrameLayout) rootView.findViewById(ResourceIds.IdRes.basemjt_sticker_parent_ly));
        emojiLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.bt_emoji);
        emojiButtonLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.emoji_bt_ly);
        expressionLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.expressiongp_lt);
        styleSettingIcon = (ImageView) rootView.findViewById(ResourceIds.IdRes.emoji_style_setting_iv);
        stabScrollView = ((LetterIndexView) rootView.findViewById(ResourceIds.IdRes.scroll_ly));
        emojiListView = (HListView) rootView.findViewById(ResourceIds.IdRes.hl_lv);
        int i;
        // The strip count must equal the number of icons setupStabIcons adds: eight for level 3
        // and nine for levels 4 to 7. Any other level falls back to eight.
        switch (emojiColumns) {
            case VERSION_LEVEL_3:
                i = 8;
                break;
            case VERSION_LEVEL_4:
            case VERSION_LEVEL_5:
            case VERSION_LEVEL_6:
                i = 9;
                break;
            case VERSION_LEVEL_7:
                i = 9;
                break;
            default:
                i = 8;
        }
        stabScrollView.setStabCount(i);
        // The category icons are added before the tab list is built, so the strip is already
        // filled when the panel first shows.
        setupStabIcons(emojiColumns);
        // The order here is a rule: index 0 is the emoji view, 1 the sticker view and 2 the gif
        // view, matching STAB_EMOJI, STAB_STICKER and STAB_GIF, which switchStabContent uses as
        // indexes.
        tabViews = new ArrayList<View>();
        tabViews.add(emojiLayout);
        // When the sticker helper is supported, the sticker parent frame takes the sticker slot
        // and the plain sticker layout stays hidden; otherwise the plain layout holds a
        // StickerPickerView that initPanel adds later.
        if (StickerHelper.isSupported()) {
            tabViews.add(stickerParentLayout);
            stickersLayout.setVisibility(GONE);
            stickerParentLayout.setVisibility(VISIBLE);
        } else {
            tabViews.add(stickersLayout);
            stickerParentLayout.setVisibility(GONE);
        }
        tabViews.add(gifLayout);
        // Must come before addEmotionGrid, because it sets the static columnCount and panelHeight
        // from the current orientation.
        updateLayoutParams();
        addEmotionGrid(columnCount);
        // Taps and drags on the category strip reach PageChangeListener.
        stabScrollView.setOnTouchingLetterChangedListener(new PageChangeListener());
        keyboardIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        stickerIcon.setOnClickListener(this);
        gifIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        stickersLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
    }

    // 根据版本级别设置表情分类分页栏的图标
    private void setupStabIcons(int versionLevel) {
        int i = 0;
        if (versionLevel == VERSION_LEVEL_3) {
            ImageView localImageView = new ImageView(context);
            localImageView.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_history_normal));
            smileTab = new ImageView(context);
            smileTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_smil_selector));
            plantTab = new ImageView(context);
            plantTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_plant_selector));
            foodTab = new ImageView(context);
            foodTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_food_selector));
            objectTab = new ImageView(context);
            objectTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_object_selector));
            activityTab = new ImageView(context);
            activityTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_activity_selector));
            travelTab = new ImageView(context);
            travelTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_travel_selector));
            signTab = new ImageView(context);
            signTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_sign_selector));
            stabIcons = new ArrayList<ImageView>();
            stabIcons.add(localImageView);
            stabIcons.add(smileTab);
            stabIcons.add(plantTab);
            stabIcons.add(foodTab);
            stabIcons.add(activityTab);
            stabIcons.add(travelTab);
            stabIcons.add(objectTab);
            stabIcons.add(signTab);
            // Clearing first keeps a repeated call from doubling the icons in the strip.
            stabScrollView.removeAllViews();
            while (i < stabIcons.size()) {
                // Width MATCH_PARENT, height WRAP_CONTENT, weight 1, so every icon gets
                // an equal share of the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                stabIcons.get(i).setLayoutParams(params);
                stabScrollView.addView(stabIcons.get(i));
                i++;
            }

        } else if ((versionLevel == VERSION_LEVEL_4) || (versionLevel == VERSION_LEVEL_5) || (versionLevel == VERSION_LEVEL_6) || (versionLevel == VERSION_LEVEL_7)) {
            stabScrollView.removeAllViews();
            final ImageView localImageView = new ImageView(context);
            localImageView.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_history_selecter));
            smileTab = new ImageView(context);
            smileTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_smil_selector));
            plantTab = new ImageView(context);
            plantTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_plant_selector));
            foodTab = new ImageView(context);
            foodTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_food_selector));
            objectTab = new ImageView(context);
            objectTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_object_selector));
            activityTab = new ImageView(context);
            activityTab.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_activity_selector));
            travelTab = new ImageView(context);
            travelTab.setImageDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_travel_selector));
            signTab = new ImageView(context);
            signTab.setImageDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_sign_selector));
            flagTab = new ImageView(context);
            flagTab.setImageDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableRes2.emoji_flag_selector));
            stabIcons = new ArrayList<ImageView>();
            stabIcons.add(localImageView);
            stabIcons.add(smileTab);
            stabIcons.add(plantTab);
            stabIcons.add(foodTab);
            stabIcons.add(activityTab);
            stabIcons.add(travelTab);
            stabIcons.add(objectTab);
            stabIcons.add(signTab);
            stabIcons.add(flagTab);
            while (i < stabIcons.size()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                ImageView imageView = stabIcons.get(i);
                imageView.setLayoutParams(params);
                stabScrollView.addView(imageView);
                tintNormal(imageView);
                i++;
            }
        }
    }

    /**
     * Runs at most once until emojiLoaded is cleared. It rereads the version level from
     * preferences, so a changed level rebuilds the data source and the strip before the pages are
     * replaced and their grids are rebuilt by refreshGroups. The data source takes the static
     * layoutMode as it stands at this call.
     */
    private void loadEmojiData() {
        if (!emojiLoaded) {
            emojiColumns = AppPrefs.getVersionLevel(getContext());
            emojiDataSource = new EmojiPageBuilder(layoutMode, emojiColumns);
            setupStabIcons(emojiColumns);
            emojiGroups.clear();
            emojiGroups.addAll(emojiDataSource.loadEmojiPages());
            refreshGroups();
            emojiAdapter.notifyDataSetChanged();
            emojiLoaded = true;
        }
    }

    /**
     * Only a positive button is offered; choosing it restarts the app through AppUtils, so a newly
     * chosen emoji style takes effect.
     */
    private void showRestartDialog() {
        ThemedAlertDialog.Builder localBuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        localBuilder.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title));
        localBuilder.setMessageRes(ResourceIds.StringRes.warnning_restart_app);
        localBuilder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.restartApp(context);
            }
        });
        localBuilder.show2();
    }

    /**
     * The stored index is read back by rebuildView and refreshEmojiData to restore the last tab.
     * commit writes synchronously on the calling thread.
     */
    private void saveEmojiPage(int i) {
        SharedPreferences.Editor localEditor = CommonUtils.getDefaultPreferences(getContext()).edit();
        localEditor.putInt("emojipage", i);
        localEditor.commit();
    }

    /**
     * Here columnCount is the number of rows. The grid gets ceil(totalItems / columnCount)
     * columns, each 44dp wide, with no stretching. For 32 items in portrait, buildGroupView passes
     * 5, so 32 / 5 = 6 with remainder 2 gives 7 columns and a width of 7 column widths plus 10 px.
     * In landscape it passes 2, giving 16 columns plus 30 px, because layoutMode is 1 there. An
     * empty page still gets one column.
     */
    private void setGridColumns(int totalItems, GridView emotionGrid, int columnCount) {
        int colWidth = DensityUtil.dpToPx(this.context, 44);
        int i = totalItems / columnCount + (totalItems % columnCount == 0 ? 0 : 1);
        if (i == 0) {
            i = 1;
        }
        int totalWidth = colWidth * i + 10;
        if (layoutMode == 1) {
            totalWidth = colWidth * i + 30;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        emotionGrid.setLayoutParams(params);
        emotionGrid.setColumnWidth(colWidth);
        emotionGrid.setStretchMode(GridView.NO_STRETCH);
        emotionGrid.setNumColumns(i);
    }

    /**
     * Page count is the ceiling of size over page size. For 23 items in pages of 10 that is 3
     * pages, covering 0 to 10, 10 to 20 and 20 to 23. An empty list yields no pages, and a page
     * size of zero throws ArithmeticException. The pages come from List.subList, so they are views
     * over the given list rather than copies.
     */
    private ArrayList<List<EmojiItem2>> splitIntoPages(List<EmojiItem2> totalItems, int eachPageChildNumber) {
        ArrayList<List<EmojiItem2>> pageNum = new ArrayList<List<EmojiItem2>>();//pageNum ,each page has child
        int item_totalCount = totalItems.size();
        int pageNumInt = item_totalCount / eachPageChildNumber + (item_totalCount % eachPageChildNumber == 0 ? 0 : 1);
        for (int i = 0; i < pageNumInt; ++i) {
            List<EmojiItem2> subs = subListPage(eachPageChildNumber, i, item_totalCount, totalItems);
            pageNum.add(subs);
        }
        return pageNum;
    }

    /**
     * An orientation other than landscape or portrait keeps the previous columnCount, layoutMode
     * and panelHeight; panelHeight starts at 0.
     */
    private void updateLayoutParams() {
        // Landscape gives 9 columns, layoutMode 1 and a 148dp panel; portrait gives 5 columns,
        // layoutMode 0 and a 260dp panel.
        int configOrientation = getConfigOrientation();
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            columnCount = 9;
            layoutMode = 1;
            DensityUtil.spToPx(this.context, 18);
            panelHeight = DensityUtil.dpToPx(this.context, 148);
        } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            columnCount = 5;
            layoutMode = 0;
            panelHeight = DensityUtil.dpToPx(this.context, PORTRAIT_PANEL_HEIGHT);
        }
        // One params object goes to all three tab layouts, so they always share the same height in
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelHeight);
        emojiLayout.setLayoutParams(params);
        stickersLayout.setLayoutParams(params);
        if (this.stickerParentLayout != null)
            this.stickerParentLayout.setLayoutParams(params);
    }

    private void showStyleDialog() {
        // indexOf returns -1 when nothing is stored or the stored value is not in the values
        // array, and that value is passed on as the checked position. The entries and values
        // arrays must line up index for index, because the click handler reads the value at the
        // clicked entry's index.
        String getString = AppPrefs.getPrefValueForKey("pref_emoji_styles2", AppPrefs.getAutoForwardMakeReadKey(context), null);
        List<String> verivalue= Arrays.asList(getContext().getResources().getStringArray(ResourceIds.ArrayRes.emoji_icon_styles_values1));
        int position = verivalue.indexOf(getString);


        ThemedAlertDialog.Builder localBuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        localBuilder.singleChoiceRes(ResourceIds.ArrayRes.emoji_icon_styles_entries1, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] arrayOfValues = getContext().getResources().getStringArray(ResourceIds.ArrayRes.emoji_icon_styles_values1);
                String result = arrayOfValues[which];
                AppLog.logDefault(TAG, " showEmojiStyleDialog result: " + result);
                // The new style is saved before the restart prompt appears, so it is kept even if
                // the user declines the restart.
                AppPrefs.saveStringPref("pref_emoji_styles2", result, null);
                showRestartDialog();
                dialog.dismiss();
            }
        });
        localBuilder.show2();
    }

    /**
     * Shows only the view at index and hides every other entry in tabViews. Entering the gif view
     * sets gifFocused and, when input is resumed and a gif panel exists, gives that panel edit
     * focus; leaving the gif view reverses both. For index 0 the content depends on
     * isEmojiEnabled: when it is true, the loaded pages or a progress bar show; when it is false,
     * the fallback smiley grid shows.
     */
    private void switchStabContent(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            View stabView = tabViews.get(i);
            if (i == index) {
                if (stabView.getId() == ResourceIds.IdRes.gifphy_gif_ly) {
                    gifFocused = true;
                    if (editFocusEnabled && gifPanel != null) {
                        gifPanel.setEditFocus(true);
                    }
                } else if (gifFocused) {
                    if (editFocusEnabled && gifPanel != null) {
                        gifPanel.setEditFocus(false);
                    }
                    gifFocused = false;
                }
                stabView.setVisibility(View.VISIBLE);
                if (i == 0) {
                    if (isEmojiEnabled()) {
                        loadEmojiData();
                        // With no pages yet, as happens while initPanel's background load is still
                        // running, the emoji view is hidden and the progress bar shown;
                        // refreshGroups reverses this once the pages arrive.
                        if (emojiGroups.size() > 0) {
                            emojiProgressLayout.setVisibility(GONE);
                            emojiButtonLayout.setVisibility(View.VISIBLE);
                        } else {
                            stabView.setVisibility(GONE);
                            emojiProgressLayout.setVisibility(View.VISIBLE);
                            emojiButtonLayout.setVisibility(GONE);
                        }
                        smileLayout.setVisibility(GONE);
                    } else {
                        smileLayout.setVisibility(VISIBLE);
                        emojiButtonLayout.setVisibility(GONE);

                    }
                }
            } else {
                tabViews.get(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Builds the fallback smiley grid shown when isEmojiEnabled is false and adds it to
     * smileLayout. A null entry is appended to the items passed to the adapter, and the click
     * handler ignores positions holding null.
     */
    private void addEmotionGrid(int columnInt) {
        LayoutInflater flater = LayoutInflater.from(context);
        View emotionView = flater.inflate(ResourceIds.LayoutRes2.emotiongv, null, false);
        GridView emotionGrid = (GridView) emotionView.findViewById(ResourceIds.IdRes.emotion_gv);
        TextView download = (TextView) emotionView.findViewById(ResourceIds.IdRes.emoji_download);
        emotionGrid.setNumColumns(columnInt);
        emotionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        SmileyManager emotionConfig = SmileyManager.load(context.getApplicationContext(), null);
        ArrayList<ArrowPair> emotions = emotionConfig.getSmileyItems();
        emotions.add(null);
        emotionGrid.setAdapter(new EmotionAdapter(context.getApplicationContext(), emotions, 1, getBindText()));
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrowPair arrowPair = (ArrowPair) parent.getItemAtPosition(position);
                if (arrowPair != null) {
                    String smile = arrowPair.getTarget();
                    CharSequence start = smile;
                    // A target made of two parts split by "&&&&" inserts only the second part, so
                    // "a&&&&b" inserts "b". A target without the separator, or with more than one,
                    // is inserted whole.
                    String[] values = smile.split("&&&&");
                    if (values.length == 2)
                        start = values[1];
                    boolean tl = AppPrefs.getTlBooleanPref(getContext(), null);
                    // When the tl preference is on, smileys in the text are replaced through
                    // SmileyManager before insertion.
                    if (tl) {
                        SmileyManager keyboardEmotion = SmileyManager.load(getContext(), null);
                        if (keyboardEmotion != null) {
                            start = keyboardEmotion.replaceSmileys(start);
                        }
                    }
                    if (getBindText() != null)
                        getBindText().getEditableText().insert(getBindText().getSelectionStart(), start);
                }
            }
        });
        download.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        smileLayout.addView(emotionView, params);
    }

    /**
     * The context must be a SkinHost, as in all four tint helpers, because the colour comes from
     * its skin. This helper and tintBigDefault tint the background, while tintNormal and
     * tintImageSmallSelected tint the image drawable.
     */
    private void tintSmallSelected(ImageView icon) {
        if (icon == null) return;
        if (icon.getBackground() == null) return;
        icon.setBackground(DrawableHelper.tintDrawable(icon.getBackground(), ((SkinHost)this.context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_small_select_color)));
    }

    private void tintBigDefault(ImageView icon) {
        if (icon == null) return;
        if (icon.getBackground() == null) return;
        icon.setBackground(DrawableHelper.tintDrawable(icon.getBackground(), ((SkinHost)this.context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_big_default_color)));
    }

    /**
     * Used for idle icons, while the small-select colour marks the active one. A missing drawable
     * is logged and skipped instead of tinted.
     */
    private void tintNormal(ImageView icon) {
        if (icon == null) return;
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            AppLog.logMessage("SuperTabEmojiFace", "tintDrawableForNormal NULL drawable");
            return;
        }
        icon.setImageDrawable(DrawableHelper.tintDrawable(drawable, ((SkinHost)this.context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_big_default_color)));
    }

    private void tintImageSmallSelected(ImageView icon) {
        if (icon == null) return;
        Drawable drawable = icon.getDrawable();
        if (drawable == null) return;
        icon.setImageDrawable(DrawableHelper.tintDrawable(drawable, ((SkinHost)this.context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_small_select_color)));
    }

    /**
     * A configuration passed to onConfigChanged takes priority over the resources' current one, so
     * layout choices follow what the host reported.
     */
    private int getConfigOrientation() {
        if (lastConfiguration == null)
            return context.getResources().getConfiguration().orientation;
        return lastConfiguration.orientation;
    }

    /**
     * Each entry has the form type&&&&value, and entries with fewer than two parts are dropped.
     * Type "1" is kept only when isEmojiEnabled is true. Type "3" is kept only when a file exists
     * at the value path; otherwise a warning is logged. For example, "3&&&&/x.png" survives only
     * if that file exists.
     */
    private List<EmojiItem2> parseEmojiItems(String[] pageList) {
        List<EmojiItem2> emojiItems = new ArrayList<EmojiItem2>();
        for (int i = 0; i < pageList.length; ++i) {
            EmojiItem2 emojiItem = new EmojiItem2();
            String[] items = pageList[i].split("&&&&");
            if (items.length > 1) {
                if ((isEmojiEnabled()) || !items[0].equals("1")) {
                    if (!items[0].equals("3") || FileUtils.fileExists(items[1])) {
                        emojiItem.setValue(items[1]);
                        emojiItem.setType(items[0]);
                        if (items[0] != null)
                            emojiItems.add(emojiItem);
                    } else {
                        AppLog.logEverywhere("warnings", "no find pic!!");
                    }
                }
            }
        }
        // Keeps the first 32 items: with 40 items the loop removes indexes 39 down to 32.
        if (emojiItems.size() >= 1) {
            // 最多保留 32 项
            for (int i = emojiItems.size() - 1; i >= 32; --i)
                emojiItems.remove(i);
        }
        return emojiItems;
    }

    // 重置所有表情分类图标的背景与着色
    private void resetStabIcons() {
        for (int i = 0; i < stabIcons.size(); i++) {
            ImageView stabIcon = stabIcons.get(i);
            stabIcon.setSelected(true);
            if (pressed) {
                if (AppUtils.isLollipopOrLater())
                    stabIcon.setBackground(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_emoji_pressed_nomal));
                else
                    stabIcon.setBackground(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_pressed_nomal));
                tintBigDefault(stabIcon);
            }
            tintNormal(stabIcon);
        }
    }

    /**
     * 重置表情面板标签页的状态
     *
     * 清除表情、贴纸和 Gif 标签的选中状态，恢复默认图标并应用默认颜色
     */
    private void resetStabStates() {
        emojiIcon.setSelected(false);
        stickerIcon.setSelected(false);
        gifIcon.setSelected(false);
        // Each icon's drawable is fetched again before tinting, so the default tint is applied to
        // a newly fetched drawable rather than to one tinted as selected earlier.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(ResourceIds.AttrRes.nomalListItem, typedValue, true);
        emojiIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_emoji_selector));
        stickerIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_feelgo_pic_selector));
        gifIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_feelgo_gif_selector));
        deleteIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_emoji_delete_selected));
        tintNormal(emojiIcon);
        tintNormal(stickerIcon);
        tintNormal(gifIcon);
        tintNormal(deleteIcon);
    }

    /**
     * Callers pass STAB_EMOJI, STAB_STICKER or STAB_GIF. Any other value, such as an unexpected
     * stored index, only resets the three icons and switches no content. Each valid choice shows
     * its content, updates currentStab and writes the index to preferences, so the last tab
     * returns after a rebuild.
     */
    private void setStabSelection(int tab) {
        resetStabStates();
        switch (tab) {
            case STAB_EMOJI:
                emojiIcon.setSelected(true);
                emojiIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_emoji_selector));
                tintImageSmallSelected(emojiIcon);
                switchStabContent(STAB_EMOJI);
                currentStab = STAB_EMOJI;
                saveEmojiPage(STAB_EMOJI);
                break;
            case STAB_STICKER:
                stickerIcon.setSelected(true);
                stickerIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_feelgo_pic_selector));
                tintImageSmallSelected(stickerIcon);
                switchStabContent(STAB_STICKER);
                currentStab = STAB_STICKER;
                saveEmojiPage(STAB_STICKER);
                break;
            case STAB_GIF:
                gifIcon.setSelected(true);
                gifIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.stab_feelgo_gif_selector));
                tintImageSmallSelected(gifIcon);
                switchStabContent(STAB_GIF);
                currentStab = STAB_GIF;
                saveEmojiPage(STAB_GIF);
                break;
        }
    }

    /**
     * 选中指定的表情分类图标
     *
     * 先重置所有分类图标，再为选中项设置背景并着色
     *
     * @param index 分类图标索引
     */
    private void selectStabItem(int index) {
        resetStabIcons();
        ImageView localImageView = stabIcons.get(index);
        localImageView.setSelected(true);
        if (pressed) {
            stabIcons.get(index).setClickable(true);
            if (AppUtils.isLollipopOrLater())
                localImageView.setBackground(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_selected, context.getTheme()));
            else
                localImageView.setBackground(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_selected));
            tintSmallSelected(localImageView);
        }
        tintImageSmallSelected(localImageView);
    }


    /**
     * Returns items from pageCurrent * pageLength up to the next page start, clamped to
     * totalLength. With a page length of 10 and 23 items, page 2 yields items 20 to 22. When the
     * start is not below the clamped end, as for page 3 (start 30, end 23), the whole list is
     * returned instead of an empty one.
     */
    private List<EmojiItem2> subListPage(int pageLength, int pageCurrent, int totalLength, List<EmojiItem2> list) {
        int begin;
        begin = pageCurrent * pageLength;
        int end = (pageCurrent + 1) * pageLength;
        if (end > totalLength) {
            end = totalLength;
        }
        if (begin >= end) {
            return list;
        }
        return list.subList(begin, end);
    }

    /**
     * 检查表情功能是否可用
     *
     * 要求对应的应用包已安装，并根据配置状态决定结果
     *
     * @return true 表示表情功能可用，false 表示不可用
     */
    public static boolean isEmojiEnabled() {
        boolean result = false;
        String packageName = KeyboardHelper.getKeyboardPackage(MmsApp.getAppContext());
        try {
            MmsApp.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
            AppConfig config = AppConfig.getInstance(MmsApp.getAppContext(), null);
            boolean enabled = config.isEnabled();
            result = !enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Expects initViews to have run. The sticker and gif panels are created only when a host
     * exists and reports the panel visible, and the sticker helper receives panelHeight as its
     * page width. A new emojiGroups list is made on each call.
     */
    private void initPanel() {
        tintImageSmallSelected(styleSettingIcon);
        styleSettingIcon.setOnClickListener(this);
        if (StickerHelper.isSupported()) {
            stickerView = new StickerHelper(this.context, panelInterface.getHostFragmentManager());
            stickerView.setPageWidth(panelHeight);
            stickerView.setColumns(ResourceIds.IdRes.basemjt_sticker_parent_ly);
        }
        if ((panelInterface != null) && (panelInterface.isPanelVisible())) {
            if (!StickerHelper.isSupported()) {
                stickerPanel = new StickerPickerView(context, getConfigOrientation());
                stickersLayout.addView(stickerPanel);
            }
            gifPanel = new GifPickerView(context);
            gifLayout.addView(gifPanel);
        }
        emojiGroups = new ArrayList<EmojiPage>();
        if (isEmojiEnabled()) {
            emojiLoaded = true;
            if (emojiDataSource == null) {
                emojiDataSource = new EmojiPageBuilder(layoutMode, emojiColumns);
                final ArrayList<EmojiPage> groups = emojiGroups;
                // The background load captures this call's list. The UI-thread step drops its
                // results if a later rebuild has since replaced emojiGroups, so pages from an
                // older build never join the new list. The context must be an Activity for
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<EmojiPage> emojiPagesTemp = emojiDataSource.loadEmojiPages();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groups != emojiGroups) return;
                                groups.addAll(emojiPagesTemp);
                                refreshGroups();
                            }
                        });
                    }
                }).start();
            } else {
                // With a data source from an earlier build, pages load synchronously, after the
                // static EmojiPageBuilder.layoutMode is updated so that they follow the current
                // orientation.
                EmojiPageBuilder.layoutMode = layoutMode;
                emojiGroups.addAll(emojiDataSource.loadEmojiPages());
                refreshGroups();
            }
        } else {
            emojiLoaded = false;
        }
        // The list adapter wraps the same emojiGroups list that the loader fills, so pages added
        // later show after notifyDataSetChanged.
        emojiAdapter = new StickerListAdapter(context, emojiGroups);
        emojiListView.setAdapter(emojiAdapter);
        emojiListView.setOnScrollListener(this);
        // 按住删除键时连续删除
        deleteIcon.setOnTouchListener(new OnTouchListener() {
            DeleteRepeatTask deleteTask = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // A press starts a repeat task that sends DEL to the EditText every 250
                        // ms. If a task from an earlier press is still held, it is stopped
                        // instead, and no new one starts.
                        if (deleteTask != null) {
                            deleteTask.cancel();
                            deleteTask = null;
                        } else {
                            deleteTask = new DeleteRepeatTask();
                            deleteTask.execute();
                        }
                        deleteIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_emoji_delete_selected));
                        tintImageSmallSelected(deleteIcon);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // No break here: release and cancel fall through to the default case, so
                        // the icon returns to its normal tint. Move events reach only the default
                        // case.
                        if (deleteTask != null) {
                            deleteTask.cancel();
                            deleteTask = null;
                        }
                    default:
                        deleteIcon.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_emoji_delete_selected));
                        tintNormal(deleteIcon);
                        break;
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });
    }

    /**
     * Builds one page of the list: a grid with its own EmojiAdapter, sized by setGridColumns with
     * 2 rows in landscape and 5 in portrait; other orientations keep the grid's inflated settings.
     * The adapter and grid are stored on the page so it can refresh them. The local emojiAdapter
     * shadows the field of the same name, which holds the list adapter.
     */
    private View buildGroupView(EmojiPage page) {
        LayoutInflater localLayoutInflater = LayoutInflater.from(context);
        View eachView = localLayoutInflater.inflate(ResourceIds.LayoutRes2.list_item, null, false);
        NoScrollGridView emojiGrid = (NoScrollGridView) eachView.findViewById(ResourceIds.IdRes.listview_item_gridview);
        emojiGrid.setClickable(false);
        EmojiAdapter emojiAdapter = new EmojiAdapter(context, page.getItems(), panelInterface, this);
        emojiAdapter.setOnEmojiChangedListener(new EmojiAdapter.OnEmojiChangedListener() {
            @Override
            public void onSelected() {
            }
        });
        int configOrientation = getConfigOrientation();
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE)
            setGridColumns(page.getItems().size(), emojiGrid, 2);
        else if (configOrientation == Configuration.ORIENTATION_PORTRAIT)
            setGridColumns(page.getItems().size(), emojiGrid, 5);
        emojiGrid.setAdapter(emojiAdapter);
        page.setAdapter(emojiAdapter);
        page.setGridView(emojiGrid);
        return eachView;
    }


    public boolean isGifFocused() {
        return this.gifFocused;
    }

    /**
     * True only while the sticker tab is current and the sticker helper exists and reports
     * stickers.
     */
    public boolean isStickerShowing() {
        boolean showing = false;
        if (currentStab == STAB_STICKER && stickerView != null)
            showing = stickerView.hasStickers();
        return showing;
    }

    /**
     * Checks only whether the keyboard package is installed. When it is installed and pages are
     * not loaded, the pages load and the stored tab is shown again. When it is missing and pages
     * were loaded, emojiLoaded is cleared and the stored tab is reselected, which makes
     * switchStabContent show the fallback grid.
     */
    public void refreshEmojiData() {
        String keyboardPackage = KeyboardHelper.getKeyboardPackage(AppUtils.getAppContext2());
        try {
            context.getPackageManager().getApplicationInfo(keyboardPackage, 0);
            if (!emojiLoaded) {
                loadEmojiData();
                SharedPreferences preference = CommonUtils.getDefaultPreferences(getContext());
                int currentTab = preference.getInt("emojipage", STAB_EMOJI);
                setStabSelection(currentTab);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (emojiLoaded) {
                emojiLoaded = false;
                SharedPreferences preference = CommonUtils.getDefaultPreferences(getContext());
                int currentTab = preference.getInt("emojipage", STAB_EMOJI);
                setStabSelection(currentTab);
            }
        }
    }

    /**
     * Does nothing until a data source and at least one page exist. Each recent id becomes a
     * visible item, titled from AppUtils.idToNameMap and passed to RecentItems.addWithPresets.
     */
    public void refreshRecent() {
        if (emojiDataSource == null) return;
        if (emojiGroups == null || emojiGroups.isEmpty()) return;
        int recentItemIds[] = RecentItems.getInstance().getRecentIds();
        ArrayList<EmojiItem> mem_recent = new ArrayList<EmojiItem>();
        for (int i = 0; i < recentItemIds.length; ++i) {
            EmojiItem item = new EmojiItem();
            item.setCodePoint(recentItemIds[i]);
            item.setTitle(AppUtils.idToNameMap.get(recentItemIds[i]));
            item.setVisible(true);
            RecentItems.getInstance().addWithPresets(item, recentItemIds[i]);
            mem_recent.add(item);
        }
        int item_totalCount = mem_recent.size();
        // Page count is the ceiling of the item count over the data source's column count. For
        // example, 20 ids with a count of 8 give 3 passes, and no ids give none, leaving page 0
        // unchanged. Each pass writes into page 0 and resubmits its items.
        int pageNumInt = item_totalCount / emojiDataSource.getColumnCount() + (item_totalCount % emojiDataSource.getColumnCount() == 0 ? 0 : 1);
        for (int i = 0; i < pageNumInt; ++i) {
            EmojiPage emojiPage = emojiGroups.get(0);
            emojiPage.setItems(RecentItems.getInstance().pageOf(emojiDataSource.getColumnCount(), i, item_totalCount, mem_recent));
            emojiPage.submitItems();
        }
    }

    /**
     * Has an effect only when the plain StickerPickerView was created, that is, when the sticker
     * helper is not supported.
     */
    public void stopStickerPanel() {
        if (stickerPanel != null)
            stickerPanel.refreshStickers();
    }

    public void onVisibilityChanged(boolean visibility) {
    }

    /**
     * Releases the sticker helper only on the supported path, where initPanel created it.
     */
    public void onStickerPause() {
        if (StickerHelper.isSupported() && stickerView != null)
            stickerView.release();
    }

    /**
     * While false, entering or leaving the gif tab does not change the gif panel's edit focus.
     */
    public void pauseEmojiInput() {
        this.editFocusEnabled = false;
    }

    /**
     * Also reloads the recent page through refreshRecent.
     */
    public void resumeEmojiInput() {
        this.editFocusEnabled = true;
        refreshRecent();
    }

    /**
     * Skipped in night mode, without a MsgDrawables instance, or before rebuildView has created
     * the content layout.
     */
    public void applyBackground() {
        if (NightModeManager.isNightModeActive()) {
            return;
        }
        if (MsgDrawables.getInstance() == null) {
            return;
        }
        LinearLayout layout = contentLayout;
        if (layout == null) {
            return;
        }
        AppUtils.setViewBackground(layout, MsgDrawables.getInstance().getDrawable("stab_content_bg"));
    }

    // 向表情列表发送一次按下事件
    public void simulateTouchDown(float x, float y) {
        // Action 0 is MotionEvent.ACTION_DOWN, with down time and event time both set to now and
        // no meta state.
        emojiListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, x, y, 0));
    }

    /**
     * defaultStab has no assignment in this class, so it keeps its default of 0 and this selects
     * the emoji tab.
     */
    public void showEmojiPanel() {
        expressionLayout.setVisibility(VISIBLE);
        setStabSelection(this.defaultStab);
    }

    @Override
    public void onScrollStateChanged(AbsHListView gv, int scrollState) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsHListView gv, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Keeps the category strip in step with scrolling. When the first visible page changes,
        // the data source maps that page to a category index, which is then highlighted.
        // currentPage starts at -1, so the first call with a page always syncs.
        EmojiPage emojiPage = (EmojiPage) gv.getItemAtPosition(firstVisibleItem);

        if (emojiPage != null) {
            // 首个可见分组变化时同步选中对应的分类图标
            if (firstVisibleItem != currentPage) {
                int emojiNum = emojiDataSource.getGroupIdAt(firstVisibleItem);
                selectStabItem(emojiNum);
            }
            currentPage = firstVisibleItem;
        }

    }


    /**
     * Acts only while the emoji tab is current. It reselects that tab and resets the strip count:
     * 8 for level 3, 9 for levels 4 to 7, and 8 for any other level. Level 7 falls into the
     * default case, which only breaks.
     */
    public void updateView() {
        AppLog.logDefault("emoji_updata", "updataView ");
        int number = currentStab;
        if (number == STAB_EMOJI) {
            setStabSelection(number);
            int i = 8;
            switch (emojiColumns) {
                case VERSION_LEVEL_3:
                    i = 8;
                    break;
                case VERSION_LEVEL_4:
                case VERSION_LEVEL_5:
                case VERSION_LEVEL_6:
                case VERSION_LEVEL_7:
                    i = 9;
                default:
                    break;
            }
            stabScrollView.setStabCount(i);
        }
    }

    /**
     * Branches on f. With 0, it clears pressed, moves the list to the page index that
     * findPageIndex returns for tab, and highlights icon tab. With 1, it sets pressed and scrolls
     * by windowWidth times page count times y pixels: a width of 1080, 10 pages and a y of 0.05
     * give 540 px. A touch within 3dp of the right edge also calls smoothScrollToPosition with the
     * list's bottom coordinate. With 2, it restores the pressed background on every icon if
     * pressed was set, then clears pressed.
     */
    private class PageChangeListener implements LetterIndexView.SwipeListener {
        @Override
        public void onSwipe(int x, float y, int tab, int f) {
            int n = emojiDataSource.findPageIndex(tab);
            if (f == 0) {
                pressed = false;
                emojiListView.setSelection(n);
                selectStabItem(tab);
            } else if (f == 1) {
                AppLog.logDefault("emojiface", "X: " + x + " window_width: " + windowWidth);
                pressed = true;
                int pageSize = emojiGroups.size();
                int nleft = (int) (windowWidth * pageSize * y);
                emojiListView.smoothScrollBy(nleft, 0);
                if (x >= (windowWidth - 3f * AppUtils.getDisplayDensity())) {
                    emojiListView.smoothScrollToPosition(emojiListView.getBottom());
                }
            } else if (f == 2) {
                for (int i = 0; i < stabIcons.size(); i++) {
                    if (pressed) {
                        stabIcons.get(i).setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_emoji_pressed_nomal));
                    }
                }
                pressed = false;
            }
        }
    }

    /**
     * Set when the strip listener gets an f of 1 and cleared on 0 and 2. resetStabIcons and
     * selectStabItem apply background highlights only while it is true.
     */
    private boolean pressed = false;
    /**
     * A set, so adding the same listener twice has no effect; this class never removes listeners.
     */
    private HashSet<TouchListener> touchListeners = new HashSet<TouchListener>();

    /**
     * With emoji disabled it always reports true, since the fallback smiley grid is shown instead;
     * otherwise it needs at least one loaded page.
     */
    public boolean hasEmoji() {
        if (isEmojiEnabled())
            return emojiGroups != null && emojiGroups.size() > 0;
        return true;
    }

    /**
     * 窗口宽度（像素）
     */
    private int windowWidth;
    /**
     * Sends a DEL key press to the bound EditText every 250 ms until cancel is called, so the
     * first deletion from it arrives 250 ms after the press. An interrupted sleep is printed, and
     * the loop keeps going. This cancel() only sets a flag that is checked between sleeps; it is a
     * separate method from AsyncTask.cancel(boolean).
     */
    class DeleteRepeatTask extends AsyncTask<Void, Void, Void> {
        private boolean cancelled = false;

        @Override
        protected Void doInBackground(Void... params) {
            while (!cancelled) {
                try {
                    Thread.sleep(250);
                    this.publishProgress();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Runs on the UI thread through publishProgress, and only the ACTION_DOWN event is
            // dispatched.
            if (getBindText() != null)
                getBindText().dispatchKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            super.onProgressUpdate(values);
        }

        public void cancel() {
            cancelled = true;
        }

    }

    /**
     * Receives the down, move and up events that dispatchTouchEvent passes on while pages are
     * loaded and the emoji tab is current.
     */
    public static interface TouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    /**
     * Called when the keyboard icon is clicked, after the tab icons are reset.
     */
    public static interface KeyboardListener {
        public void onKeyboardClick();
    }

    /**
     * 分发触摸事件到子视图
     *
     * 在表情标签页且表情已加载时，将按下、抬起和移动事件通知给所有触摸监听者
     *
     * @param ev 触摸事件对象
     * @return 父类的分发结果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Listeners see the event before the children of this layout do.
            if (emojiLoaded && currentStab == STAB_EMOJI) {
                AppLog.logDefault("SuperTabEmojiFace", "dispatchTouchEvent emoji adapter notify ");
                for (TouchListener listener: touchListeners) {
                    listener.onTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null when no host is set; the insert and delete paths here check for null before using it.
     */
    public EditText getBindText() {
        if (panelInterface != null)
            return panelInterface.getEditText();
        return null;
    }

    @SuppressLint("NewApi")
    public int[] getXforEmoji() {
        Rect localRect = new Rect();
        ((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int width = CommonUtils.dpToPx(44);
        int height = CommonUtils.dpToPx(44);
        return new int[]{width, height};
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and the keyboard icon acts only when a KeyboardListener is set.
        // Clicks on views that match no branch, such as the delete icon, do nothing here; deletion
        // comes from the touch listener set in initPanel.
        int i = v.getId();
        if (i == ResourceIds.IdRes.emoji_style_setting_iv) {
            showStyleDialog();
        } else if (i == ResourceIds.IdRes.emojihost_keyboard) {
            if (keyboardListener != null) {
                resetStabStates();
                keyboardListener.onKeyboardClick();
            }
        } else if (i == ResourceIds.IdRes.emojihost_emoji) {
            StatsReporter.recordEvent(231);
            setStabSelection(STAB_EMOJI);
        } else if (i == ResourceIds.IdRes.emojihost_gifphy_sticker) {
            StatsReporter.recordEvent(290);
            setStabSelection(STAB_STICKER);
        } else if (i == ResourceIds.IdRes.emojihost_gifphy_gif) {
            StatsReporter.recordEvent(291);
            setStabSelection(STAB_GIF);
        } else if (i == ResourceIds.IdRes.emoji_download) {
            KeyboardHelper.openDownloadPage(context.getApplicationContext());
        }
    }

    public void onConfigChanged(Configuration configuration) {
        // Storing the configuration first makes getConfigOrientation use it during the rebuild,
        // which recomputes the orientation-dependent sizes and grids.
        this.lastConfiguration = configuration;
        rebuildView();
    }

    public void setEmojiPanelInterface(EmojiInputHost host) {
        // Must be set before rebuildView. initPanel uses the host for the fragment manager and for
        // panel visibility, and getBindText uses it for the EditText.
        this.panelInterface = host;
    }

    public void setOnTouchingChangedListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Deprecated
    public void setPanelShowControl(boolean control) {
    }

    public void setSuperTabEmojiInterface(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void rebuildView() {
        // Inflates a new tree each time and replaces all children, so views from an earlier build
        // are dropped. With a visible host, the stored tab (default 0) is restored. Otherwise the
        // emoji tab is selected and the expression layout is hidden until showEmojiPanel shows it.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.face_emoji_ly, null, false);
        initViews(contentLayout);
        initPanel();
        if ((this.panelInterface != null) && (this.panelInterface.isPanelVisible()))
            setStabSelection(CommonUtils.getDefaultPreferences(getContext()).getInt("emojipage", 0));
        else {
            setStabSelection(STAB_EMOJI);
            expressionLayout.setVisibility(GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        addView(contentLayout, params);
        applyBackground();
    }

    //-------------------statics-----------------------
    private static int columnCount;

    /**
     * Static, so every instance shares it and it is overwritten by whichever instance last ran
     * updateLayoutParams. It is 1 in landscape and 0 in portrait, and it is passed to
     * EmojiPageBuilder when a data source is made.
     */
    private static int layoutMode;

    /**
     * These values double as indexes into tabViews and as the stored "emojipage" value.
     */
    private static final int STAB_EMOJI = 0;
    private static final int STAB_STICKER = 1;
    private static final int STAB_GIF = 2;

    //controls
    private LinearLayout expressionLayout;
    private StickerListAdapter emojiAdapter;
    /**
     * Replaced by initPanel on every build; the background loader compares identity with it to
     * drop results from an older build.
     */
    private ArrayList<EmojiPage> emojiGroups;
    private EmojiPageBuilder emojiDataSource;
    /**
     * True once pages are loaded or a load has started. loadEmojiData runs only while it is false,
     * and dispatchTouchEvent forwards events only while it is true.
     */
    private boolean emojiLoaded;

    private ImageView keyboardIcon;
    private ImageView emojiIcon;
    private ImageView stickerIcon;
    private ImageView gifIcon;
    private ImageView deleteIcon;
    private LinearLayout smileLayout;
    private LinearLayout emojiLayout;
    private LinearLayout emojiProgressLayout;
    private LinearLayout emojiButtonLayout;
    private LinearLayout stickersLayout;
    private LinearLayout gifLayout;
    private FrameLayout stickerParentLayout;
    public Context context;
    /**
     * Emoji version level from preferences, read here and again in loadEmojiData; it selects the
     * strip icon set and the icon count.
     */
    public int emojiColumns = AppPrefs.getVersionLevel(getContext());
    private LinearLayout contentLayout;

    private LetterIndexView stabScrollView;
    private ImageView activityTab;
    private ImageView travelTab;
    private ImageView signTab;
    private ImageView flagTab;
    private HListView emojiListView;
    private ImageView smileTab;
    private ImageView plantTab;
    private ImageView foodTab;
    private ImageView objectTab;
    private ImageView styleSettingIcon;
    private ArrayList<ImageView> stabIcons;
    private ArrayList<View> tabViews;

    private boolean editFocusEnabled;
    private boolean gifFocused;

    /**
     * Index of the first visible page at the last scroll; -1 forces a sync on the first scroll.
     */
    private int currentPage = -1;
    private int defaultStab;
    public boolean compact;
    private int currentStab = STAB_EMOJI;
    private EmojiInputHost panelInterface;
    private ArrayList<List<EmojiItem2>> pageLists;
    private Configuration lastConfiguration;
    private KeyboardListener keyboardListener;
    /**
     * Panel height in pixels, set by updateLayoutParams; it stays 0 until a landscape or portrait
     * orientation is seen.
     */
    int panelHeight = 0;

    private StickerPickerView stickerPanel;
    private GifPickerView gifPanel;
    private StickerHelper stickerView;


}
