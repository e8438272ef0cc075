/*
 * Shows incoming SMS as popup pages, one page per group of message keys sharing a key id, and can
 * show them over the lock screen. When privacy mode is on and the keyguard is locked, a privacy
 * list replaces the pager. Message keys come from the static CacheQuery or from the launching
 * intent's "popup_message" extra. showMessage folds each key into the pager adapter's groups under
 * a lock, then refreshLoader binds or rebinds a PopupMessageBoxData loader whose cursor callback
 * feeds both list adapters through bindConversationAdapters. Read and restore requests go to
 * PopupService2 as intents carrying message ids and a privacy flag.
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

import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.ui2.MessageDrawables;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.KeyguardUtil;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopupRemindActivity extends ScreenLockActivity implements ToolbarMenuHost, Selectable {
    private static final String LOG_TAG = "yzsy";

    private static final int FLAG_ONE = 0x01;
    private static final int FLAG_TWO = 0x02;

    private static final boolean ENABLE_OVERLAY = true;

    private static final boolean ENABLE_LOCK_SCREEN = true;

    /**
     * Static, so it is shared by every instance of this activity; it is true between onResume and
     * onPause.
     */
    public static boolean isVisible;

    /**
     * Loaded from the "privacy" preference; updateOverlayVisibility uses it to choose between the
     * privacy list and the pager.
     */
    boolean privacyMode = false;

    SharedPreferences preferences;

    /**
     * Box opened by showMessageBox and replaced each time a box opens; adapter callbacks dismiss
     * it when an item is opened or its groups run out.
     */
    DimPopup messageBoxPopup;

    PopupFragmentPagerAdapter pagerAdapter;

    RecyclerView privacyBox;
    RecyclerView conversationBox;

    Context context;

    /**
     * Both adapters are built on the first loader result, and every later cursor and group list is
     * pushed into them by bindConversationAdapters.
     */
    PopupMessageBoxAdapter privacyAdapter;
    PopupMessageAdapter conversationAdapter;
    /**
     * Gates scheduleDelayedMessage, which later taps the reply editor.
     */
    boolean quickReplyEnabled;

    private static final int MAX_DELAY_COUNT = 5;
    /**
     * Counts the 111 messages handled by delayHandler; only the first one calls simulateTouch, and
     * this class never resets the count.
     */
    int delayCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Null keeps the base class from restoring any saved state; only the page index is
        // restored by hand after initPager.
        super.onCreate(null);

        Intent intent = getIntent();
        String senderIds = intent.getStringExtra(EXTRA_REPLY_SENDER_IDS);
        int conversationId = intent.getIntExtra(EXTRA_REPLY_CID, 0);

        // Seeds the static CacheQuery from the reply extras before initPager reads
        // CacheQuery.messagesByKey.
        CacheQuery.reload(senderIds, conversationId);

        // Android requires the theme to be set before setContentView; together with the
        // transparent background, it leaves the window around the popup see-through.
        setTheme(R.style.HcTranslucent);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        applyShowOverLockScreen(this.getApplicationContext());

        setActionModeEnable(false);
        context = this;

        Log.v(LOG_TAG, "SMSPopupActivity: onCreate()");

        setContentView(R.layout.hc_popup_remind);

        // Set up our user preference objects
        loadPreferences();
        // Drawable helpers are set up before any adapter exists; onResume later calls
        // initIfChanged to pick up changes.
        MsgDrawables.init(this, null);
        MessageDrawables.createInstance(this, null);

        privacyLayout = (LinearLayout) findViewById(R.id.privacy_ly);
        privacyBox = (RecyclerView) findViewById(R.id.privacy_box);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context);
        // Stacking from the end keeps the newest rows at the bottom when the list is shorter than
        // the box.
        linearLayoutManager.setStackFromEnd(true);
        privacyBox.setLayoutManager(linearLayoutManager);

        // This view and the ones below each take a fixed night-mode resource, or otherwise the
        // skin resource looked up by a string id.
        privacyLayout.setBackgroundDrawable(NightModeManager.isNightMode() ?
                getResources().getDrawable(R.drawable.pop_box_news_bg_yj) : AppUtils.getSkinDrawable(R.string.dr_pop_box_news_bg));
        RelativeLayout title_ry = (RelativeLayout) findViewById(R.id.title);
        title_ry.setBackgroundDrawable(NightModeManager.isNightMode() ?
                context.getResources().getDrawable(R.drawable.pop_top_recording_bg_yj) : AppUtils.getSkinDrawable(R.string.dr_pop_top_contacts_bg));

        TextView titleContact_tv = (TextView) findViewById(R.id.title_tv);
        titleContact_tv.setTextColor(NightModeManager.isNightMode() ?
                context.getResources().getColor(R.color.popup_dark_contact_text_color) : AppUtils.getSkinColor(R.string.col_popup_contact_text));

        ImageButton closeImageButton = (ImageButton) findViewById(R.id.closeImageButton);
        closeImageButton.setImageDrawable(ColorStyles.tintDrawable(NightModeManager.isNightMode() ?
                context.getResources().getDrawable(R.drawable.pop_top_shut_yj) : getCustomDrawable(R.string.dr_ic_pop_top_shut), Color.LTGRAY));
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        viewPager = (PopupViewPager) findViewById(R.id.viewPager);

        initPager();
        // Index saved under "current" by onSaveInstanceState; it can be set only after initPager
        // has attached the adapter.
        if (savedInstanceState != null) {
            viewPager.setCurrentItem(savedInstanceState.getInt("current"));
        }

        // Kept so onDestroy can unregister it.
        this.receiver = FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));
    }

    LinearLayout privacyLayout;
    PagerEffect pageTransformer;
    PopupViewPager viewPager;

    /**
     * Starts PopupService2 with ACTION_DELETE_POPUP_PREFIX for the given ids; onRestore is the
     * only caller.
     */
    private void openPrivateMessages(long[] messageId, boolean isPrivacy) {
        Intent intent = new Intent(context.getApplicationContext(),
                PopupService2.class);
        intent.setAction(PopupService2.ACTION_DELETE_POPUP_PREFIX);
        intent.putExtra("messageId", messageId);
        intent.putExtra("isPrivacy", isPrivacy);
        PopupService2.beginStartingService(context, intent);
    }

    /**
     * The privacy list replaces the pager only when privacy mode is on and the keyguard is locked;
     * in every other case the pager is shown and the list is hidden.
     */
    private void updateOverlayVisibility() {
        if (!privacyMode) {
            privacyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            // The keyguard state is refreshed first, so isLocked reflects the moment of this call.
            KeyguardUtil.refresh(this);
            if (KeyguardUtil.isLocked()) {
                privacyLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            } else {
                privacyLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        }

    }


    PopupMessageBoxData loaderTask;


    /**
     * Does nothing unless the over-lock-screen preference is on and the keyguard is active; then
     * the window may show above the keyguard with the wallpaper behind it.
     */
    private void applyShowOverLockScreen(Context context) {
        if (!AppPrefs.isPopupOverLockScreen(context)) {
            return;
        }

        if (KeyguardUtil.isKeyguardActive(context)) {
            AppLog.debug("", "doShowOverLockScreen start");
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }

    }

    private void loadPreferences() {
        preferences = CommonUtils.getPreferences(this);
        // Both values are read once, here; a preference change takes effect only in a new
        // instance.
        privacyMode = preferences.getBoolean("privacy", AppPrefs.DEFAULT_PRIVACY);
        quickReplyEnabled = preferences.getBoolean("pkey_quick_reply_kb", AppPrefs.DEFAULT_QUICK_REPLY_KEYBOARD);
    }

    private void initPager() {
        pageTransformer = new PagerEffect();
        viewPager.setPageTransformer(true, pageTransformer);

        pagerAdapter = new PopupFragmentPagerAdapter(this,
                getSupportFragmentManager(), new PopupFragmentPagerAdapter.PopupPagerListener() {


            // Page requests go to the service: onDelete through openMessages with
            // ACTION_READ_POPUP, onRestore through openPrivateMessages.
            @Override
            public void onDelete(long[] messageId, boolean isPrivacy) {
                openMessages(messageId, isPrivacy);
            }

            @Override
            public void onRestore(long[] messageId, boolean isPrivacy) {
                openPrivateMessages(messageId, isPrivacy);
            }

            @Override
            public void onEmpty() {
                // Called once no group is left, so the popup closes.
                PopupRemindActivity.this.finish();
            }

            @Override
            public void onItemMenu(final ArrayList<ArrayList<PopupMessageKey>> groups, View view, int position) {
                showMessageBox(groups, view, position);
            }

            private void showMessageBox(final ArrayList<ArrayList<PopupMessageKey>> groups, View view, int position) {
                final View layout = LayoutInflater.from(context).inflate(
                        R.layout.hc_popup_message_box, null);

                // Closing the box refreshes the pager, because groups may have been read or
                // removed while it was open.
                messageBoxPopup = new DimPopup(context,
                        view, layout, position, new DimPopup.CloseListener() {
                    @Override
                    public void close() {
                        pagerAdapter.notifyDataSetChanged();

                    }
                });
                // A negative offset equal to the anchor's height lifts the box; a 120 px anchor
                // gives -120.
                messageBoxPopup.setYOffset(new Integer(view.getHeight() * -1));
                messageBoxPopup.show();

                ImageView top_bg = (ImageView) layout.findViewById(R.id.top_bg);
                FrameLayout panel = (FrameLayout) layout.findViewById(R.id.panel);
                ImageView fromImageView = (ImageView) layout.findViewById(R.id.fromImageView);
                // Each box inflates a fresh list, so the divider added below never stacks on an
                // earlier one.
                conversationBox = (RecyclerView) layout.findViewById(R.id.rcyview_conver_box);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                        context);
                linearLayoutManager.setStackFromEnd(true);
                conversationBox.setLayoutManager(linearLayoutManager);
                TextView colose_btn = (TextView) layout
                        .findViewById(R.id.coloseBtn);
                colose_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        messageBoxPopup.dismiss();
                    }
                });
                if (NightModeManager.isNightMode()) {
                    colose_btn.setTextColor(getResources().getColor(R.color.popup_dark_box_stop_color));
                    top_bg.setImageDrawable(PopupRemindActivity.this.getResources().getDrawable(R.drawable.pop_top_recording_bg_yj));
                    panel.setBackgroundDrawable(PopupRemindActivity.this.getResources().getDrawable(R.drawable.pop_box_news_bg_yj));
                    fromImageView.setImageDrawable(PopupRemindActivity.this.getResources().getDrawable(R.drawable.pop_box_yj));
                } else {
                    colose_btn.setTextColor(AppUtils.getSkinColor(R.string.col_popup_box_stop));
                    top_bg.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_pop_top_contacts_bg));
                    panel.setBackgroundDrawable(AppUtils.getSkinDrawable(R.string.dr_pop_box_news_bg));
                    fromImageView.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_pop_box));
                }
                conversationBox.addItemDecoration(new PopupDivider(context, 0
                        , AppUtils.getSkinDrawable(R.string.dr_pop_box_divider)));
                // conversationAdapter exists only after the first loader result reached
                // bindConversationAdapters; before that the list gets null and stays empty.
                conversationBox.setAdapter(conversationAdapter);
            }

            @Override
            public void onChanged() {

                // Any data change in a page re-runs the loader with the current groups.
                refreshLoader();
            }
        });

        // Landscape uses its own page margin; onConfigurationChanged applies the same choice on
        // rotation.
        if (AppUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {

            viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.popup_remind_viewpager_landscape_margin));
        } else {
            viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.popup_remind_viewpager_margin));
        }


        //load message
        Intent intent = getIntent();

        AppLog.debug("yzsy","converList size"+CacheQuery.messagesByKey.size());
        // Replays every cached key into a still-empty adapter, for example when CacheQuery.reload
        // filled the cache in onCreate.
        if (CacheQuery.messagesByKey.size() > 0 && pagerAdapter.getCount() == 0) {
            for (Map.Entry<String, ArrayList<PopupMessageKey>> entry : CacheQuery.messagesByKey.entrySet()) {
                for (PopupMessageKey ms : entry.getValue()) {
                    showMessage(ms);
                }
            }
        } else {
            // With no cached keys and no key in the intent there is nothing to show; the early
            // return also skips attaching the adapter and the page listener.
            if (intent == null || intent.getSerializableExtra("popup_message") == null) {
                finish();
                return;
            } else {
                if (CacheQuery.messagesByKey.size() == 0) {
                    PopupMessageKey popupMessageKey = (PopupMessageKey) getIntent()
                            .getSerializableExtra("popup_message");

                    // The cache stores a new key built from the conversation id, message id and
                    // privacy flag, while the intent's own object is shown.
                    PopupMessageKey messageKey = new PopupMessageKey(popupMessageKey.getConverId(), popupMessageKey.getMessageId(), popupMessageKey.getIsPrivacy());
                    CacheQuery.addMessage(AppUtils.getAppContext(), messageKey);
                    showMessage(popupMessageKey);
                }
            }
        }
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PopupViewPager.PageChangeAdapter() {
            int dragStartPosition  = -1;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.debug("SimpleOnPageChangeListener","onPageScrolled"+position);

            }

            @Override
            public void onPageSelected(int position) {
                AppLog.debug("SimpleOnPageChangeListener","onPageSelected"+position);
                super.onPageSelected(position);
                // Neighbours are reset only when they exist; selecting page 0 of 3 resets page 1
                // only, and selecting page 1 resets pages 0 and 2.
                int previous = position - 1, next = position + 1;
                if (previous >= 0)
                    pagerAdapter.sendReset(previous);
                if (next < pagerAdapter.getCount())
                    pagerAdapter.sendReset(next);
                viewPager.refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
               AppLog.debug("SimpleOnPageChangeListener","onPageScrollStateChanged"+state);
                // State 1 records the page the gesture started on, once per gesture; state 2
                // refreshes that page if the pager moved away from it and clears the marker.
                if (state == 1) {
                    if (dragStartPosition < 0) {
                        dragStartPosition = viewPager.getCurrentItem();
                    }
                } else if (state == 2) {
                    // A drag from page 2 that settles on page 3 refreshes page 2; one that settles
                    // back on page 2 refreshes nothing.
                    if (dragStartPosition >= 0 && dragStartPosition != viewPager.getCurrentItem()) {
                        AppLog.debug("SimpleOnPageChangeListener","scrolled_position"+dragStartPosition);
                        pagerAdapter.refreshItem(dragStartPosition);
                    }

                    dragStartPosition = -1;
                }
            }
        });
    }


    /**
     * Receives each loader result: the first call creates both adapters over the same cursor and
     * groups, and later calls hand them the new cursor and groups.
     */
    private void bindConversationAdapters(final PopupMessageBoxData popupMessageBoxData,
                                          Cursor mCursor, final ArrayList<ArrayList<PopupMessageKey>> groups) {

        if (privacyAdapter == null) {
            // The listeners below capture popupMessageBoxData and groups from this first call;
            // later calls replace the adapters' data but not these captured references.
            privacyAdapter = new PopupMessageBoxAdapter(context, mCursor,
                    groups, new PopupMessageBoxAdapter.ItemListener() {

                @Override
                public void onAllRead() {
                    if (messageBoxPopup != null) {
                        messageBoxPopup.dismiss();
                    }
                    pagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemClick(int pos) {

                    hideOverlay();
                }
            });
            privacyBox.setAdapter(privacyAdapter);
            // The divider is added only when the adapter is created, so it is attached once.
            privacyBox.addItemDecoration(new PopupDivider(context, 0
                    , AppUtils.getSkinDrawable(R.string.dr_pop_box_divider)));

        } else {
            privacyAdapter.updateData(mCursor, groups);
        }

        if (conversationAdapter == null) {

            conversationAdapter = new PopupMessageAdapter(this, mCursor,
                    groups, new PopupMessageAdapter.PopupActionListener() {
                @Override
                public void onOpen() {
                    // Opening an item closes the box it came from.
                    messageBoxPopup.dismiss();
                }

                @Override
                public void onSelect(int pos) {
                    pagerAdapter.notifyDataSetChanged();
                    // Jumps to the selected group's page without animation, after the pager has
                    // refreshed its pages.
                    viewPager.scrollToItem(pos, false);
                }

                @Override
                public void onEmpty() {

                    // Hands the captured groups back to the data object and rebinds it, so the
                    // cursor is queried again.
                    popupMessageBoxData.setGroups(groups);
                    popupMessageBoxData.rebind();

                }

                @Override
                public void onMarkRead(String keyId, boolean isPrivacy) {
                    // Collects the ids of every message in each group whose first key matches
                    // keyId; a group holding messages 7 and 9 yields {7, 9}, sent as one read
                    // request.
                    List<Long> idList = new ArrayList<>();
                    for (ArrayList<PopupMessageKey> group : groups) {
                        // Reads get(0) on each group, so every group must hold at least one key.
                        if (group.get(0).getKeyId().equals(keyId)) {
                            for (int a = 0; a < group.size(); a++) {
                                idList.add(group.get(a).getMessageId());
                            }
                        }
                    }
                    long[] ids = new long[idList.size()];
                    for (int i = 0; i < idList.size(); i++) {
                        ids[i] = idList.get(i);
                    }
                    openMessages(ids, isPrivacy);

                }

                @Override
                public int countByKey(String key) {
                    if (groups != null) {
                        for (ArrayList<PopupMessageKey> group : groups) {
                            if (group.get(0).getKeyId().equals(key)) {
                                // Only the first matching group is removed.
                                pagerAdapter.removeGroup(group,false);
                                break;
                            }
                        }
                    }
                    // Once no group is left, the box closes and the pager refreshes; the count is
                    // read after the removal.
                    if (groups.size() == 0) {
                        messageBoxPopup.dismiss();
                        pagerAdapter.notifyDataSetChanged();
                    }
                    return groups.size();
                }


            });
        } else {
            conversationAdapter.changeCursorAndGroups(mCursor, groups);
        }


    }


    /**
     * Adds one message key to the pager's groups and then reloads; keys are grouped by key id, and
     * a key whose message id equals its group's first message is treated as already shown.
     */
    private void showMessage(PopupMessageKey message) {

        if (message == null) {
            finish();
        } else {
            // With an empty cache, a key that CacheQuery cannot load closes the popup.
            if (CacheQuery.messagesByKey.size() == 0 && !CacheQuery.isLoaded(context, message)) {
                finish();
            }
        }

        updateOverlayVisibility();

        // The lock serialises changes to the groups and the loader refresh that follows.
        synchronized (lock) {
            if (pagerAdapter != null) {

                boolean isKeyExist = false;
                for (int i = 0; i < pagerAdapter.getGroups().size(); i++) {
                    ArrayList<PopupMessageKey> group = pagerAdapter.getGroups().get(i);
                    // For groups [[A:5]], key A:6 matches the key id, differs from message 5 and
                    // is added to group 0; A:5 is flagged as existing, and B:8 matches nothing.
                    if ((group.get(0) != null)
                            && (group.get(0).getKeyId().equals(message.getKeyId()))) {
                        if (group.size() > 0) {
                            if (group.get(0).getMessageId() == message.getMessageId()) {
                                isKeyExist = true;
                            }
                            Log.d("", "the message has been existed in the msg queue!");
                        }
                        if (!isKeyExist) {
                            pagerAdapter.addToGroup(i, message);
                            isKeyExist = true;
                            break;
                        }
                    }
                }
                // No group with this key id was found, so the key starts a new group of its own.
                if (!isKeyExist) {

                    ArrayList<PopupMessageKey> tempQueue = new ArrayList<PopupMessageKey>();
                    tempQueue.add(message);
                    pagerAdapter.addGroup(tempQueue);
                }
            }

            refreshLoader();
        }


    }

    /**
     * Starts PopupService2 with ACTION_READ_POPUP for the given ids and privacy flag.
     */
    private void openMessages(long[] id, boolean isPrivacy) {

        Intent intent = new Intent(context.getApplicationContext(),
                PopupService2.class);
        intent.setAction(PopupService2.ACTION_READ_POPUP);
        intent.putExtra("messageId", id);
        intent.putExtra("isPrivacy", isPrivacy);
        PopupService2.beginStartingService(context, intent);

    }

    /**
     * Resets the current page's fragment, then focuses its editor and sends it a synthetic press
     * and release at the point given by getLocationOnScreen; the cast needs the current page to be
     * a PopupRemindFragment.
     */
    private void simulateTouch() {
        PopupRemindFragment fragment = (PopupRemindFragment) getCurrentPopupFragment();
        fragment.resetState();

        View view = fragment.getEditText();
        if (view == null) {
            return ;
        }

        view.requestFocus();
        int[] location = new int[2];
        // Any exception while reading the location or dispatching the events is logged and
        // dropped.
        try {
            view.getLocationOnScreen(location);
            view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                    .uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));
            view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                    .uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
        } catch (Exception e) {
            AppLog.debug("","get location error");
        }
    }


    /**
     * This and the other toolbar and selection callbacks below do nothing or return null.
     */
    @Override
    public void setMode(int mode) {

    }

    @Override
    public void openClass(Class<?> cls) {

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
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Asks the adapter for the fragment at the pager's current index.
     */
    public com.velrodex.sms.backup.BaseEditFragment getCurrentPopupFragment() {
        return (com.velrodex.sms.backup.BaseEditFragment) pagerAdapter
                .getItem(viewPager.getCurrentItem());
    }


    /**
     * Applies only when the over-lock-screen preference is on; it drops the show-when-locked flag
     * and brings the pager back in place of the privacy list.
     */
    public void hideOverlay() {
        if (!AppPrefs.isPopupOverLockScreen(context)) {
            return;
        }
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        privacyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewPager == null)
            return;
        // Landscape is read from newConfig and portrait from the current resources; a
        // configuration matching neither keeps the old margin.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.popup_remind_viewpager_landscape_margin));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.popup_remind_viewpager_margin));
        }

        // The current page is refreshed, the adapter re-queried and the pages laid out again, so
        // the new margin takes effect.
        viewPager.refreshCurrentPage();
        pagerAdapter.notifyDataSetChanged();
        viewPager.requestPageLayout();
    }

    /**
     * Read in onCreate and passed to CacheQuery.reload.
     */
    public static final String EXTRA_REPLY_SENDER_IDS = "REPLY_SENDER_IDS_KEY";
    public static final String EXTRA_REPLY_CID = "REPLY_CID_KEY";

    private BroadcastReceiver receiver;

    @Override
    protected void onDestroy() {

        // The cache is static, so clearing it here empties it for every instance of this activity.
        CacheQuery.clearAll();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Unbinds the loader only if it was bound.
        if (loader != null && loader.isBound()) {
            loader.unbind();
        }
       super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new message can arrive while the device is locked, so the lock-screen flags are
        // applied again.
        applyShowOverLockScreen(this.getApplicationContext());
        Log.v(LOG_TAG, "SMSPopupActivity: onNewIntent()");
        // Replacing the intent makes later getIntent calls return the new one.
        setIntent(intent);
        PopupMessageKey popupMessageKey = (PopupMessageKey) getIntent()
                .getSerializableExtra("popup_message");
        if (popupMessageKey == null) {
            finish();
        } else {
            // As in showMessage, an empty cache plus a key that cannot be loaded closes the popup.
            if (CacheQuery.messagesByKey.size() == 0 && !CacheQuery.isLoaded(context,popupMessageKey)) {
                finish();
            } else {
                showMessage(popupMessageKey);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go first to font sizing; when that consumes the key, the page never sees it.
        if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode)
                && FontSizeHelper.onVolumeKeyDown(keyCode, event,
                findViewById(android.R.id.content),
                this)) {
            return true;
        }


        // Keys reach the current page only while its fragment is resumed.
        if (getCurrentPopupFragment().isResumed()) {
            if (getCurrentPopupFragment().handleKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back by onCreate to restore the page index.
        outState.putInt("current", viewPager.getCurrentItem());

    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        Log.v(LOG_TAG, "SMSPopupActivity: onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the drawables only if something they depend on changed while the popup was
        // paused.
        MsgDrawables.initIfChanged(this, null);
        isVisible = true;
        Log.v(LOG_TAG, "SMSPopupActivity: onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "SMSPopupActivity: onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(LOG_TAG, "SMSPopupActivity: onStop()");
    }


    /**
     * Guards the group changes in showMessage.
     */
    private final Object lock = new Object();

    /**
     * Created with the activity when the instance is built, before onCreate runs.
     */
    ConversationLoader<PopupMessageBoxData> loader = LoaderFactory.create(this);

    public void refreshLoader() {

        // With no groups there is nothing to query.
        if (pagerAdapter == null || pagerAdapter.getGroups().size() == 0) {
            return;
        }


        // A bound loader or a running load is reused: the existing data object gets the current
        // groups and rebinds.
        if (loader.isBound() || getSupportLoaderManager().hasRunningLoaders()) {
            loaderTask.setGroups(pagerAdapter.getGroups());
            loaderTask.rebind();
        } else {
            // First bind: the callback forwards each cursor to bindConversationAdapters, and the
            // data object is kept in loaderTask for later rebinds.
            loader.bind(new PopupMessageBoxData(context, new PopupMessageBoxData.DataCallback() {
                @Override
                public void onCursorReady(PopupMessageBoxData message, Cursor mCursor, ArrayList<ArrayList<PopupMessageKey>> groups) {
                    bindConversationAdapters(message, mCursor, groups);
                }
            }));
            loaderTask = loader.getData();
            loaderTask.setGroups(pagerAdapter.getGroups());
            loaderTask.bind(getSupportLoaderManager(), loader);
        }
    }

    /**
     * Handles the what code 111 posted by scheduleDelayedMessage.
     */
    private final Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Simulate a tap on the compose editor only for the first delayed message
            if (msg.what == 111) {

                if (delayCount == 0) {
                    simulateTouch();
                }
                delayCount++;
            }
        }
    };

    public void scheduleDelayedMessage() {
        // Posts only when quick reply is on, a page exists, and the privacy list is hidden; the
        // message arrives after 1000 ms.
        if (quickReplyEnabled &&
                getCurrentPopupFragment() != null && privacyLayout.getVisibility() == View.GONE) {
            delayHandler
                    .sendEmptyMessageDelayed(111, 1000);
        }


    }
}
