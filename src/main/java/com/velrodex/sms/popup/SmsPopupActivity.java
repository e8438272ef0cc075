/*
 * Shows incoming messages as a swipeable pager with one page per group of popup keys sharing a key
 * id, optionally over the lock screen. Keys from the launching intent, from PopupDataManager's
 * pending map or from onNewIntent pass through addMessageToQueue, which appends to a matching
 * group or adds a page, then through startLoader, which attaches or rebinds a PopupMessageBoxData
 * loader. The loader's cursor reaches bindCursorData, which feeds the privacy list shown while
 * locked and the conversation list inside the dim popup box. Read and restore actions go to
 * PopupService2 as arrays of message ids, and pending data is tagged with this instance's creation
 * time.
 */
package com.velrodex.sms.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.ResetReceiver;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.MessageDrawables;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.KeyguardUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmsPopupActivity extends ScreenLockActivity implements ToolbarMenuHost, Selectable, BadgeHelper.PopupCallback {
    /**
     * Passed to setOffscreenPageLimit, so pages this many positions on each side of the current
     * one stay created.
     */
    private static final int PAGE_LIMIT = 2;
    private static final boolean DEBUG_ENABLED = true;
    private static final boolean FULL_SCREEN_ENABLED = true;
    /**
     * Created on the first cursor in bindCursorData and later updated in place, so the privacy
     * list keeps one adapter and one divider.
     */
    PopupMessageBoxAdapter privacyAdapter;
    PopupMessageAdapter conversAdapter;
    LinearLayout privacyLayout;
    PopupViewPager viewPager;
    PopupFragmentPagerAdapter pagerAdapter;
    PagerEffect pagerEffect;
    SharedPreferences prefs;
    /**
     * Loaded from the "privacy" preference; only when true may updatePrivacyView hide the pager
     * behind the privacy list.
     */
    boolean privacyMode = false;
    private static final int MAX_RETRY = 5;
    private static final String LOG_TAG = "yzsy";
    private static final int MODE_DEFAULT = 1;
    RecyclerView privacyBox;
    RecyclerView convBox;
    DimPopup popupMessageBox;
    Context activityContext;
    /**
     * Assigned only when startLoader first attaches the loader; later calls reuse it to push new
     * groups and rebind.
     */
    PopupMessageBoxData loaderTask;

    /**
     * Gate for scheduleTouchEvent; when false no simulated tap is ever scheduled.
     */
    boolean quickReplyEnabled;
    /**
     * Only incremented in this class, so after the first 111 message every later one is ignored.
     */
    int delayCount = 0;
    /**
     * Held while addMessageToQueue scans and changes the groups and starts the loader, so two
     * arrivals can't interleave their group updates.
     */
    private final Object lock = new Object();
    ConversationLoader<PopupMessageBoxData> loaderHolder = LoaderFactory.create(this);
    /**
     * Static, so it reflects whichever instance last resumed or paused, not a particular one.
     */
    public static boolean resumed;
    private BroadcastReceiver screenReceiver;
    /**
     * Creation time, used both as the PopupDataManager owner id in onCreate and to clear that
     * owner's entries in onDestroy.
     */
    private long startTime = 0;

    /**
     * Both service helpers send the same extras, the id array under "messageId" and the flag under
     * "isPrivacy", and differ only in the intent action.
     */
    private void startPrivacyService(long[] msgIds, boolean pvuser) {
        Intent intent = new Intent(activityContext.getApplicationContext(), PopupService2.class);
        intent.setAction(PopupService2.ACTION_DELETE_POPUP_PREFIX);
        intent.putExtra("messageId", msgIds);
        intent.putExtra("isPrivacy", pvuser);
        PopupService2.beginStartingService(activityContext, intent);
    }

    private void startNormalService(long[] msgIds, boolean pvuser) {
        Intent intent = new Intent(activityContext.getApplicationContext(), PopupService2.class);
        intent.setAction(PopupService2.ACTION_READ_POPUP);
        intent.putExtra("messageId", msgIds);
        intent.putExtra("isPrivacy", pvuser);
        PopupService2.beginStartingService(activityContext, intent);
    }

    /**
     * The privacy list replaces the pager only when privacy mode is on, the keyguard is locked and
     * showing over the lock screen is enabled; every other combination shows the pager.
     */
    private void updatePrivacyView() {
        if (privacyMode) {
            // The activity is handed to KeyguardUtil before its lock state is queried on the next
            // line.
            KeyguardUtil.setActivity(this);
            if (KeyguardUtil.isKeyguardLocked() && AppPrefs.isOverLockEnabled(activityContext)) {
                privacyLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            } else {
                privacyLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        } else {
            privacyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkTempPageFont(FontManager fm, boolean refresh) {
        return FontManager.applyPageFont(this, fm, "pref_popup_font", null, null, refresh);
    }

    @Override
    public void modeChangeAfter() {}

    @Override
    public void setMode(int mode) {}

    /**
     * Window flags are changed through runOnUiThread so this callback works from whatever thread
     * calls it; without the over-lock setting the flag was never added, so nothing is cleared.
     */
    @Override
    public void onRelease() {
        if (AppPrefs.isOverLockEnabled(activityContext)) {
            AppLog.logMessage("", "onRelease clearFlags");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            });
        }

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void openClass(Class<?> cls) {
    }

    /**
     * Both the over-lock setting and a locked screen are needed; the wallpaper flag lets the
     * wallpaper show through the translucent theme behind the popup.
     */
    private void enableShowOverLockScreen(Context context) {
        if (AppPrefs.isOverLockEnabled(context) && KeyguardUtil.isScreenLocked(context)) {
            AppLog.logMessage("", "doShowOverLockScreen start");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
    }
    /**
     * Reached from a privacy list item click; it does not recheck privacy mode, only the over-lock
     * setting, before revealing the pager and dropping the show-when-locked flag.
     */
    public void showPagerView() {
        if (AppPrefs.isOverLockEnabled(activityContext))
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            privacyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The pager may be null before setContentView finds it; the portrait branch checks the
        // resources' current configuration rather than newConfig.
        if (viewPager != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewPager.setPageMargin(getResources()
                        .getDimensionPixelOffset(R.dimen.popup_remind_viewpager_landscape_margin));
            } else if (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                viewPager.setPageMargin(getResources()
                        .getDimensionPixelOffset(R.dimen.popup_remind_viewpager_margin));
            }
            // After the margin changes, the current page, the adapter and the page layout are
            // refreshed so pages are measured again with the new spacing.
            viewPager.refreshCurrentPage();
            pagerAdapter.notifyDataSetChanged();
            viewPager.requestPageLayout();

        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        long now = System.currentTimeMillis();
        // Set before any message is queued, so entries added during setupPager belong to this
        // instance's owner id.
        PopupDataManager.setOwnerId(now);
        startTime = now;
        setTheme(R.style.HcTranslucent);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        // Called before setContentView so the window flags are in place when the content is first
        // shown.
        enableShowOverLockScreen(getApplicationContext());
        this.setActionModeEnable(false);
        activityContext = this;

        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, "SMSPopupActivity: onCreate()");
        }

        setContentView(R.layout.hc_popup_remind);
        loadPreferences();
        MsgDrawables.init(this, null);
        MessageDrawables.createInstance(this, null);
        privacyLayout = (LinearLayout) this.findViewById(R.id.privacy_ly);
        privacyBox = (RecyclerView) this.findViewById(R.id.privacy_box);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activityContext);
        // Stacking from the end keeps the last rows at the bottom of the list when it is shorter
        // than the view.
        mLinearLayoutManager.setStackFromEnd(true);
        privacyBox.setLayoutManager(mLinearLayoutManager);

        // In night mode fixed drawables and colours are used; otherwise they come from skin
        // resources looked up by string resource id through AppUtils.
        privacyLayout.setBackgroundDrawable(NightModeManager.isNightModeActive() ? getResources().getDrawable(R.drawable.pop_box_news_bg_yj)
                : AppUtils.getDrawableByResId(R.string.dr_pop_box_news_bg));
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.title);
        relativeLayout.setBackgroundDrawable(NightModeManager.isNightModeActive() ? activityContext.getResources().getDrawable(R.drawable.pop_top_recording_bg_yj)
                : AppUtils.getDrawableByResId(R.string.dr_pop_top_contacts_bg));
        TextView titlTV = (TextView) this.findViewById(R.id.title_tv);
        titlTV.setTextColor(NightModeManager.isNightModeActive() ? activityContext.getResources().getColor(R.color.popup_dark_contact_text_color)
                : AppUtils.parseStringResourceInt(R.string.col_popup_contact_text));
        ImageButton imgBtton = (ImageButton) findViewById(R.id.closeImageButton);
        imgBtton.setImageDrawable(ColorStyles.createRipple(NightModeManager.isNightModeActive() ? activityContext.getResources().getDrawable(R.drawable.pop_top_shut_yj)
                : getCustomDrawable(R.string.dr_ic_pop_top_shut), Color.LTGRAY));
        imgBtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (PopupViewPager) this.findViewById(R.id.viewPager);
        // Fills the adapter from the intent or the pending map; it may call finish() when the
        // intent has no "popup_message".
        setupPager();

        // Runs after setupPager, so the saved page index is applied to an adapter that already
        // holds the queued groups.
        if (savedInstanceState != null) {
            int i = savedInstanceState.getInt("current");
            viewPager.setCurrentItem(i);
        }
        // The returned receiver is kept so onDestroy can unregister it.
        screenReceiver = FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));
        // Cleared again with null in onDestroy.
        BadgeHelper.registerCallback(this);

    }

    /**
     * Builds the adapter with its listener, sets the page margin by orientation and then seeds the
     * pages; when the intent lacks "popup_message" it finishes and returns before the adapter is
     * attached to the pager.
     */
    private void setupPager() {
        pagerEffect = new PagerEffect();
        viewPager.setPageTransformer(true, pagerEffect);
        pagerAdapter = new PopupFragmentPagerAdapter(this, getSupportFragmentManager(),
                new PopupFragmentPagerAdapter.PopupPagerListener() {
                    @Override
                    public void onDelete(long[] msgIds, boolean pvuser) {
                        startNormalService(msgIds, pvuser);
                    }

                    @Override
                    public void onRestore(long[] msgIds, boolean pvuser) {
                        startPrivacyService(msgIds, pvuser);
                    }

                    @Override
                    public void onEmpty() {
                        finish();
                    }

                    // Each call inflates a fresh box and RecyclerView, so one divider per box is
                    // enough; closing the box refreshes the pager so pages reflect changes made
                    // inside it.
                    private void showMessageBox(ArrayList<ArrayList<PopupMessageKey>> view, View anchor, int key) {
                        View convView = LayoutInflater.from(activityContext).inflate(R.layout.hc_popup_message_box, null);
                        popupMessageBox = new DimPopup(activityContext, anchor, convView, key, new DimPopup.CloseListener() {
                            @Override
                            public void close() {
                                pagerAdapter.notifyDataSetChanged();
                            }
                        });
                        // Shifts the box up by the anchor's height; an anchor 120 px tall gives an
                        // offset of -120.
                        popupMessageBox.setYOffset(new Integer(-1 * anchor.getHeight()));
                        popupMessageBox.show();

                        ImageView topBg = (ImageView) convView.findViewById(R.id.top_bg);
                        FrameLayout panel = (FrameLayout) convView.findViewById(R.id.panel);
                        ImageView fromImage = (ImageView) convView.findViewById(R.id.fromImageView);
                        convBox = (RecyclerView) convView.findViewById(R.id.rcyview_conver_box);
                        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activityContext);
                        mLinearLayoutManager.setStackFromEnd(true);
                        convBox.setLayoutManager(mLinearLayoutManager);
                        TextView closeBtn = (TextView) convView.findViewById(R.id.coloseBtn);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupMessageBox.dismiss();
                            }
                        });
                        // Same split as the main window: fixed night drawables, or skin resources
                        // looked up by string id.
                        if (NightModeManager.isNightModeActive()) {
                            closeBtn.setTextColor(getResources().getColor(R.color.popup_dark_box_stop_color));
                            topBg.setImageDrawable(getResources().getDrawable(R.drawable.pop_top_recording_bg_yj));
                            panel.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_box_news_bg_yj));
                            fromImage.setImageDrawable(getResources().getDrawable(R.drawable.pop_box_yj));
                        } else {
                            closeBtn.setTextColor(AppUtils.parseStringResourceInt(R.string.col_popup_box_stop));
                            topBg.setImageDrawable(AppUtils.getDrawableByResId(R.string.dr_pop_top_contacts_bg));
                            panel.setBackgroundDrawable(AppUtils.getDrawableByResId(R.string.dr_pop_box_news_bg));
                            fromImage.setImageDrawable(AppUtils.getDrawableByResId(R.string.dr_pop_box));
                        }

                        convBox.addItemDecoration(new PopupDivider(activityContext, 0, AppUtils.getDrawableByResId(R.string.dr_pop_box_divider)));
                        // Shares the adapter that bindCursorData creates from the loader cursor.
                        convBox.setAdapter(conversAdapter);
                    }

                    @Override
                    public void onItemMenu(ArrayList<ArrayList<PopupMessageKey>> view, View anchor, int key) {
                        showMessageBox(view, anchor, key);
                    }

                    @Override
                    public void onChanged() {
                        // A change in the pager's groups reloads the cursor through startLoader.
                        startLoader();
                    }
                });
        if (AppUtils.getScreenOrientation(activityContext) == Configuration.ORIENTATION_LANDSCAPE) {
            viewPager.setPageMargin(getResources()
                    .getDimensionPixelOffset(R.dimen.popup_remind_viewpager_landscape_margin));
        } else {
            viewPager.setPageMargin(getResources()
                    .getDimensionPixelOffset(R.dimen.popup_remind_viewpager_margin));
        }
        Intent intent = getIntent();
        AppLog.logMessage(LOG_TAG, "converList size" + PopupDataManager.pendingMessages.size());
        if (intent == null || intent.getExtras() == null || intent.getExtras()
                .getParcelable("popup_message") == null) {
            finish();
            return;
        }
        // Pending keys with an empty pager are all replayed into pages; with nothing pending, a
        // copy of the intent's key with the same conversation id, message id and privacy flag is
        // recorded in PopupDataManager and the key is queued; if keys are pending but the pager
        // already has pages, nothing is added.
        if (PopupDataManager.pendingMessages.size() > 0 && pagerAdapter.getCount() == 0) {
            Iterator it = PopupDataManager.pendingMessages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ArrayList<PopupMessageKey> msgs = (ArrayList<PopupMessageKey>) pairs.getValue();
                for (PopupMessageKey msg : msgs) {
                    addMessageToQueue(msg);
                }
            }
        } else if (PopupDataManager.pendingMessages.size() == 0) {
            PopupMessageKey popupMessage = intent.getExtras()
                    .getParcelable("popup_message");
            PopupDataManager.addMessage(AppUtils.getAppContext2(), new PopupMessageKey(popupMessage.getConverId(), popupMessage.getMessageId(), popupMessage.getIsPrivacy()));
            addMessageToQueue(popupMessage);
        }
        // Set before the adapter so the first layout already keeps neighbouring pages created.
        viewPager.setOffscreenPageLimit(PAGE_LIMIT);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PopupViewPager.PageChangeAdapter() {
            // -1 means no drag is being tracked; otherwise it holds the page index where the drag
            // began.
            int scrolled_position = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.logMessage("SimpleOnPageChangeListener", "onPageScrolled" + position);
            }

            // Dragging from page 2 to 3: state 1 records 2, then when state 2 arrives the current
            // item is 3, so page 2 is refreshed and the field goes back to -1; a drag that settles
            // back on page 2 refreshes nothing.
            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.logMessage("SimpleOnPageChangeListener", "onPageScrollStateChanged" + state);
                // 1: dragging, 2: settling
                if (state == 1 && scrolled_position < 0) {
                    scrolled_position = viewPager.getCurrentItem();
                } else if (state == 2 && scrolled_position >= 0) {
                    if (scrolled_position != viewPager.getCurrentItem()) {
                        AppLog.logMessage("SimpleOnPageChangeListener", "scrolled_position" + scrolled_position);
                        pagerAdapter.refreshItem(scrolled_position);
                    }
                    scrolled_position = -1;
                }
            }

            // Resets the neighbours of the new page; selecting page 3 of 5 resets pages 2 and 4,
            // page 0 resets only page 1, and the last page resets only its left neighbour.
            @Override
            public void onPageSelected(int position) {
                AppLog.logMessage("SimpleOnPageChangeListener", "onPageSelected" + position);
                super.onPageSelected(position);
                int leftPage = position - 1;
                int rightPage = position + 1;
                if (leftPage >= 0) {
                    pagerAdapter.sendReset(leftPage);
                }
                if (rightPage < pagerAdapter.getCount()) {
                    pagerAdapter.sendReset(rightPage);
                }
                viewPager.refreshCurrentPage();
            }
        });

    }

    // Sends a simulated touch to the reply editor the first time message 111 arrives
    private final Handler unlockHandler = new Handler() {

        // The handler is created without a Looper during construction, so messages are handled on
        // the thread that built the activity, the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (delayCount == 0) {
                        sendTouchToCurrentView();
                    }
                    delayCount++;
                    break;
            }
        }
    };

    /**
     * Both adapters receive the same cursor and group list; the first call creates them with their
     * listeners, later calls only swap in the new data.
     */
    private void bindCursorData(PopupMessageBoxData data, Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> listss) {

        if (privacyAdapter == null) {
            privacyAdapter = new PopupMessageBoxAdapter(activityContext, cursor, listss, new PopupMessageBoxAdapter.ItemListener() {
                @Override
                public void onAllRead() {
                    if (popupMessageBox != null) {
                        popupMessageBox.dismiss();
                    }
                    pagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemClick(int key) {
                    showPagerView();
                }
            });
            privacyBox.setAdapter(privacyAdapter);
            // The divider is added only when the adapter is first created, so repeated binds don't
            // stack decorations.
            privacyBox.addItemDecoration(new PopupDivider(activityContext, 0, AppUtils.getDrawableByResId(R.string.dr_pop_box_divider)));
        } else {
            privacyAdapter.updateData(cursor, listss);
        }

        if (conversAdapter == null) {
            conversAdapter = new PopupMessageAdapter(this, cursor, listss, new PopupMessageAdapter.PopupActionListener() {
                @Override
                public void onOpen() {
                    popupMessageBox.dismiss();
                }

                @Override
                public void onSelect(int key) {
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(key, false);
                }

                @Override
                public void onEmpty() {
                    // When the box's list runs out, the loader gets the groups again and rebinds.
                    data.setGroups(listss);
                    data.rebind();
                }

                // Gathers the message id of every key in each group whose first key matches the
                // id; a matching group of three keys yields a three-element array sent with the
                // read action, and no match sends an empty array.
                @Override
                public void onMarkRead(String Id, boolean isPrivacy) {
                    List<Long> converIds = new ArrayList<>();
                    for (ArrayList<PopupMessageKey> msgs : listss) {
                        if (msgs.get(0).getKeyId().equals(Id)) {
                            for (int j = 0; j < msgs.size(); j++) {
                                converIds.add(msgs.get(j).getMessageId());
                            }
                        }
                    }
                    long[] res = new long[converIds.size()];
                    for (int i = 0; i < converIds.size(); i++) {
                        res[i] = converIds.get(i);
                    }
                    startNormalService(res, isPrivacy);
                }

                // Removes the first group whose first key matches from the pager, closes the box
                // and refreshes when the list is then empty, and returns the size of the list
                // afterwards.
                @Override
                public int countByKey(String keyId) {
                    if (listss != null) {
                        for (ArrayList<PopupMessageKey> msgs : listss) {
                            if (msgs.get(0).getKeyId().equals(keyId)) {
                                pagerAdapter.removeGroup(msgs, false);
                                break;
                            }
                        }
                    }

                    if (listss.size() == 0) {
                        popupMessageBox.dismiss();
                        pagerAdapter.notifyDataSetChanged();
                    }

                    return listss.size();
                }
            });
        } else {
            conversAdapter.changeCursorAndGroups(cursor, listss);
        }
    }

    /**
     * A null key, or a key that is not ready while nothing is pending, finishes the activity; the
     * method still goes on to update the view and the groups.
     */
    private void addMessageToQueue(PopupMessageKey popupKey) {
        if (popupKey == null) {
            finish();
        } else if (PopupDataManager.pendingMessages.size() == 0 && !PopupDataManager.isReady(activityContext, popupKey)) {
            finish();
        }

        // Run for every arrival so the lock state is checked again each time a message comes in.
        updatePrivacyView();
        synchronized (lock) {
            if (pagerAdapter != null) {
                boolean added = false;
                // With a group for key A whose first message id is 10: key A with id 10 is treated
                // as present and nothing changes, key A with id 11 is appended to that group, and
                // key B with id 12 gets a new page which becomes current unless addGroup returns
                // -1.
                for (int position = 0; position < pagerAdapter.getGroups().size(); position++) {
                    ArrayList<PopupMessageKey> msgs = pagerAdapter.getGroups().get(position);

                    if (msgs.get(0) != null && msgs.get(0).getKeyId().equals(popupKey.getKeyId())) {
                        if ((msgs.size() > 0)) {
                            if (msgs.get(0).getMessageId() == popupKey.getMessageId()) {
                                added = true;
                            }
                            Log.d("", "the message has been existed in the msg queue!");
                        }

                        if (!added) {
                            pagerAdapter.addToGroup(position, popupKey);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    ArrayList<PopupMessageKey> mggs = new ArrayList<>();
                    mggs.add(popupKey);
                    int position = pagerAdapter.addGroup(mggs);
                    AppLog.logMessage(LOG_TAG, "ADD  view fragment：" + position);
                    if (position != -1) {
                        viewPager.setCurrentItem(position, false);
                    }
                }
            }
            // Reloads inside the lock so the loader sees the groups as they are after this change.
            startLoader();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes only entries tagged with this instance's creation time.
        PopupDataManager.clearForOwner(startTime);
        if (screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        // The loader is released only if startLoader ever attached one.
        if (loaderHolder != null && loaderHolder.isCreated()) {
            loaderHolder.release();
        }
        super.onDestroy();
        BadgeHelper.registerCallback(null);
        ResetReceiver.scheduleDelayed(null, 0);
    }

    /**
     * Volume keys may first change the font size; then the current page's fragment, if resumed,
     * may consume the key before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode) && FontSizeHelper.onVolumeKeyDown(keyCode, event, findViewById(android.R.id.content), this)) {
            return true;
        }
        BaseEditFragment mf = getCurrentFragment();
        if (mf != null && mf.isResumed()) {
            if (mf.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Casts the current page to PopupRemindFragment, resets its state, focuses its edit text and
     * feeds it a down then up event at the coordinates from getLocationOnScreen, as a tap; errors
     * are only logged.
     */
    private void sendTouchToCurrentView() {
        BaseEditFragment mf = getCurrentFragment();
        if (mf == null) {
            return;
        }
        PopupRemindFragment crf = (PopupRemindFragment) mf;
        crf.resetState();
        View view = crf.getEditText();
        if (view == null) {
            return;
        }
        view.requestFocus();
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
            view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));
            view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
        } catch (Exception error) {
            AppLog.logMessage("", "get location error");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MsgDrawables.init(this, null);
        MessageDrawables.createInstance(this, null);
        enableShowOverLockScreen(getApplicationContext());
        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, "SMSPopupActivity: onNewIntent()");
        }

        if (intent == null || intent.getExtras() == null || intent.getExtras()
                .getParcelable("popup_message") == null) {
            finish();
            return;
        }
        // Stored so later getIntent calls return this intent rather than the one that created the
        // activity.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        PopupMessageKey popupKey = (PopupMessageKey) extras.getParcelable("popup_message");
        // Same readiness rule as addMessageToQueue, checked here so an unready key finishes the
        // activity without being queued.
        if (PopupDataManager.pendingMessages.size() == 0 && !PopupDataManager.isReady(activityContext, popupKey)) {
            finish();
            return;
        }
        addMessageToQueue(popupKey);
    }


    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, "SMSPopupActivity: onPause()");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MsgDrawables.initIfChanged(this, null);
        resumed = true;

        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, "SMSPopupActivity: onResume()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back as "current" in onCreate to restore the page.
        outState.putInt("current", viewPager.getCurrentItem());
    }

    private void loadPreferences() {
        prefs = CommonUtils.getDefaultPreferences(this);
        // Both flags are read once at creation; preference changes made while the popup is open
        // are not picked up here.
        privacyMode = prefs.getBoolean("privacy", AppPrefs.DEFAULT_PRIVACY);
        quickReplyEnabled = prefs.getBoolean("pkey_quick_reply_kb", AppPrefs.DEFAULT_QUICK_REPLY_KB);
    }

    /**
     * Returns null when the pager index is past the end, for example position 0 with an empty
     * adapter.
     */
    public BaseEditFragment getCurrentFragment() {
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition >= pagerAdapter.getCount()) {
            return null;
        }
        BaseEditFragment fragment = (BaseEditFragment) pagerAdapter.getItem(currentPosition);
        return fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, "SMSPopupActivity: onStart()");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logInfo(LOG_TAG, "new delay,SMSPopupActivity: onStop()");
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getPopSkinName();
    }

    public void startLoader() {

        // With no groups there is nothing to load, so no loader is created.
        if (pagerAdapter == null || pagerAdapter.getGroups().size() == 0) {
            return;
        }
        // The loader is attached and bound only when none exists yet and no loader is running; its
        // callback routes each cursor to bindCursorData, and later calls just push the current
        // groups and rebind.
        if (!loaderHolder.isCreated() && !getSupportLoaderManager().hasRunningLoaders()) {
            loaderHolder.attach(new PopupMessageBoxData(activityContext, new PopupMessageBoxData.DataCallback() {
                @Override
                public void onCursorReady(PopupMessageBoxData loaderYJ, Cursor cursor, ArrayList<ArrayList<PopupMessageKey>> listss) {
                    bindCursorData(loaderYJ, cursor, listss);
                }
            }));
            loaderTask = loaderHolder.get();
            loaderTask.setGroups(pagerAdapter.getGroups());
            loaderTask.bind(getSupportLoaderManager(), loaderHolder);
        } else {
            loaderTask.setGroups(pagerAdapter.getGroups());
            loaderTask.rebind();
        }

    }

    public void scheduleTouchEvent() {
        // Needs the quick reply preference, an existing page and a hidden privacy list; the tap is
        // sent one second later through unlockHandler.
        if (quickReplyEnabled && getCurrentFragment() != null && privacyLayout.getVisibility() == View.GONE) {
            unlockHandler.sendEmptyMessageDelayed(111, 1000);
        }
    }
}
