/*
 * Runs the app's navigation drawer. It wires the DrawerLayout, a toolbar toggle, two RecyclerViews
 * (switch rows and a four-column menu grid), the account header, the safety icon and the ad
 * containers. The constructor looks up the views and then runs initViews. After that, clicks from
 * either adapter go through itemListener into dispatchItemClick or handleSwitchChange, and both of
 * these report to the optional DrawerActionListener. Switch rows are kept in step with preferences
 * through handlePrefChange. registerReceivers adds broadcast receivers, and release removes them
 * and clears the host, so release must be the last call.
 */
package com.velrodex.sms.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.adapter.DrawerBottomMenuAdapter;
import com.velrodex.sms.adapter.DrawerSwitchItemAdapter;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.audiomsg.AvatarImageView;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.background2.RemoteSmsReceiver;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapCache2;
import com.velrodex.sms.ui.base.PointDrawableUtils;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.label.ListLabelViewModel;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.remote.RemoteSmsManager;
import com.velrodex.sms.res.R;
import com.velrodex.sms.safety.SafetyCenterActivity;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the drawer's views and adapters for one ToolbarActivity. It is both the click listener for
 * the header views and a SharedPreferences listener on the remote-SMS preferences, which are
 * watched only while logged in.
 */
public class DrawerControl implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Row ids stored in DrawerItem.id. itemListener, handleSwitchChange, handlePrefChange,
     * updateMoreIcon and the adapters' findItemById all select rows by these values.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DRIVING = 1;
    public static final int TYPE_ANYWHERE = 2;
    public static final int TYPE_THEME = 3;
    public static final int TYPE_MORE = 4;
    public static final int TYPE_PROMOTION = 5;
    public static final int TYPE_UNREAD = 6;
    public static final int TYPE_RECYCLE = 7;
    public static final int TYPE_SAFETY = 8;
    public static final int TYPE_INTERCEPTION = 9;
    public static final int TYPE_COMMON = 10;

    private static final int DEFAULT_STATE = 1;
    /**
     * Passed to DrawerHelper.adjustBrightness in applyTheme when deriving the drawer background
     * color.
     */
    private static final float LIGHTEN_RATIO = 0.7f;
    /**
     * Has the same value as TYPE_RECYCLE, so the handleSwitchChange case labelled with it is the
     * one that runs for the recycle row.
     */
    private static final int CLOSE_STATE = 7;
    /**
     * Last part of the bitmap cache key built in refreshNavIcon, and also the key passed to put
     * there.
     */
    private static final String NAV_MORE_POINT_KEY = "nav_more_point";
    private final Context context;
    public final DrawerLayout drawerLayout;
    private final View itemDivider;

    /**
     * One drawer row, shared by the switch list and the menu grid. The adapters and listeners
     * change its public fields directly. For example, handleSwitchChange writes checked, and
     * updateMoreIcon swaps iconRes.
     */
    public class DrawerItem {
        public int id;
        public int titleRes;
        public String summary;
        public String extra;
        /**
         * Set from R.string ids (the dr_ keys) rather than drawable ids, in every item built here.
         */
        public int iconRes;
        public Drawable icon;
        public boolean switchable;
        /**
         * For switchable rows this is the last confirmed state. handleSwitchChange restores the
         * checkbox from it before a remote request finishes.
         */
        public boolean checked;
        /**
         * Holds a string id such as dr_ic_notice_new when the row shows a "new" badge. It is left
         * at 0 otherwise.
         */
        public int badgeRes;

        public DrawerItem(int id, int titleRes, int iconRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }

    private final TextView nameText;

    private TextView volumeText;


    private final TextView loginText;

    private final View loggedInGroup;

    private final AvatarImageView avatarView;

    private final ImageView goIcon;

    private final TextView backupTipText;

    private final ImageView unloginIcon;
    private final View unloginGroup;
    private final View dividerView;
    private RecyclerView switchList;
    private DrawerSwitchItemAdapter switchAdapter;
    private RecyclerView menuList;
    private DrawerBottomMenuAdapter menuAdapter;
    private View.OnClickListener clickListener;

    private ViewGroup adGroup;
    private ViewGroup adBiner50Group;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer margin in pixels, equal to 64dp, computed in setupDrawer.
     */
    private int menuOffset;

    /**
     * Optional receiver of selections and switch toggles. Every call to it is null-checked, so it
     * may be left unset.
     */
    private DrawerActionListener listener;

    public interface DrawerActionListener {
        void onItemSelected(DrawerItem item);

        void onItemSwitched(DrawerItem item, DrawerSwitchItemAdapter.DrawerSwitchViewHolder holder);
    }

    private BroadcastReceiver accountReceiver;
    private IntentFilter connectFilter;
    private BroadcastReceiver connectReceiver;
    /**
     * Created lazily on the first anywhere toggle while logged in, then reused. release cancels
     * its work.
     */
    private RemoteSmsManager musicLoader;
    private Thread refreshThread;
    private View rootView;
    /**
     * Cleared by release. accountReceiver checks it and drops broadcasts that arrive after
     * teardown.
     */
    private boolean alive = true;
    private TextView safetyText;
    /**
     * True while no safety faction key is stored. handlePrefChange uses it to swap the static icon
     * for the animation only the first time a key appears.
     */
    private boolean safetyEmpty = false;
    /**
     * Starts at -1 so that the first updateMoreIcon call with 0 or 1 always applies.
     */
    private int moreIconState = -1;
    private ToolbarActivity host;

    /**
     * True when both the promotion and the theme-store timestamps from the ad config are newer
     * than the stored ones, or when the special drawer pref is on. refreshNavIcon then draws the
     * nav icon with a colored point.
     */
    public boolean isPaidUser() {
        return (isActivityNew() && isThemeStoreUpdated()) || isSpecialEnabled();
    }

    /**
     * Shared by both adapters. Row taps become item selections, and checkbox toggles go to
     * handleSwitchChange.
     */
    private DrawerSwitchItemAdapter.DrawerItemListener itemListener = new DrawerSwitchItemAdapter.DrawerItemListener() {
        @Override
        public void onItemClick(View view, DrawerItem item) {

            // The anywhere row keeps the drawer open. Without the stored anywhere consent it shows
            // the consent dialog and stops there, so the listener hears nothing.
            boolean isCloseDrawer = true;
            if (item.id == TYPE_ANYWHERE) {
                isCloseDrawer = false;
                if (!AppPrefs.getBooleanPref("user_anywhere_permission", false)) {
                    AppUtils.showUserConsentDialog(context);
                    return;
                }
            }
            dispatchItemClick(item, isCloseDrawer);
        }

        @Override
        public void onSwitchToggle(View view, DrawerItem item, DrawerSwitchItemAdapter.DrawerSwitchViewHolder holder) {
            AppLog.logMessage("DrawerConmntrol", "onSwitchClick: " + holder.checkbox.isChecked());
            handleSwitchChange(item, holder);
        }
    };

    /**
     * The view lookups must come before initViews, because setupLists, setLoginState and the theme
     * code all use these fields. The status padding is applied to the nav group before anything
     * else is laid out.
     */
    public DrawerControl(View rootView, ToolbarActivity activity) {
        this.rootView = rootView;
        host = activity;
        context = rootView.getContext();
        switchList = rootView.findViewById(R.id.drawer_switch_menu_rcy);
        menuList = rootView.findViewById(R.id.drawer_menu_recy);
        drawerLayout = rootView.findViewById(R.id.drawer_layout);

        nameText = rootView.findViewById(R.id.tv_nav_name);
        volumeText = rootView.findViewById(R.id.tv_nav_volumn);
        loginText = rootView.findViewById(R.id.tv_login);
        loggedInGroup = rootView.findViewById(R.id.nav_logined_group);
        unloginGroup = rootView.findViewById(R.id.nav_unlogin_group);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        goIcon = rootView.findViewById(R.id.iv_go_icon);
        backupTipText = rootView.findViewById(R.id.tv_backup_tip);
        unloginIcon = rootView.findViewById(R.id.iv_unlogin_icon);
        dividerView = rootView.findViewById(R.id.divider);
        safetyText = rootView.findViewById(R.id.nav_safety_tv);
        itemDivider = rootView.findViewById(R.id.drawer_item_divider);
        activity.setStatusPadding(rootView.findViewById(R.id.drawer_nav_group));
        initViews();
        initBackupTip();
    }

    /**
     * Sets the drawer's width, scrim and the sliding of the content view.
     */
    private void setupDrawer() {
        float scale = host.getResources().getDisplayMetrics().density;
        // Converts 64dp to pixels with rounding. For example, density 2.75 gives 64 × 2.75 + 0.5 =
        // 176.5, which truncates to 176px.
        menuOffset = (int) (64 * scale + 0.5f);
        // When the measured layout width plus this margin reaches AppUtils.pickSize(true), the
        // drawer child (index 1) is widened to MATCH_PARENT.
        if (drawerLayout.getMeasuredWidth() + menuOffset >= AppUtils.pickSize(true)) {
            drawerLayout.getChildAt(1).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A fully transparent scrim, so the content is not dimmed while the drawer is open.
        drawerLayout.setScrimColor(0x00000000);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                StatsReporter.recordEvent(393);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the content view (child 0) along with the drawer. For a drawer 800px wide
                // at slideOffset 0.5, the content shifts 400px to the right.
                drawerLayout.getChildAt(0).setTranslationX(drawerView.getMeasuredWidth() * slideOffset);
                super.onDrawerSlide(drawerView, slideOffset);
            }
        });
    }

    /**
     * Builds both adapters from freshly built item lists, and points both at the same
     * itemListener. The LiveData observer is tied to the host's lifecycle and pushes the current
     * label name into the switch adapter's extra text.
     */
    private void setupLists() {
        switchList.setLayoutManager(new LinearLayoutManager(context));
        switchAdapter = new DrawerSwitchItemAdapter(context, host, buildSwitchItems());
        switchList.setAdapter(switchAdapter);

        menuList.setLayoutManager(new GridLayoutManager(context, 4));
        menuAdapter = new DrawerBottomMenuAdapter(context, host, buildMenuItems());
        menuList.setAdapter(menuAdapter);


        switchAdapter.setItemListener(itemListener);
        menuAdapter.setItemListener(itemListener);
        ListLabelViewModel.Companion.getOrCreateInstance().getLabelNameLiveData().observe(host, new Observer<String>() {
            @Override
            public void onChanged(String labelName) {
                switchAdapter.setItemExtraText(labelName);
            }
        });
    }



    /**
     * Replaces the toggle's default indicator with a DrawerArrowDrawable tinted with the activity
     * title color. The navigation click is routed to toggleDrawer, and the guide flag is recorded
     * each time.
     */
    private void setupToggle() {
        Toolbar toolbar = host.getRecouseSetting().getViewSetting().getToolbar();
        drawerToggle = new ActionBarDrawerToggle(host, drawerLayout, toolbar, 0, 0);
        DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(context);
        int color = ThemeColors.getActivityTitleColor(host.getRecouseSetting());
        drawerArrowDrawable.setColor(color);
        drawerToggle.setDrawerArrowDrawable(drawerArrowDrawable);
        // With the indicator disabled, the arrow is shown as the home-as-up icon instead. Clicks
        // then reach the custom navigation listener below rather than the toggle's built-in
        // handling.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(drawerArrowDrawable);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
                AppPrefs.setGuideDrawerToggle(true);
            }
        });
        // The toggle is added as a drawer listener so that it follows slide events. syncState is
        // called after that, and refreshNavIcon then sets the host's nav image.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        refreshNavIcon();
    }

    /**
     * The anywhere switch is shown as on only when the user is logged in and remote SMS is enabled
     * in the preferences.
     */
    private boolean isAnywherePermitted() {
        return isLoggedIn() && AppPrefs.isRemoteSmsOpen(context);
    }

    private boolean isLoggedIn() {
        return host.isLogin();
    }

    private boolean isInterceptionOn() {
        boolean isOn = MessageInterceptionUtil.isInterceptionEnabled();
        AppLog.logMessage("DrawerControl", "isMsgInterceptionOpen: " + isOn);
        return isOn;
    }

    /**
     * Compares the promotion expiry from the ad config with the locally stored last promotion
     * time. A larger config value counts as new.
     */
    public static boolean isActivityNew() {
        return AdConfigManage.getConfig().getActivity_expire_time() > AppPrefs.getPromotionLastTime();
    }

    /**
     * True only when the config's theme-store update time is strictly later than the locally
     * stored one. Equal times return false.
     */
    public static boolean isThemeStoreUpdated() {
        long time = AdConfigManage.getConfig().getTheme_store_update_lasttime();
        if (time > AppPrefs.getThemeLastUpdateTime()) {
            return true;
        }
        return false;
    }

    private boolean isAlive() {
        return alive;
    }

    private boolean isRecycleOn() {
        boolean isrecycleOpen = AppPrefs.isMsgRecycleEnabled();
        AppLog.logMessage("DrawerControl", "isRecycleOpen isrecycle: " + isrecycleOpen);
        return isrecycleOpen;
    }

    public static boolean isSpecialEnabled() {
        return AppPrefs.isDrawerRecycleNewIconEnabled();
    }

    /**
     * Called at construction and after each login view update. The tip starts out hidden.
     */
    private void initBackupTip() {
        hideBackupTip(true);
    }

    /**
     * Logged in: draws a 1dp border in the accent color and loads the user's avatar. Logged out:
     * tags the view with "no_login" under ConvAvatarUtil.glideTagId and shows the default user
     * drawable.
     */
    private void updateAvatar(boolean isLogin) {
        if (isLogin) {
            avatarView.setBorderWidth(CommonUtils.dpToPx(1f));
            int borderColor = getAccentColor();
            avatarView.setBorderColor(borderColor);
            ConvAvatarUtil.loadMyAvatar(host, avatarView);
        } else {
            avatarView.setTag(ConvAvatarUtil.glideTagId, "no_login");
            avatarView.setImageDrawable(host.getCustomDrawable(R.string.dr_ic_service_user));
        }
    }

    /**
     * Finds the ad container on first use and then makes it visible. It is used for non-landscape
     * configurations.
     */
    private void showAdGroup() {
        if (adGroup == null) {
            adGroup = rootView.findViewById(R.id.ad_group);
        }
        adGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Confirming turns the recycle preference off. Cancelling re-checks the row's checkbox,
     * because the user had already unchecked it before this dialog appeared.
     */
    private void showRecycleCloseDialog(final Context context, final DrawerSwitchItemAdapter.DrawerSwitchViewHolder holder) {
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitleRes(R.string.tip_dialog_title)
                .setMessageRes(R.string.recyle_close_switch_dialog_msg)
                .positiveButtonRes(R.string.key_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setMsgRecycleSwitch(false);
                    }
                })
                .negativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (holder != null) {
                            holder.checkbox.setChecked(true);
                        }
                    }
                }).show2();
    }

    /**
     * Only the positive button changes anything: it sets the recycle preference on. Cancelling
     * just dismisses the dialog.
     */
    public static void showRecycleOpenDialog(final Context context) {
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitleRes(R.string.tip_dialog_title)
                .setMessageRes(R.string.recyle_open_switch_dialog_msg)
                .positiveButtonRes(R.string.active, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setMsgRecycleSwitch(true);
                    }
                })
                .negativeButtonRes(R.string.cancel, null).show2();
    }

    /**
     * Shows the static safety icon when no faction key is stored. Otherwise it loads the working
     * animation and starts it, and records which of the two cases applied in safetyEmpty.
     */
    private void updateSafetyImage() {
        if (TextUtils.isEmpty(AppPrefs.getSafetyFactionKey())) {
            AppLog.logDefault("DrawerControler", "showSafetyImage isEmpty SafetyFaction");
            safetyEmpty = true;
            goIcon.setImageResource(R.drawable.nav_safety_icon);

        } else {
            AppLog.logDefault("DrawerControler", "showSafetyImage has SafetyFaction");
            safetyEmpty = false;
            AnimationDrawable anim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.safety_logo_working_animator);
            goIcon.setImageDrawable(anim);
            anim.start();
        }

    }

    /**
     * Sets the tip to GONE whatever flag is passed in.
     */
    private void hideBackupTip(boolean b) {
        backupTipText.setVisibility(View.GONE);
    }

    /**
     * Applies a checkbox toggle from the switch list. The listener is told first, and then the
     * row-specific action reads the checkbox's new state.
     */
    private void handleSwitchChange(DrawerItem item, DrawerSwitchItemAdapter.DrawerSwitchViewHolder holder) {
        if (listener != null) {
            listener.onItemSwitched(item, holder);
        }
        boolean isChecked = holder.checkbox.isChecked();
        switch (item.id) {
            case TYPE_DRIVING:
                AutoReplyPrefs.setCarReply(context, isChecked);
                break;
            case TYPE_ANYWHERE:
                // The checkbox is put back to the last confirmed state right away. It only changes
                // once the remote request reports back in onResult.
                holder.checkbox.setChecked(item.checked);
                holder.extraTextView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
                // Consent is required only when turning the row on (item.checked still false).
                // Turning it off skips the check.
                if (!AppPrefs.getBooleanPref("user_anywhere_permission", false) && !item.checked) {
                    AppUtils.showUserConsentDialog(context);
                    return;
                }
                if (isLoggedIn()) {
                    // item.checked temporarily holds the requested state. onResult combines it
                    // with the request outcome.
                    item.checked = isChecked;
                    if (musicLoader == null) {
                        RemoteSmsManager.RemoteSmsListener smsListener = new RemoteSmsManager.RemoteSmsListener() {
                            private ProgressDialog2 progressDialog;

                            @Override
                            public void onRequestStart() {
                                showLoading(context.getString(R.string.music_loading));
                            }

                            private void showLoading(String text) {
                                // The progress dialog cannot be cancelled, so the user waits for
                                // onResult to dismiss it.
                                progressDialog = AppUtils.showAlertDialog(host, "", text + "......");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            public void onResult(boolean result, int resultId) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // A failed request always leaves the row off. A successful one
                                // keeps the requested state. For example, turning on with result
                                // false gives false && true, so the row is unchecked. Turning off
                                // with result true gives true && false, so it ends unchecked as
                                // well.
                                item.checked = result && item.checked;
                                holder.checkbox.setChecked(item.checked);
                                holder.extraTextView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
                            }
                        };
                        musicLoader = new RemoteSmsManager(host, smsListener);
                    }
                    // Turning on goes through the manager's confirmation dialog, and turning off
                    // unlinks the device. Both end in onResult.
                    if (isChecked) {
                        musicLoader.showConfirmDialog();
                    } else {
                        musicLoader.unlinkDevice();
                    }
                } else {
                    // When logged out, the toggle becomes an item selection and the drawer stays
                    // open, so the listener can handle login.
                    dispatchItemClick(item, false);
                }
                break;
            case CLOSE_STATE:
                AppLog.logDefault("DrawerControl", "checkTogle KEY_RECYCLE : " + isChecked);
                // Turning the recycle switch on applies at once. Turning it off asks first through
                // showRecycleCloseDialog, which can restore the checkbox.
                if (isChecked) {
                    AppPrefs.setMsgRecycleSwitch(true);
                } else {
                    showRecycleCloseDialog(context, holder);
                }
                break;
            case TYPE_INTERCEPTION:
                // On first use, the intro dialog is shown instead of applying the new state.
                // updateInterceptionSwitch(false) runs in both branches.
                if (MessageInterceptionUtil.isFirstUseDialogEnabled()) {
                    MessageInterceptionUtil.showFirstUseDialog(context);
                } else {
                    MessageInterceptionUtil.setInterceptionEnabled(isChecked);
                }
                MessageInterceptionUtil.updateInterceptionSwitch(false);
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private String formatDaysAgo(long timestamp) {
        Calendar clientDate = Calendar.getInstance();
        clientDate.setTimeInMillis(System.currentTimeMillis());

        Calendar commitDate = Calendar.getInstance();
        commitDate.setTimeInMillis(timestamp);

        long since = clientDate.getTimeInMillis() - commitDate.getTimeInMillis();
        // Integer division drops partial days. For example, 3 days and 20 hours gives 3.
        long days = since / 1000 / 60 / 60 / 24;
        int daysAgo = Math.round(days);
        // With 3 days, weeks is 0 and the day string gets "3". With 10 days, weeks is 1 and the
        // week string gets "1". With 0 days, the result is an empty string.
        int weeks = daysAgo / 7;
        String daysDis = "";
        if (daysAgo != 0) {
            if (weeks == 0) {
                daysDis += context.getString(R.string.day, "" + daysAgo);
            } else {
                daysDis += context.getString(R.string.week, "" + weeks);
            }
        } else {
            daysDis = "";
        }
        return daysDis;
    }

    /**
     * Builds the grid rows in display order: unread, theme (always badged), more, and then
     * promotion. Promotion is added only when the invite activity is enabled, and it is badged
     * only while isActivityNew holds.
     */
    private List<DrawerItem> buildMenuItems() {
        List<DrawerItem> items = new ArrayList<>();

        DrawerItem item3 = new DrawerItem(TYPE_UNREAD, R.string.drawer_unread_msg_title, R.string.dr_ic_sidebar_unread);
        items.add(item3);

        DrawerItem item4 = new DrawerItem(TYPE_THEME, R.string.str_store_theme, R.string.dr_ic_sidebar_theme);
        item4.badgeRes = R.string.dr_ic_notice_new;
        items.add(item4);

        DrawerItem mor = new DrawerItem(TYPE_MORE, R.string.more, R.string.dr_ic_sidebar_more);
        items.add(mor);

        if (ActivityUtil.isActivityEnabled(ActivityUtil.getInviteActivity())) {
            DrawerItem item5 = new DrawerItem(TYPE_PROMOTION, R.string.str_promotions, R.string.dr_ic_sidebar_integral);
            items.add(item5);
            if (isActivityNew()) {
                item5.badgeRes = R.string.dr_ic_notice_new;
            }
        }

        return items;
    }

    /**
     * Builds the switch rows in display order: driving, anywhere, recycle, interception and
     * labels. Each switch's checked value is read from its current preference when the list is
     * built.
     */
    private List<DrawerItem> buildSwitchItems() {
        List<DrawerItem> items = new ArrayList<>();

        DrawerItem driving = new DrawerItem(TYPE_DRIVING, R.string.nav_menu_driving, R.string.dr_ic_sidebar_driving);
        driving.switchable = true;
        driving.checked = AutoReplyPrefs.isCarReply(context);

        items.add(driving);

        DrawerItem anywhere = new DrawerItem(TYPE_ANYWHERE, R.string.anywhere, R.string.dr_anywhwere);
        anywhere.switchable = true;
        anywhere.checked = isAnywherePermitted();

        items.add(anywhere);

        DrawerItem recycle = new DrawerItem(TYPE_RECYCLE, R.string.guide_backbox_title, R.string.dr_recycle);
        recycle.switchable = true;
        recycle.checked = isRecycleOn();
        recycle.badgeRes = R.string.dr_ic_notice_new;
        items.add(recycle);

        DrawerItem interception = new DrawerItem(TYPE_INTERCEPTION, R.string.str_msg_interception, R.string.dr_instercept);
        interception.switchable = true;
        interception.checked = isInterceptionOn();
        if (MessageInterceptionUtil.isInterceptVersionAvailable()) {
            interception.badgeRes = R.string.dr_ic_notice_new;
        }
        items.add(interception);

        DrawerItem drawerItem = new DrawerItem(TYPE_COMMON, R.string.str_label_common, R.string.dr_label);
        drawerItem.switchable = false;
        drawerItem.badgeRes = R.string.dr_ic_notice_new;
        // The label row is not a switch. Its summary is the text of its own badge string.
        drawerItem.summary = ContextCompat.getString(context, drawerItem.badgeRes);
        items.add(drawerItem);

        return items;
    }

    private int getAccentColor() {
        return context.getResources().getColor(R.color.c5);
    }

    /**
     * Reports the selection and then optionally closes the start drawer. Both click paths end
     * here.
     */
    private void dispatchItemClick(DrawerItem item, boolean closeDrawer) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
        if (closeDrawer) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * The order matters. The lists must exist before setLoginState, because it updates the switch
     * adapter. setupDrawer runs after the login views are set, and then both ad containers are
     * looked up once.
     */
    private void initViews() {
        initPlaceholder();
        setupToggle();
        setupLists();
        setLoginState(isLoggedIn());
        setupDrawer();
        if (adGroup == null) {
            adGroup = rootView.findViewById(R.id.ad_group);
        }
        if (adBiner50Group == null) {
            adBiner50Group = rootView.findViewById(R.id.ad_biner_50_ly);
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Both refresh methods are no-ops until the matching adapter has been created.
     */
    public void refreshMenu() {
        if (menuAdapter == null) return;
        menuAdapter.notifyDataSetChanged();
    }

    public void refreshSwitches() {
        if (switchAdapter == null) return;
        switchAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when it closed an open start drawer, so a back-press handler can consume the
     * event. It returns false when the drawer was already closed.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * In landscape it only resolves the ad container. In any other orientation it also makes the
     * container visible.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ensureAdGroup();
        } else {
            showAdGroup();
        }
    }

    /**
     * Maps a changed preference key to the row it affects. Switch rows are re-checked from the
     * preference helpers, while timestamp keys only redraw the menu grid. Keys not listed here are
     * logged and otherwise ignored.
     */
    public void handlePrefChange(String key) {
        AppLog.logDefault("DrawerControl", "onSharedPreferenceChanged key: " + key);
        if ("open".equals(key)) {
            switchAdapter.setItemChecked(isAnywherePermitted(), TYPE_ANYWHERE);
        } else if ("pref_car_auto_reply".equals(key)) {
            boolean reply = AutoReplyPrefs.isCarReply(context);
            switchAdapter.setItemChecked(reply, TYPE_DRIVING);
        } else if ("theme_last_update_time".equals(key)) {
            menuAdapter.notifyDataSetChanged();
        } else if ("pref_key_promotion_last_time".equals(key)) {
            menuAdapter.notifyDataSetChanged();
        } else if ("pref_msg_recy_key".equals(key)) {
            switchAdapter.setItemChecked(isRecycleOn(), TYPE_RECYCLE);
        } else if ("pref_msg_interception_key".equals(key)) {
            switchAdapter.setItemChecked(isInterceptionOn(), TYPE_INTERCEPTION);
        } else if ("safety_faction_key".equals(key)) {
            String safetyFaction = AppPrefs.getSafetyFactionKey();
            safetyText.setText(safetyFaction);
            AppLog.logDefault("DrawerControler", "onSharedPreferenceChanged SafetyFaction change isFirstSafety: " + safetyEmpty);
            // The safety image is reloaded only when it was last shown empty. Once the animation
            // is running, later key changes update just the text.
            if (safetyEmpty) {
                updateSafetyImage();
            }
        }
    }

    /**
     * Each receiver is created and registered only once, guarded by its null field, so calling
     * this again adds no duplicates. The preference listener is registered only while logged in.
     */
    public void registerReceivers() {

        if (connectFilter == null) {
            connectFilter = new IntentFilter("com.velrodex.connectstatus");
            connectReceiver = new RemoteSmsReceiver(new RemoteSmsReceiver.ConnectStatusListener() {
                @Override
                public void onStatusChanged() {
                    // A connection status broadcast redraws the switch rows, so the anywhere row
                    // picks up the new state.
                    switchAdapter.notifyDataSetChanged();
                }
            });
            AppUtils.registerReceiverCompat(host, connectReceiver, connectFilter);
        }

        if (accountReceiver == null) {
            accountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isAlive()) {
                        return;
                    }
                    String action = intent.getAction();
                    if (BackupHelper.RESULT_ACTION.equals(action)) {
                        String result = intent.getStringExtra(BackupHelper.RESULT_EXTRA_KEY);
                        // The result extra has to parse as an integer. A value of 0 hides the
                        // backup tip.
                        if (Integer.parseInt(result) == 0) {
                            hideBackupTip(false);
                        }
                    } else if (action.equals("action_account_pic")) {
                        updateAvatar(isLoggedIn());
                    }
                }
            };
            IntentFilter backupFilter = new IntentFilter();
            backupFilter.addAction(BackupHelper.RESULT_ACTION);
            backupFilter.addAction("action_account_pic");
            AppUtils.registerReceiverCompat(host, accountReceiver, backupFilter);
        }

        if (isLoggedIn()) {
            AppPrefs.getRemoteSmsPrefs(host).registerOnSharedPreferenceChangeListener(this);
        }
    }

    public void ensureAdGroup() {
        if (adGroup == null) {
            adGroup = rootView.findViewById(R.id.ad_group);
        }
    }

    public void setListener(DrawerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Derives the drawer background from the skin color. In night mode it uses the appBackground
     * attribute instead. The color is then adjusted by LIGHTEN_RATIO.
     */
    public void applyTheme() {
        int color = host.getRecouseSetting().getTineSkin().getSkinColor();
        if (NightModeManager.isNightModeActive()) {
            color = ThemeColors.getAttrColor(host, R.attr.appBackground, color);
        }
        color = DrawableHelper.adjustBrightness(color, LIGHTEN_RATIO);
        // The alpha of 102 out of 255 (about 40%) is applied when the skin is not a blue-list
        // skin, or when night mode is active.
        if (!ThemeSkinUtil.getInstance().isBlueListSkin()
                || (!ConvAvatarUtil.isCustomSkinColorEnabled() && !ThemeSkinUtil.getInstance().isBlueListSkin())
                || NightModeManager.isNightModeActive()) {
            color = CommonUtils.withAlpha(color, 102);
        }
        // Child 1 of the layout is the drawer panel, the same one setupDrawer may widen.
        drawerLayout.getChildAt(1).setBackgroundColor(color);
        loginText.setTextColor(getAccentColor());
        nameText.setTextColor(getAccentColor());
        volumeText.setTextColor(getAccentColor());
        backupTipText.setTextColor(getAccentColor());
        backupTipText.setCompoundDrawablesRelativeWithIntrinsicBounds(host.getCustomDrawable(R.string.dr_ic_send_fail), null, null, null);
        updateSafetyImage();
        unloginIcon.setImageDrawable(host.getCustomDrawable(R.string.dr_ic_sidebar_backup));
        refreshNavIcon();
        updateAvatar(isLoggedIn());
        // Both dividers use the accent color at the same 102 alpha.
        dividerView.setBackgroundColor(CommonUtils.withAlpha(getAccentColor(), 102));
        itemDivider.setBackgroundColor(CommonUtils.withAlpha(getAccentColor(), 102));
        // Both lists are redrawn so that their rows pick up the new theme resources.
        switchAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the nav drawable. If there is no string resource for dr_nav_menu, it clones the
     * drawable and tints it with the title text color.
     */
    public void refreshNavIcon() {
        Drawable navDrawable = host.getCustomDrawable(R.string.dr_nav_menu);
        if (!AppUtils.hasStringResource(R.string.dr_nav_menu)) {
            navDrawable = DrawableHelper.cloneDrawable(context, navDrawable);
            int color = host.getColorEx(R.string.col_activity_title_text_color);
            navDrawable = DrawableHelper.tintDrawable(navDrawable, color);

        }

        if (isPaidUser()) {
            String skinFlag = AppPrefs.getUmValue(host);
            boolean isNight = NightModeManager.isNightModeActive();
            // The cache key combines the skin value, night mode and NAV_MORE_POINT_KEY. For
            // example, skin "a" in day mode gives "a;isNight:false;morepoint:nav_more_point".
            String key = skinFlag + ";isNight:" + isNight + ";morepoint:" + NAV_MORE_POINT_KEY;
            Bitmap colorBitmap = BitmapCache2.getInstance().get(key);
            // On a cache miss, it draws a bitmap of the nav icon in the point color and stores it.
            if (colorBitmap == null) {
                colorBitmap = PointDrawableUtils.createColoredBitmap(navDrawable, host.getColorEx(R.string.col_point_color));
                BitmapCache2.getInstance().put(colorBitmap, NAV_MORE_POINT_KEY);
            }
            host.getNavImageView().setImageBitmap(colorBitmap);
        } else {
            host.getNavImageView().setImageDrawable(navDrawable);
        }
        host.getNavImageView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click opens the page only when both checks pass. It returns false
                // either way, so the event is not consumed.
                if (AppPrefs.isSplitCodeMatched() && hcautz.getInstance().isLogined(context)) {
                    ServiceFragment.openAqPage(host);
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Closes the drawer when it is visible and not locked open. Otherwise it opens the drawer
     * unless it is locked closed, so a locked-closed drawer never opens from here.
     */
    void toggleDrawer() {
        int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        if (drawerLayout.isDrawerVisible(Gravity.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * State 1 shows the inbox icon on the more row, and state 0 restores the more icon. Any other
     * value is recorded and still triggers a redraw, but leaves the icon unchanged. Repeating the
     * current state returns early without redrawing.
     */
    public void updateMoreIcon(int currentState) {
        if (moreIconState == currentState) {
            return;
        }
        moreIconState = currentState;
        if (moreIconState == 1) {
            menuAdapter.findItemById(TYPE_MORE).iconRes = R.string.dr_ic_sidebar_inbox;
        } else if (moreIconState == 0) {
            menuAdapter.findItemById(TYPE_MORE).iconRes = R.string.dr_ic_sidebar_more;
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces whatever the ad container held with the given view and shows the container.
     */
    public void setAdView(View pgAdView) {

        if (adGroup == null) {
            adGroup = rootView.findViewById(R.id.ad_group);
        }
        adGroup.removeAllViews();
        adGroup.addView(pgAdView);
        adGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the header views and then registers or unregisters the preference listener to match.
     * The anywhere row is re-checked last, because isAnywherePermitted depends on login.
     */
    public void setLoginState(boolean isLoggedIn) {
        updateLoginViews(isLoggedIn);
        if (isLoggedIn) {
            AppPrefs.getRemoteSmsPrefs(host).registerOnSharedPreferenceChangeListener(this);
        } else {
            AppPrefs.getRemoteSmsPrefs(host).unregisterOnSharedPreferenceChangeListener(this);
        }
        switchAdapter.setItemChecked(isAnywherePermitted(), TYPE_ANYWHERE);

    }

    @SuppressLint("StringFormatInvalid")
    public void updateLoginViews(boolean isLoggedIn) {
        unloginGroup.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        unloginGroup.setOnClickListener(this);
        loggedInGroup.setOnClickListener(this);
        loggedInGroup.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        backupTipText.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        if (isLoggedIn) {
            nameText.setText(MyInfoCache.getInstance().getNickname2());
            // Storage text in the form "used/total", with both values formatted by
            // AppUtils.formatFileSize and passed into the nav_volumn string.
            String volumn = AppUtils.formatFileSize(MyInfoCache.getInstance().getCurrentUsedC2()) + "/" + AppUtils.formatFileSize(MyInfoCache.getInstance().getSpeaceTotal());
            volumeText.setText(host.getString(R.string.nav_volumn, volumn));
        } else {
            loginText.setText(host.getString(R.string.nav_login_tip));
        }
        avatarView.setOnClickListener(this);
        updateAvatar(isLoggedIn);
        goIcon.setOnClickListener(this);
        updateSafetyImage();
        if (isLoggedIn) {
            initBackupTip();
        }
        String safetyFaction = AppPrefs.getSafetyFactionKey();
        // The safety text is only written when a faction key exists, so an earlier value stays on
        // screen when the key is empty.
        if (!TextUtils.isEmpty(safetyFaction)) {
            safetyText.setText(String.valueOf(safetyFaction));
        }
    }

    @Override
    public void onClick(View v) {
        if (loggedInGroup == v) {
            if (!AppPrefs.getBooleanPref("user_backup_permission", false)) {
                AppUtils.showBackupPermissionDialog(host);
                return;
            }
            ServiceFragment.openBackupPage(host);
        } else if (unloginGroup == v) {
            if (!AppPrefs.getBooleanPref("user_backup_permission", false)) {
                AppUtils.showBackupPermissionDialog(host);
                return;
            }
            ServiceFragment.openRecordPage(host);
        } else if (avatarView == v) {
            ServiceFragment.openRecordPage(host);
        } else if (goIcon == v) {
            StatsReporter.recordEvent(405);
            context.startActivity(new Intent(context, SafetyCenterActivity.class));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        handlePrefChange(key);
    }

    /**
     * Marks the control as dead, unregisters any receivers that were created, removes the
     * preference listener and cancels the remote manager. It then clears the host reference, which
     * most other methods use, so it must be called last.
     */
    public void release() {
        alive = false;
        if (connectReceiver != null) {
            host.unregisterReceiver(connectReceiver);
        }
        if (accountReceiver != null) {
            host.unregisterReceiver(accountReceiver);
        }
        AppPrefs.getRemoteSmsPrefs(host).unregisterOnSharedPreferenceChangeListener(this);
        if (musicLoader != null) {
            musicLoader.cancelAll();
        }
        host = null;
    }

    /**
     * The argument is looked up as an item id (a TYPE_ constant), not as a list position.
     * getSwitchItem below works the same way.
     */
    public DrawerItem getMenuItem(int position) {
        return menuAdapter.findItemById(position);
    }

    public DrawerItem getSwitchItem(int position) {
        return switchAdapter.findItemById(position);
    }

    /**
     * May be null if the layout has no ad_biner_50_ly view, because it is found once in initViews.
     */
    public ViewGroup getBinerAdGroup() {
        return adBiner50Group;
    }

    public ViewGroup getAdGroup() {
        return adGroup;
    }
}
