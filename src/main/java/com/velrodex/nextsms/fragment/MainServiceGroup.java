/*
 * Shows service entries in an expandable list inflated into this LinearLayout and routes taps on
 * them. setUpServiceItem builds three titled groups of ServiceItem rows, and refreshAdapter binds
 * them to a new ServiceListAdapter and expands every group. handleItemClick maps a service id to
 * an activity, a web page or a dialog; most open methods first ask hcautz and fall back to a login
 * dialog. setUpServiceItem must run before refreshAdapter, and refreshAdapter must run before any
 * method that uses adapter, which stays null until then. The show mode comes from MyInfoCache and
 * is saved back on each refresh.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.BatchSmsStatus;
import com.velrodex.common.LogHelper;
import com.velrodex.common.StatsTracker;
import com.velrodex.common.TaskRunner;
import com.velrodex.common.UrlHelper;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.im.util.ServiceItem;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.BackupActivity;
import com.velrodex.sms.ui.MessageBoxActivity;
import com.velrodex.sms.ui.MmsPlusActivity;
import com.velrodex.sms.ui.account.UserInfoActivity;
import com.velrodex.sms.ui.privacy.PrivacyBoxActivity;
import com.velrodex.sms.ui.service.GreetingActivity;
import com.velrodex.sms.ui.service.MyTextActivity;
import com.velrodex.sms.ui.service.MyThemeActivity;
import com.velrodex.sms.ui.service.MyThemeListActivity;
import com.velrodex.sms.ui.service.ServiceStoreActivity;
import com.velrodex.sms.ui.service.SkinActivity;
import com.velrodex.sms.ui.service.TextCenterActivity;
import com.velrodex.sms.ui.service.TextStoreActivity;
import com.velrodex.sms.ui.service.ThemeCenterActivity;
import com.velrodex.util.CommonUtils;
import com.velrodex.util.ServiceChecker;
import com.velrodex.util.ServiceUnavailableDialog;
import com.velrodex.vip.ui.MemberCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainServiceGroup extends LinearLayout {
    /**
     * Group titles, index-aligned with childLists: entry i titles the rows in childLists.get(i).
     */
    private List<String> groupTitles;
    /**
     * One row list per group, added in the same order as groupTitles.
     */
    List<List<ServiceItem>> childLists;
    private ExperienceModelList experienceModelList;
    Context mContext;
    /**
     * Id from the last handleItemClick call; the switch reads it back from here.
     */
    int mType;
    private ExpandableListView expandableListView;
    private Activity mActivity;
    /**
     * Either 0 or 1 when set through toggleShowMode; handed to each new adapter and saved in
     * MyInfoCache.
     */
    private int showMode = 0;
    private ServiceNotifyListener notifyListener;
    /**
     * Null until refreshAdapter runs; each refresh replaces it with a fresh instance.
     */
    ServiceListAdapter adapter;
    /**
     * Holds the same 108 that resetWhichModel and isDefaultWhichModel write and compare as
     * literals.
     */
    private final int defaultWhichModel = 108;
    private int whichModel = 108;
    /**
     * Built with this view during field initialization and passed to every adapter refreshAdapter
     * creates.
     */
    private ServiceItemListener adapterListener = new DefaultServiceItemListener(this);

    public MainServiceGroup(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below search them.
        LayoutInflater.from(this.mContext).inflate(R.layout.servicelist, this);
        this.expandableListView = (ExpandableListView) findViewById(R.id.sl_elv_service);
        // Hidden so the top bar takes no space.
        findViewById(R.id.topbar_frame).setVisibility(View.GONE);
        this.expandableListView.setOnGroupClickListener(new ServiceGroupClickListener(this));
        this.expandableListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Zero indicator bounds plus a null group indicator remove the default expand arrow from
        // group headers.
        this.expandableListView.setIndicatorBounds(0, 0);
        this.expandableListView.setHeaderDividersEnabled(false);
        this.expandableListView.setDividerHeight(0);
        this.expandableListView.setGroupIndicator(null);
        CommonUtils.setListSelector((ListView) this.expandableListView, (Drawable) null);
        this.expandableListView.setItemsCanFocus(false);
        // Only the mode is restored here; no adapter exists until refreshAdapter.
        this.showMode = MyInfoCache.ME().getServiceShowMode();
    }

    public int[] getNotifyLocation() {
        // Needs refreshAdapter to have run first, because adapter is only assigned there.
        return this.adapter.getNotifyLocation();
    }

    public ExperienceModelList getExperienceModelLst() {
        return this.experienceModelList;
    }

    public void setDrawNotify(boolean drawNotify) {
        this.adapter.setDrawNotify(drawNotify);
    }

    public void notifyDataSetChanged() {
        this.adapter.notifyDataSetChanged();
    }

    public void setExperienceModelLst(ExperienceModelList experienceModelList) {
        this.experienceModelList = experienceModelList;
    }

    public Context getContextEx() {
        return getContext();
    }

    public void setMainActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void clearLists() {
        // Empties the lists in place and keeps the objects; the null checks cover calls made
        // before setUpServiceItem.
        if (this.childLists != null) {
            this.childLists.clear();
        }
        if (this.groupTitles != null) {
            this.groupTitles.clear();
        }
    }

    public ServiceNotifyListener getmNotifyListener() {
        return this.notifyListener;
    }

    /**
     * type is the service id given to setCustomVelrodexService, so ids here and there must agree.
     * Ids with no case, such as 19 to 21, do nothing. For 0, 2, 6 and 8 the event is tracked
     * before the availability check, so it counts even when the service is unavailable.
     */
    public void handleItemClick(int type) {
        this.mType = type;
        switch (this.mType) {
            // The user info entry opens its screen without tracking an event.
            case -2:
                openUserInfo();
                return;
            case 0:
                StatsTracker.trackEvent(220);
                if (CommonUtils.checkServiceAvailable(this.mContext)) {
                    openBackup();
                    return;
                }
                return;
            case 1:
                // This id starts MmsPlusActivity directly with extra type 4, while id 5 goes
                // through openMmsPlus and CommonUtils.openECard.
                StatsTracker.trackEvent(221);
                Intent intent = new Intent();
                intent.setClass(this.mContext, MmsPlusActivity.class);
                intent.putExtra("type", 4);
                this.mContext.startActivity(intent);
                return;
            case 2:
                StatsTracker.trackEvent(229);
                if (CommonUtils.checkServiceAvailable(this.mContext)) {
                    showBatchSmsPluginDialog();
                    return;
                }
                return;
            case 3:
                openPrivacyBox();
                return;
            case 4:
            // All four ids share event 222 and openMessageBox; only 11 changes the opened tab
            // there.
            case 9:
            case 11:
            case 22:
                StatsTracker.trackEvent(222);
                openMessageBox(this.mType);
                return;
            case 5:
                openMmsPlus();
                return;
            case 6:
                StatsTracker.trackEvent(227);
                if (CommonUtils.checkServiceAvailable(this.mContext)) {
                    openTextCenter();
                    return;
                }
                return;
            case 7:
                StatsTracker.trackEvent(226);
                openThemeCenter();
                return;
            case 8:
                StatsTracker.trackEvent(228);
                if (CommonUtils.checkServiceAvailable(this.mContext)) {
                    openGroupSms();
                    return;
                }
                return;
            case 10:
                StatsTracker.trackEvent(223);
                openMyThemeList();
                return;
            case 12:
                StatsTracker.trackEvent(224);
                openMyCenter();
                return;
            case 13:
                // The base address goes through UrlHelper.resolveUrl before parsing, the same as
                // in openHomeSite.
                Intent siteIntent = new Intent("android.intent.action.VIEW", Uri.parse(UrlHelper.resolveUrl("http://portal.example/m")));
                getContextEx().startActivity(siteIntent);
                return;
            case 14:
                CommonUtils.showSupportUs(getContextEx());
                return;
            case 15:
                openOnlineFaq(getContextEx());
                return;
            case 16:
                openFacebook();
                return;
            case 17:
                openTwitter();
                return;
            case 18:
                StatsTracker.trackEvent(225);
                openRegistry();
                return;
            default:
                return;
        }
    }

    public void setmNotifyListener(ServiceNotifyListener listener) {
        this.notifyListener = listener;
    }

    private void expandAllGroups() {
        // One expandGroup call per entry in childLists, which holds one list per group, so every
        // group is open after a refresh.
        int size = this.childLists.size();
        for (int i = 0; i < size; i++) {
            this.expandableListView.expandGroup(i);
        }
    }

    public void setViewSkin() {
    }

    public void updateHeaderView(boolean show) {
        LogHelper.debug("", "updateHeaderView:" + show);
    }

    /**
     * Takes a drawable resource id directly, so the icon does not follow the skin the way
     * setCustomVelrodexService icons do.
     */
    public void setVelrodexService(int serviceId, int iconRes, int titleRes, int summaryRes, List<ServiceItem> list) {
        ServiceItem item = new ServiceItem();
        item.setServiceId(serviceId);
        item.setDrawable(getContextEx().getResources().getDrawable(iconRes));
        item.setTitleId(titleRes);
        item.setSummaryId(summaryRes);
        list.add(item);
    }

    /**
     * Adds a row with no installed-app check, no package name and the new flag off.
     */
    public void setCustomVelrodexService(int serviceId, int titleRes, int summaryRes, List<ServiceItem> list) {
        setCustomVelrodexService(serviceId, titleRes, summaryRes, list, false, (String) null, false);
    }

    /**
     * Same as the four-argument form, but lets the caller set the new flag.
     */
    public void setCustomVelrodexService(int serviceId, int titleRes, int summaryRes, List<ServiceItem> list, boolean markNew) {
        setCustomVelrodexService(serviceId, titleRes, summaryRes, list, false, (String) null, markNew);
    }

    public void setCustomVelrodexService(int serviceId, int titleRes, int summaryRes, List<ServiceItem> list, boolean checkDownload, String packageName, boolean markNew) {
        ServiceItem item = new ServiceItem();
        item.setServiceId(serviceId);
        String iconName = "";
        // Ids 19 to 21 read the icon name from string resources; the rest use fixed names, and any
        // other id leaves the name unset.
        switch (serviceId) {
            case -2:
                iconName = iconName + "ic_userinfo";
                break;
            case 0:
                iconName = iconName + "ic_backup";
                break;
            case 1:
                iconName = iconName + "ic_mmsplus";
                break;
            case 2:
                iconName = iconName + "ic_groupsms";
                break;
            case 3:
                iconName = iconName + "ic_privacybox";
                break;
            case 4:
                iconName = iconName + "ic_msgbox";
                break;
            case 5:
                iconName = iconName + "ic_ecard";
                break;
            case 6:
                iconName = iconName + "ic_hctext";
                break;
            case 7:
                iconName = iconName + "ic_hctheme";
                break;
            case 8:
                iconName = iconName + "ic_hcgreeting";
                break;
            case 9:
                iconName = iconName + "ic_mytext";
                break;
            case 10:
                iconName = iconName + "ic_mytheme";
                break;
            case 11:
                iconName = iconName + "ic_mygreeting";
                break;
            case 12:
                iconName = iconName + "ic_vip";
                break;
            case 13:
                iconName = iconName + "ic_registry";
                break;
            case 14:
                iconName = iconName + "ic_supportus";
                break;
            case 15:
                iconName = iconName + "ic_help";
                break;
            case 16:
                iconName = iconName + "ic_facebook";
                break;
            case 17:
                iconName = iconName + "ic_twitter";
                break;
            case 18:
                iconName = iconName + "ic_hcskin";
                break;
            case 19:
                iconName = iconName + this.mContext.getString(R.string.dr_ic_enhanceddrafts);
                break;
            case 20:
                iconName = iconName + this.mContext.getString(R.string.dr_ic_spamfiltering);
                break;
            case 21:
                iconName = iconName + this.mContext.getString(R.string.dr_ic_boxsyn);
                break;
            case 22:
                iconName = iconName + "ic_collect";
                break;
        }
        Drawable icon = CommonUtils.getSkinDrawable(iconName);
        // packageName is only read when checkDownload is true; both shorter overloads pass false
        // and null, so rows they add never query installed apps.
        if (checkDownload && !CommonUtils.isAppInstalled(packageName)) {
            // Badge the icon when the related app is not installed
            Drawable notDownloadedIcon = CommonUtils.getSkinDrawable("ic_app_not_download");
            String positionValue = CommonUtils.getSkinString("service_item_status_icon_position");
            // Fallback position when the skin string cannot be parsed: "2" gives 2, while null or
            // "top" throws NumberFormatException, which is caught, leaving 4.
            int position = 4;
            try {
                position = Integer.parseInt(positionValue);
            } catch (Exception e) {
            }
            item.setDrawable(CommonUtils.overlayDrawable(getContextEx(), icon, notDownloadedIcon, position));
        } else {
            item.setDrawable(icon);
        }
        item.setTitleId(titleRes);
        item.setSummaryId(summaryRes);
        // Drives the adapter's new-item flag; setUpServiceItem sets it from ServiceNewFlags for
        // two rows.
        item.setShowNewFlag(markNew);
        list.add(item);
    }

    public void refreshAdapter() {
        // Does nothing until setUpServiceItem has created childLists.
        if (this.childLists != null) {
            // A new adapter is built on each call instead of updating the old one, so the current
            // showMode and lists are picked up.
            this.adapter = new ServiceListAdapter(getContextEx(), this.showMode, this.groupTitles, this.childLists, this.adapterListener);
            this.expandableListView.setAdapter(this.adapter);
            // The notify listener is attached only to this adapter; a listener set later with
            // setmNotifyListener reaches the adapter only on the next refresh.
            this.adapter.setmNotifyListener(this.notifyListener);
            // Saved so the next constructor call restores the same mode.
            MyInfoCache.ME().setServiceShowMode(this.showMode);
            expandAllGroups();
        }
    }

    public void toggleShowMode() {
        // Flips 0 to 1 and 1 to 0; any other value from setShowMode, such as 2, becomes 0.
        this.showMode = this.showMode == 0 ? 1 : 0;
        refreshAdapter();
    }

    public void setUpServiceItem() {
        // Replaces both lists with new objects; an adapter already bound keeps the old lists until
        // refreshAdapter runs again.
        this.groupTitles = new ArrayList();
        this.groupTitles.add(getContextEx().getResources().getString(R.string.my));
        this.groupTitles.add(getContextEx().getResources().getString(R.string.online));
        this.groupTitles.add(getContextEx().getResources().getString(R.string.big_service));
        this.childLists = new ArrayList();
        ArrayList myServices = new ArrayList();
        // Ids 0 and 1 pass false explicitly, which matches what the four-argument overload does.
        setCustomVelrodexService(0, R.string.velrodex_backup, R.string.backup_help_tip, myServices, false);
        setCustomVelrodexService(1, R.string.mmsplus_title, R.string.mmsplus_help_tip, myServices, false);
        setCustomVelrodexService(4, R.string.box_title, R.string.other_store_msg, myServices);
        setCustomVelrodexService(9, R.string.pref_my_text_title, R.string.other_store_msg, myServices);
        setCustomVelrodexService(10, R.string.pref_my_theme_title, R.string.hctheme_help_tip, myServices);
        setCustomVelrodexService(11, R.string.my_gallery_title, R.string.other_store_msg, myServices);
        // The new flag is on while ServiceNewFlags has not recorded this key as viewed.
        setCustomVelrodexService(12, R.string.member_center, R.string.my_gallery_message, myServices, !new ServiceNewFlags().isViewed("SERVICE_VIP_CENTER"));
        setCustomVelrodexService(22, R.string.my_store_title, R.string.my_store_msg, myServices, !new ServiceNewFlags().isViewed("service_my_store"));
        // The "my" group gets eight rows, the online group four and the last group one, in the
        // order the titles were added.
        this.childLists.add(myServices);
        ArrayList onlineServices = new ArrayList();
        setCustomVelrodexService(18, R.string.skin_type_title, R.string.skin_type_summary, onlineServices);
        setCustomVelrodexService(7, R.string.pref_hc_theme_title, R.string.hctheme_help_tip, onlineServices);
        setCustomVelrodexService(6, R.string.pref_hc_text_title, R.string.hctext_help_tip, onlineServices);
        setCustomVelrodexService(8, R.string.hc_greeting_title, R.string.hc_greeting_message, onlineServices);
        this.childLists.add(onlineServices);
        ArrayList extraServices = new ArrayList();
        setCustomVelrodexService(2, R.string.pref_batch_sms_plugin_title, R.string.pref_batch_sms_plugin_summary, extraServices);
        this.childLists.add(extraServices);
    }

    public void openMyCenter() {
        this.mContext.startActivity(new Intent(this.mContext, MemberCenterActivity.class));
    }

    public void openFacebook() {
        getContextEx().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://facebook.com/exampleapp")));
    }

    public void openUserInfo() {
        // Logged-in users open the info screen; others get the login prompt.
        if (hcautz.getInstance().isLogined(getContextEx())) {
            getContextEx().startActivity(new Intent(getContextEx(), UserInfoActivity.class));
        } else {
            showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
        }
    }

    public void openTwitter() {
        getContextEx().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/exampleapp")));
    }

    public void openRegistry() {
        getContextEx().startActivity(new Intent(getContextEx(), SkinActivity.class));
    }

    public void openMyText() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            Intent intent = new Intent(getContextEx(), MyTextActivity.class);
            intent.putExtra(MyTextActivity.EXTRA_MODE, MyTextActivity.MODE_NORMAL);
            getContextEx().startActivity(intent);
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openOnlineFaq(Context context) {
        // The locale string is appended after resolveUrl: a default locale of en_US yields a URL
        // ending online_faq.html?c=en_US.
        Locale locale = Locale.getDefault();
        String localeName = "en";
        if (locale != null) {
            localeName = locale.toString();
        }
        Uri uri = Uri.parse(UrlHelper.resolveUrl("http://portal.example/m/online_faq.html?c=") + localeName);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public void openHomeSite(Context context) {
        // Opens the same address as handleItemClick id 13, but through the given context.
        Uri uri = Uri.parse(UrlHelper.resolveUrl("http://portal.example/m"));
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    private void showLoginDialog(String title, String message) {
        // The title argument is not used; showTipDialog always sets tip_dialog_title.
        showTipDialog(title, message, true);
    }

    final void showTipDialog(String title, String message, boolean showLogin) {
        DialogBuilder dialog = new DialogBuilder(getContextEx());
        dialog.setIcon(R.drawable.ic_sms_error);
        dialog.setTitle(R.string.tip_dialog_title);
        dialog.setMessage(message);
        // Only the login variant adds a positive button; every variant gets a cancel button with
        // no listener.
        if (showLogin) {
            dialog.setPositiveButton(R.string.key_login, new LoginClickListener(this));
        }
        dialog.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    public void openThemeCenter() {
        getContextEx().startActivity(new Intent(getContextEx(), ThemeCenterActivity.class));
    }

    public void openMyTheme() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            Intent intent = new Intent(getContextEx(), MyThemeActivity.class);
            intent.putExtra(MyThemeActivity.EXTRA_MODE, MyThemeActivity.MODE_NORMAL);
            getContextEx().startActivity(intent);
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openBackup() {
        // Authorization is checked before login: a VIP or a holder of app code "5" opens backup,
        // someone not logged in gets the login prompt, and a logged-in user with neither gets the
        // update dialog.
        if (hcautz.getInstance().isVipMember(getContextEx()) || hcautz.getInstance().checkAppAUTZ(getContextEx(), "5")) {
            getContextEx().startActivity(new Intent(getContextEx(), BackupActivity.class));
        } else if (!hcautz.getInstance().isLogined(getContextEx())) {
            showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
        } else {
            showUpdateDialog();
        }
    }

    public void openMyThemeList() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            getContextEx().startActivity(new Intent(getContextEx(), MyThemeListActivity.class));
        } else {
            showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
        }
    }

    public void openMmsPlus() {
        // Passes false as the second argument, unlike handleItemClick id 1, which starts
        // MmsPlusActivity itself.
        CommonUtils.openECard(getContextEx(), false);
    }

    public void showBatchSmsPluginDialog() {
        DialogBuilder dialog = new DialogBuilder(getContextEx());
        String string = getContextEx().getString(R.string.pref_batch_sms_plugin_status);
        BatchSmsStatus status = BatchSmsStatus.getInstance(getContextEx());
        if (string != null) {
            // The status string is filled with total, sent and failed counts, in that order, so
            // with 10 total, 7 sent and 3 failed its three placeholders receive 10, 7 and 3.
            string = String.format(string, Integer.valueOf(status.getTotalCount()), Integer.valueOf(status.getSentCount()), Integer.valueOf(status.getFailedCount()));
        }
        dialog.setTitle(R.string.pref_batch_sms_plugin_title);
        dialog.setMessage(string);
        // The dialog has only this install button and no negative button.
        dialog.setPositiveButton(R.string.pref_install_plugin, new InstallPluginClickListener(this));
        dialog.show();
    }

    public void openGroupSms() {
        Intent intent = new Intent(getContextEx(), GreetingActivity.class);
        // GreetingActivity is started with MyTextActivity's mode key and value.
        intent.putExtra(MyTextActivity.EXTRA_MODE, MyTextActivity.MODE_NORMAL);
        getContextEx().startActivity(intent);
    }

    public void openMyGreeting() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            // Starts the same MyTextActivity screen and extra as openMyText.
            Intent intent = new Intent(getContextEx(), MyTextActivity.class);
            intent.putExtra(MyTextActivity.EXTRA_MODE, MyTextActivity.MODE_NORMAL);
            getContextEx().startActivity(intent);
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openMessageBox(int type) {
        // Login is checked against MmsApp.getContext() here, while the intent is built and started
        // with this view's context.
        if (hcautz.getInstance().isLogined(MmsApp.getContext())) {
            Intent intent = new Intent(getContext(), MessageBoxActivity.class);
            // Id 11 opens tab 1; ids 4, 9 and 22 open the activity's default tab.
            if (type == 11) {
                intent.putExtra("tab_key", 1);
            }
            getContext().startActivity(intent);
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openPrivacyBox() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            getContextEx().startActivity(new Intent(getContextEx(), PrivacyBoxActivity.class));
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openSkinOrStore() {
        if (hcautz.getInstance().isLogined(getContextEx())) {
            // Logged-in users still need ServiceChecker to report ready; otherwise a
            // ServiceUnavailableDialog is shown instead of the store.
            if (!ServiceChecker.isServiceReady(getContextEx())) {
                new ServiceUnavailableDialog(getContextEx()).show();
                return;
            } else {
                getContextEx().startActivity(new Intent(getContextEx(), ServiceStoreActivity.class));
                return;
            }
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    public void openTextCenter() {
        // Opens without any login or availability check; handleItemClick id 6 checks availability
        // before calling this.
        Intent intent = new Intent(getContextEx(), TextCenterActivity.class);
        intent.putExtra(TextStoreActivity.EXTRA_MODE, TextStoreActivity.MODE_NORMAL);
        getContextEx().startActivity(intent);
    }

    public void openTextStore() {
        // Gated on app code "6" instead of login, but a refusal still shows the login prompt.
        if (hcautz.getInstance().checkAppAUTZ(getContextEx(), "6")) {
            Intent intent = new Intent(getContextEx(), TextStoreActivity.class);
            intent.putExtra(TextStoreActivity.EXTRA_MODE, TextStoreActivity.MODE_NORMAL);
            getContextEx().startActivity(intent);
            return;
        }
        showLoginDialog(getContextEx().getString(R.string.retry_dialog_title), getContextEx().getString(R.string.permission_refresh_dialog_message));
    }

    private void doPromotion(Context context, String url) {
        Locale locale = Locale.getDefault();
        String localeName = "en";
        if (locale != null) {
            localeName = locale.toString();
        }
        // Unlike openOnlineFaq, the url is not passed through resolveUrl, and "?c=" is appended
        // directly, so url must carry no query of its own.
        Uri uri = Uri.parse(url + "?c=" + localeName);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public void refreshViews() {
        // Needs adapter from refreshAdapter as well; expandableListView is assigned in the
        // constructor, so this check does not cover adapter.
        if (this.expandableListView != null) {
            this.expandableListView.invalidateViews();
            this.adapter.notifyDataSetChanged();
        }
    }

    private void showUpdateDialog() {
        DialogBuilder dialog = new DialogBuilder(getContextEx());
        dialog.setTitle(R.string.tip_dialog_title);
        dialog.setMessage(R.string.service_update_and_upgrade_dialog_message);
        // Offers two actions: update the service (positive) or subscribe (negative).
        dialog.setPositiveButton(R.string.update_service_btn_title, new UpdateServiceClickListener(this));
        dialog.setNegativeButton(R.string.subscribe_service_btn_title, new SubscribeServiceClickListener(this));
        dialog.show();
    }

    final void loadServiceData() {
        // Runs LoadServiceDataTask through TaskRunner with an empty argument array; the task
        // receives this view.
        TaskRunner.getInstance().execute(this.mContext, new LoadServiceDataTask(this), new Object[0]);
    }

    final void showMessageDialog(String title, CharSequence message, String extra) {
        DialogBuilder dialog = new DialogBuilder(getContextEx());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only a confirm button with no listener; the extra parameter is not used.
        dialog.setPositiveButton(R.string.yep, null);
        dialog.show();
    }

    public int getShowMode() {
        return this.showMode;
    }

    public void setShowMode(int mode) {
        this.showMode = mode;
    }

    public int getWhichModel() {
        return this.whichModel;
    }

    public void setWhichModel(int whichModel) {
        this.whichModel = whichModel;
    }

    public void resetWhichModel() {
        // Restores the value defaultWhichModel holds, so isDefaultWhichModel returns true again.
        this.whichModel = 108;
    }

    public boolean isDefaultWhichModel() {
        return this.whichModel == 108;
    }
}
