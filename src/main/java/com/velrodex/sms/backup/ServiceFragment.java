/*
 * Shows a grid of service shortcuts with two ad slots around it, and starts the matching screen or
 * dialog when a cell is tapped. The fragment and its adapter share one visible item list, while
 * itemMap keeps every item from the full list so hidden ones can be put back in their saved order.
 * A sort mode turns on long-press dragging; leaving it by the menu, back, a page change or pause
 * saves the new order. Each cell's label runs a one-shot pre-draw check that gives every cell in a
 * row the same minimum line count. Connection broadcasts, a notification broadcast and
 * configuration changes trigger rebinding, ad reloading or a new column count.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ads.PrebidMaxAdView;
import com.velrodex.sms.ads2.AppLovinBannerView;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.account.PersonalInfoActivity;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adloader.AdLoaderHelper;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.list.ItemTouchListener;
import com.velrodex.sms.list.SwipeTouchCallback;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.prefs.ForwardSettingsActivity;
import com.velrodex.sms.prefs.SettingsActivity;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.ItemListRepository;
import com.velrodex.sms.recycle.BackupActivity;
import com.velrodex.sms.recycle.MessageListActivity;
import com.velrodex.sms.recycle.RecycleActivity;
import com.velrodex.sms.remote.RemoteActivity;
import com.velrodex.sms.res.R;
import com.velrodex.sms.safety.SafetyCenterActivity;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.ui2.BackupRestoreActivity;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.xmpp.ServiceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Its own ViewPager listener exits sort mode on any page selection; the scroll callbacks are
 * empty.
 */
public class ServiceFragment extends BaseFragment implements LazyFragmentPagerAdapter.LazyFragment, ViewPager.OnPageChangeListener {
    /**
     * Ad containers: adLayout gets ad slot 0 and adBottomLayout slot 1 in loadAds, and both have
     * their banner children destroyed in onDestroy.
     */
    private LinearLayout adLayout;
    private LinearLayout adBottomLayout;
    private ImageView adImageView;
    /**
     * Non-null only between onCreateView and onDestroy, and onDestroy uses it to decide whether
     * updateReceiver needs unregistering.
     */
    private IntentFilter adReceiverFilter;
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private static final int SPAN_COUNT_LANDSCAPE = 4;
    private static final int SPAN_COUNT_PORTRAIT = 3;
    /**
     * Runs the delayed ad load; onDestroy sets it to null after removing pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Long-press drag on this callback is enabled only while sortMode is true, and the adapter
     * reads it to decide whether cells animate.
     */
    private SwipeTouchCallback dragCallback;
    /**
     * The visible items; the same list object is passed to the adapter in onCreate, so addItem,
     * removeItem and loadItems change what the adapter shows.
     */
    private List<ServiceItem> items;


    /**
     * Every item from the full stored list keyed by id, including items filtered out of the grid,
     * so addItem can put a hidden item back; later ids with the same value replace earlier ones.
     */
    private HashMap<Integer, ServiceItem> itemMap = new HashMap<Integer, ServiceItem>();
    /**
     * True while the grid is being reordered; the menu icon, back handling, pause and page changes
     * all read it.
     */
    private boolean sortMode = false;

    /**
     * Binds items to grid cells, wires each cell's tap to a screen by item id, and applies drag
     * moves and swipes straight to the shared list.
     */
    class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> implements ItemTouchListener {
        private static final int VIEW_TYPE_NORMAL = 1;
        private static final int VIEW_TYPE_AD = 2;
        private List<ServiceItem> items;
        /**
         * A copy of items taken when sort mode starts; applyPending copies it back into the same
         * list and then drops it.
         */
        private List<ServiceItem> pendingItems;
        private Animation snakeAnimation;
        /**
         * Row numbers, as strings, of rows in which some label has reached its maximum line count;
         * cleared when the column count changes, since row numbers depend on it.
         */
        private HashMap<String, Integer> rowLineCache;
        /**
         * Set when a full-height label is found in a cell that is not first in its row, asking for
         * one full rebind once the last visible cell has run its check.
         */
        private boolean needsRefresh;

        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView icon;
            ImageView topIcon;
            ViewGroup contentLayout;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_num);
                label.setTextColor(getColorRes(R.string.col_col_c4));
                icon = (ImageView) itemView.findViewById(R.id.iv);
                topIcon = (ImageView) itemView.findViewById(R.id.iv_top);
                contentLayout = (ViewGroup) itemView.findViewById(R.id.content);
            }

            /**
             * While dragging is enabled every bound cell runs snakeAnimation; otherwise any
             * running animation is cleared, so leaving sort mode followed by a rebind stops them.
             */
            public void updateAnimation() {
                if (dragCallback.isLongPressDragEnabled()) {
                    itemView.startAnimation(snakeAnimation);
                } else {
                    itemView.clearAnimation();
                }
            }

        }

        /**
         * The list is kept by reference, not copied, so changes the fragment makes to it show up
         * here after a notify call.
         */
        public ServiceAdapter(List<ServiceItem> items) {
            this.items = items;
            rowLineCache = new HashMap<String, Integer>();
            snakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.newfrag_snake);
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty grid instead of failing.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the ServiceItem itself, so the tap switch below depends on the item
            // and not on its grid position.
            return items.get(position).getId();
        }

        @Override
        public void onBindViewHolder(final ServiceViewHolder holder, int position) {
            // Tags the icon view under ConvAvatarUtil.glideTagId before the image is set.
            holder.icon.setTag(ConvAvatarUtil.glideTagId, " other_iv");
            holder.updateAnimation();
            // Item id 0 shows the user's own avatar when logged in and falls back to its icon
            // resource otherwise.
            if (items.get(position).getId() == 0) {
                if (hcautz.getInstance().isLogined(getActivity())) {
                    ConvAvatarUtil.loadMyAvatar(skinHost, holder.icon);
                } else {
                    holder.icon.setImageDrawable(getDrawableRes(items.get(position).getIconRes()));
                }
            } else {
                holder.icon.setImageDrawable(getDrawableRes(items.get(position).getIconRes()));
            }
            // Captured as final for the tap listener, so each cell opens the screen for the item
            // it was bound to.
            final int itemId = (int) getItemId(position);
            switch (itemId) {
                // Item 8 shows the stored privacy rename only for a logged-in user with a
                // non-empty rename; in every other case it uses the item's title resource.
                case 8:
                    String rename = null;
                    if (hcautz.getInstance().isLogined(getActivity())) {
                        rename = AppPrefs.getPrivacyRename(getContext());
                    }
                    if (!TextUtils.isEmpty(rename)) {
                        holder.label.setText(rename);
                        break;
                    } else {
                        holder.label.setText(getString(items.get(position).getTitleRes()));
                        break;
                    }

                default:
                    holder.label.setText(getString(items.get(position).getTitleRes()));
                    break;
            }

            // A new one-shot listener is added on every bind, so the line check reruns for the
            // position just bound.
            holder.label.getViewTreeObserver().addOnPreDrawListener(new LineLimitPreDrawListener(holder.label, position));


            // The label colour is set again here from the theme and night mode, replacing the
            // colour given in the holder constructor.
            holder.label.setTextColor(ThemeColors.getConversationSubjectColor(getContext(), NightModeManager.isNightModeActive(), themeProvider));
            holder.contentLayout.setBackgroundDrawable(ColorStyles.createTransparentRipple());
            holder.contentLayout.setClickable(true);
            // Ids without a case here, such as 10 or 11, do nothing when tapped.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (itemId) {
                        case 15:
                            // While MessageRecycleUtil reports the recycle service busy, tapping
                            // item 15 does nothing.
                            if (MessageRecycleUtil.isRecycleServiceBusy()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(),
                                    RecycleActivity.class);
                            startActivity(intent);
                            break;
                        case 17:
                            Intent messageListIntent = new Intent(getActivity(),
                                    MessageListActivity.class);
                            startActivity(messageListIntent);
                            break;
                        case 12:
                            Intent backupIntent = new Intent(getActivity(),
                                    BackupActivity.class);
                            startActivity(backupIntent);
                            break;
                        case 14:
                            CommonFragmentActivity.startDefault(getContext());
                            break;
                        case 0:
                            openRecordPage(getActivity());
                            break;
                        case 2:
                            openServiceHome(getActivity());
                            break;
                        case 5:
                            // Item 5 opens the account page only after the consent preference has
                            // been set to true; until then it shows the consent dialog.
                            if (AppPrefs.getBoolean("user_anywhere_permission", false)) {
                                openAccountPage(getActivity());
                            } else {
                                AppUtils.showUserConsentDialog(getActivity());
                            }
                            break;
                        case 4:
                            StatsReporter.recordEvent(220);
                            // The stats event is recorded on every tap, before the backup
                            // permission preference decides between the backup page and the
                            // permission dialog.
                            if (AppPrefs.getBoolean("user_backup_permission", false)) {
                                openBackupPage(getActivity());
                            } else {
                                AppUtils.showBackupPermissionDialog(getActivity());
                            }
                            break;
                        case 1:
                            openPaidPage(getActivity(), 11);
                            StatsReporter.recordEvent(228);
                            break;
                        case 8:
                            openAqPage(getActivity());
                            break;
                        case 13:
                            Intent forwardSettingsIntent = new Intent(getActivity(),
                                    ForwardSettingsActivity.class);
                            startActivity(forwardSettingsIntent);
                            break;
                        case 6:
                            StatsReporter.recordEvent(9187);
                            doNothing(getActivity());
                            break;
                        case 3:
                            StatsReporter.recordEvent(225);
                            openThemeStore(getActivity());
                            break;
                        case 9:
                            StatsReporter.recordEvent(224);
                            openMessageSetting(getActivity());
                            break;
                        case 7:
                            openScheduledSms(getActivity());
                            break;
                        case 16: {
                            StatsReporter.recordEvent(405);
                            Intent safetyCenterIntent = new Intent(getActivity(),
                                    SafetyCenterActivity.class);
                            startActivity(safetyCenterIntent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {


            return new ServiceViewHolder(LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.handcentservice_item, null, false));
        }

        /**
         * Must be called when the column count changes, or cached row numbers would apply to the
         * wrong cells.
         */
        public void clearRowCache() {
            rowLineCache.clear();
        }

        /**
         * Copies the current order so that applyPending can put it back.
         */
        public void snapshotItems() {
            pendingItems = new ArrayList<ServiceItem>();
            pendingItems.addAll(items);
        }

        /**
         * Clears and refills the existing list instead of replacing it, so the fragment and
         * adapter keep sharing one list object.
         */
        public void applyPending() {
            if (items != null) {
                items.clear();
                items.addAll(pendingItems);
                pendingItems = null;
                notifyDataSetChanged();
            }

        }

        /**
         * Removes the item from the shared list itself, so the fragment's items lose it too.
         */
        @Override
        public void onItemSwiped(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * ItemTouchHelper reports moves step by step, and each step swaps two neighbouring
         * entries; the order is stored only when exitSortMode runs.
         */
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Makes all labels in one grid row the same height: once any label in a row fills its
         * maximum lines, later cells in that row are given that many minimum lines.
         */
        private class LineLimitPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

            private TextView textView;
            private int position;

            LineLimitPreDrawListener(TextView textView, int position) {
                this.textView = textView;
                this.position = position;
            }


            /**
             * Always returns true, so the current frame is drawn whatever this check decides.
             */
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the check runs once for each bind and not on every
                // frame.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Skips the check when the fragment is detached or hidden, since the resources and
                // layout manager used below may not be usable.
                if (!isAdded() || !isVisible())
                    return true;
                // Rows are counted from 1: with 3 columns, position 4 gives (4+1)/3 = 1 and a
                // remainder of 2, so the row becomes 2; position 5 gives 6/3 = 2 with no
                // remainder, so it stays row 2.
                int numberCount = getSpanCount(getResources().getConfiguration());
                int aRow = (position + 1) / numberCount;
                int left = (position + 1) % numberCount;
                aRow += left > 0 ? 1 : 0;
                String aRowPosition = aRow + "";//以1为第一行
                // Only the first label found at maximum lines marks a row; until then cells are
                // set to one minimum line.
                if (!rowLineCache.containsKey(aRowPosition)) {
                    if (textView.getLineCount() == AppUtils.getMaxLinesCompat(textView)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("put position:" + position + ";aRow:" + aRow + ";line:" + textView.getLineCount() + "; line = maxLine");
                        rowLineCache.put(aRowPosition, aRow);
                        // The label keeps its full height and the row is cached, so later cells in
                        // this row are padded to the same height.
                        textView.setMinLines(AppUtils.getMaxLinesCompat(textView));
                        // A remainder above 1 marks a cell that is not first in its row: with 3
                        // columns this is the middle column, whose left neighbour was already
                        // drawn with one line, so a rebind is asked for.
                        if(left > 1)
                            needsRefresh = true;
                        Log.d(logTag, "Adapter" + stringBuilder.toString());
                    } else {
                        textView.setMinLines(1);
                    }
                } else {
                    // A cached row forces the maximum line count as the minimum, so shorter labels
                    // match the tallest label in the row.
                    textView.setMinLines(AppUtils.getMaxLinesCompat(textView));
                }
                // The rebind waits for the last visible cell so it happens once per pass, and the
                // flag is cleared first to stop the rebind from asking for another.
                if (position == gridLayoutManager.findLastVisibleItemPosition() && needsRefresh) {
                    needsRefresh = false;
                    notifyDataSetChanged();
                }
                return true;
            }
        }
    }

    /**
     * Item 8 is hidden when the privacy flag is set and the user is logged in, and shown
     * otherwise; called from onStart so it follows the current state each time the fragment
     * starts.
     */
    private void refreshServiceItem(boolean notify) {
        if (AppPrefs.getPrivacyFlag(getContext()) && hcautz.getInstance().isLogined(getActivity())) {
            removeItem(8, notify);
        } else {
            addItem(8, notify);
        }
    }

    /**
     * Does nothing if an item with this id is already shown, so repeated calls never duplicate it.
     * The item is put back before the first shown item that comes after it in the full list, or
     * at the end if there is none.
     */
    public void addItem(int id, boolean refresh) {
        // Compares ids, not objects, so an item already shown under this id blocks the insert.
        for (ServiceItem itm : items) {
            if (itm.getId() == id) {
                return;
            }
        }
        // Ids that were not in the full list when loadItems ran are ignored.
        ServiceItem item = itemMap.get(id);
        if (item != null) {
            // Example: shown items with positions 3, 7 and 10, adding one with position 8: index 2
            // holds the first larger position, so the item goes between 7 and 10.
            int index = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPosition() > item.getPosition()) {
                    index = i;
                    break;
                }
            }
            items.add(index, item);
            if (refresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removal is by object, so an item that is not shown is left alone.
     */
    public void removeItem(int id, boolean refresh) {
        ServiceItem item = itemMap.get(id);
        if (item != null) {
            // The adapter is notified whenever an item was actually removed.
            if (items.remove(item)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only AppLovinBannerView and PrebidMaxAdView children are destroyed; other children are left
     * alone.
     */
    private void destroyAdViews(LinearLayout linearLayout) {
        if (linearLayout != null) {
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = linearLayout.getChildAt(i);
                if (view instanceof AppLovinBannerView) {
                    ((AppLovinBannerView) view).destroy();
                }
                if (view instanceof PrebidMaxAdView) {
                    ((PrebidMaxAdView) view).destroy();
                }
            }
        }

    }

    /**
     * Ad views are destroyed and the receiver unregistered before pending ad loads are cancelled
     * and the handler dropped.
     */
    @Override
    public void onDestroy() {
        destroyAdViews(adLayout);
        destroyAdViews(adBottomLayout);
        // The filter is set in onCreateView next to the receiver registration, so a non-null
        // filter shows the receiver was registered.
        if (adReceiverFilter != null && updateReceiver != null) {

            getActivity().unregisterReceiver(updateReceiver);
        }
        adReceiverFilter = null;
        // Dropping the handler after removing loadAdRunnable keeps a queued ad load from running
        // after destroy.
        if (handler != null) {
            handler.removeCallbacks(loadAdRunnable);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Runs MyInfoCache.login off the calling path through TaskLoader and shows a tip dialog with
     * the result, with no login button in either case.
     */
    public static void checkServiceUpdate(final Context context) {
        TaskLoader.getInstance().executeDefault(context, new TaskLoader.TaskCallback() {
            @Override
            public void onResult(Integer feature) {
                if (feature.intValue() == 1) {
                    showTipDialog(context, context.getString(R.string.service_update_dialog_error_title), context.getString(R.string.service_update_dialog_message_ok), false);
                } else {

                    showTipDialog(context, context.getString(R.string.service_update_dialog_error_title), context.getString(R.string.service_update_fail_message), false);

                }
            }

            @Override
            public Integer runTask(Object... obj) {
                // A successful login maps to 1, which onResult shows as the success message;
                // anything else maps to 0 and shows the failure message.
                return MyInfoCache.login() ? 1 : 0;
            }
        });

    }

    /**
     * With needLogin set, a login button that opens LoginActivity is added; a cancel button is
     * always present.
     */
    private static void showTipDialog(final Context context,
                                      String title, String message, final boolean needLogin) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setMessage(message);
        if (needLogin) {
            builder.positiveButtonRes(R.string.key_login,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            context.startActivity(new Intent(context,
                                    LoginActivity.class));
                        }
                    });
        }
        builder.negativeButtonRes(R.string.cancel, null);
        builder.showDialog();
    }

    /**
     * Offers two ways forward: checking the service again through checkServiceUpdate, or opening
     * the member screen through the billing helper.
     */
    private static void showUpgradeDialog(final Context context) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setMessageRes(R.string.service_update_and_upgrade_dialog_message);
        builder.positiveButtonRes(R.string.update_service_btn_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface,
                                int i) {
                checkServiceUpdate(context);


            }
        });
        builder.negativeButtonRes(R.string.subscribe_service_btn_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface,
                                int i) {
                HcGoogleBillingUtil.openMemberActivity(context);
            }
        });

        builder.showDialog();
    }

    public static void showLoginDialog(final Context context,
                                       String title, String message) {

        showTipDialog(context, title, message, true);
    }

    /**
     * In this class isCacheable returns false, so ads load after a 3000 ms delay posted on the
     * handler.
     */
    private void reloadAd() {
        if (isCacheable()) {
            loadAds();
        } else {
            handler.postDelayed(loadAdRunnable, 3 * 1000);
        }
    }

    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAds();
        }
    };

    /**
     * Only broadcasts whose update_type extra is 4 trigger an ad reload; a missing extra reads as
     * 0 and is ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int updateType = intent.getIntExtra("update_type", 0);
            if (updateType == 4) {
                AppLog.logDefault(logTag, "NewFrag restart load AD");
                reloadAd();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created once per fragment instance and handed to the adapter; later code
        // fills and refills it in place.
        items = new ArrayList<ServiceItem>();
        adapter = new ServiceAdapter(items);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflateMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Fills the shared list before the view is built, so the adapter has items when the
        // RecyclerView is attached.
        loadItems();
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.recyclier, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        adLayout = (LinearLayout) view.findViewById(R.id.ad_ly);
        adImageView = ((ImageView) view.findViewById(R.id.ad_iv));
        adBottomLayout = (LinearLayout) view.findViewById(R.id.ad_buttom_ly);
        int padding_top = (int) getResources().getDimension(
                R.dimen.hc_service_top);
        int padding_lr = (int) getResources().getDimension(
                R.dimen.hc_service_right);

        recyclerView.setPadding(padding_lr, padding_top, padding_lr, 0);

        recyclerView.setAdapter(adapter);
        // The column count follows the current orientation: 4 in landscape, 3 in portrait.
        gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount(getResources().getConfiguration()));
        recyclerView.setLayoutManager(gridLayoutManager);
        // Must come after setAdapter, because refreshBackground notifies the RecyclerView's
        // adapter.
        refreshBackground();

        // The filter is created only once, and onDestroy resets it to null.
        if (adReceiverFilter == null) {

            adReceiverFilter = new IntentFilter("com.velrodex.hdservice.NOTIFICATION");

        }
        AppUtils.registerReceiverCompat(getActivity(), updateReceiver, adReceiverFilter);
        reloadAd();
        // The touch callback is built on the adapter, so drag and swipe reach onItemMoved and
        // onItemSwiped; dragging stays off until sort mode turns it on.
        dragCallback = new SwipeTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(recyclerView);
        return view;
    }

    /**
     * Every menu inflation resets the sort icon to its normal state and clears sortMode.
     */
    void inflateMenu(Menu menu, MenuInflater inflater) {
        AppLog.logDefault("newFrag_inmobi", "statr_init");
        inflater.inflate(R.menu.handservice_fragment_menu, menu);
        setSortIcon(false);
    }

    public boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Updates sortMode together with the icon so they stay in step; if the sort item is absent
     * from the host's menu, only the flag changes.
     */
    private void setSortIcon(boolean confirm) {
        sortMode = confirm;
        Drawable confirmIcon = getDrawableRes(R.string.dr_nav_confirm);
        Drawable sortIcon = getDrawableRes(R.string.dr_nav_sort);
        Drawable icon = confirm ? confirmIcon : sortIcon;
        MenuItem sortItem = skinHost.getNormalMenus().findItem(R.id.handservice_top_sort_icon);
        if (sortItem != null) {

            sortItem.setIcon(icon);
        }
    }

    void registerPreferenceListener() {
        AppPrefs.prefs(getContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    void unregisterPreferenceListener() {
        AppPrefs.prefs(getContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Passes each visibility change on to onVisibilityChanged, which is empty here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);//用户是否可见Fragment
    }

    public void onVisibilityChanged(boolean visible) {
    }


    /**
     * The sort item toggles sort mode; the method returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(int item) {
        if (item == R.id.handservice_top_sort_icon) {
            if (sortMode) {
                exitSortMode();
            } else {
                setSortIcon(true);
                dragCallback.setLongPressDragEnabled(true);
                // Takes the snapshot before rebinding, so the copy holds the order as it was
                // before any drag.
                adapter.snapshotItems();
                adapter.notifyDataSetChanged();
            }
        }

        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        inflateMenu(menu, getActivity().getMenuInflater());
        return menu;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public View getCustomView() {
        return recyclerView;
    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(R.string.main_tab_more_title);
    }

    /**
     * Uses no background drawable when the default background is set, and the theme's list
     * background otherwise; then rebinds so cells pick up theme changes.
     */
    @Override
    protected void refreshBackground() {
        boolean defaultBkg = BackgroundManager.getInstance().isDefaultBkgSet(getActivity());
        Drawable background = defaultBkg ? null : ThemeColors.getListBackground(getContext(), themeProvider);
        recyclerView.setBackgroundDrawable(background);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Changes the column count, rebinds and clears the row cache, so row-height checks rerun with
     * the new column count.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        gridLayoutManager.setSpanCount(getSpanCount(configuration));
        recyclerView.getAdapter().notifyDataSetChanged();
        adapter.clearRowCache();
        super.onConfigurationChanged(configuration);
    }

    /**
     * Leaving the screen ends sort mode, so a drag in progress is saved and turned off.
     */
    @Override
    public void onPause() {
        super.onPause();
        exitSortMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void refreshAllItems() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Any page change ends sort mode.
     */
    @Override
    public void onPageSelected(int position) {
        if (sortMode)
            exitSortMode();
    }

    /**
     * Does nothing outside sort mode; otherwise it resets the icon, turns off dragging, saves the
     * current order and rebinds so the cell animations stop.
     */
    public void exitSortMode() {
        if (!sortMode) {
            return;
        }
        setSortIcon(false);
        dragCallback.setLongPressDragEnabled(false);
        // Saves the adapter's list, which is the same list as the fragment's items, in its order
        // after dragging.
        ItemListRepository.saveItemOrder(getActivity(), adapter.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Back first ends sort mode; then, with the always-back-to-main preference set, it switches
     * the listener to mode 0; only otherwise does the parent decide.
     */
    @Override
    public boolean canHandleBack() {
        if (sortMode) {
            exitSortMode();
            return true;
        }
        boolean back = AppPrefs.isAlwaysBackToMain(getActivity());
        if (back) {
            listener.setMode(0);
            return true;
        } else {
            return super.canHandleBack();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }



    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void loadAds() {
        Log.d("dev_ad", "new frag startLoadAD");
        AdLoaderHelper.loadNewFragAds(getActivity(), adLayout, 0);
        AdLoaderHelper.loadNewFragAds(getActivity(), adBottomLayout, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshServiceItem(true);
    }

    /**
     * Clears the list first, so calling this again on each onCreateView does not duplicate items.
     */
    void loadItems() {
        items.clear();
        List<ServiceItem> all = ItemListRepository.loadAllItems(getActivity());
        items.addAll(ItemListRepository.filterVisibleItems(all));
        // Positions are indexes in the full list, hidden items included, so addItem can put a
        // hidden item back in its original place.
        for (int i = 0; i < all.size(); i++) {
            ServiceItem item = all.get(i);
            item.setPosition(i);//item 绑定 Position 位移的时候 可以通过item 知道原来的所在位置index
            itemMap.put(item.getId(), item);
        }
        adapter.notifyDataSetChanged();
    }

    public static void openServiceHome(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private void doNothing(Context context) {

    }

    /**
     * A logged-in user goes to the store screen; everyone else gets the login dialog.
     */
    public static void openPaidPage(Context context, int startPage) {
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            Intent intent = new Intent(context, MyStoreActivity.class);
            context.startActivity(intent);
        } else {
            showLoginDialog(context, context.getString(R.string.retry_dialog_title), context.getString(R.string.permission_refresh_dialog_message));
        }
    }

    /**
     * A logged-in user goes to the member screen; everyone else gets the login dialog.
     */
    public static void openMessageSetting(final Activity context) {
        if (hcautz.getInstance().isLogined(context)) {
            HcGoogleBillingUtil.openMemberActivity(context);
        } else {
            showLoginDialog(context, context.getString(R.string.tip_dialog_title), context.getString(R.string.permission_refresh_dialog_message));
        }

    }

    private static void openScheduledSms(final Context context) {

        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra("scheduled_source", 0);
        context.startActivity(intent);

    }

    /**
     * A logged-in user goes to ConversationActivity; everyone else gets the login dialog.
     */
    public static void openAqPage(final Activity context) {
        if (hcautz.getInstance().isLogined(context)) {
            Intent intent = new Intent(context, ConversationActivity.class);
            context.startActivity(intent);
        } else {
            showLoginDialog(context, context.getString(R.string.tip_dialog_title), context.getString(R.string.permission_refresh_dialog_message));
        }
    }

    /**
     * After opening the theme screen, stores the config's last theme update time only if it is
     * newer, so the stored time only moves forward.
     */
    public static void openThemeStore(Activity context) {
        context.startActivity(Router.getInstance().buildSettingsIntent(context, 0));
        long hideTime = AdConfigManage.getConfig().getTheme_store_update_lasttime();
        long showTime = AppPrefs.getThemeLastUpdateTime();
        if (hideTime > showTime) {
            AppPrefs.saveThemeUpdateTime(hideTime);
        }

    }

    /**
     * A VIP member or a check for "5" opens backup and restore at once; otherwise a logged-out
     * user gets the login dialog and a logged-in one the upgrade dialog.
     */
    public static void openBackupPage(final Context context) {
        if (hcautz.getInstance().isVipMember(context) || hcautz.getInstance().checkAppAUTZ(context, "5")) {
            context.startActivity(new Intent(context, BackupRestoreActivity.class));
        } else {
            if (!hcautz.getInstance().isLogined(context)) {
                showLoginDialog(context, context.getString(R.string.retry_dialog_title),
                        context.getString(R.string.permission_refresh_dialog_message));
            } else {
                showUpgradeDialog(context);
            }
        }

    }

    /**
     * A logged-in user goes to PersonalInfoActivity; everyone else gets the login dialog.
     */
    public static void openRecordPage(final Context context) {
        if (hcautz.getInstance().isLogined(context)) {
            context.startActivity(new Intent(context, PersonalInfoActivity.class));

        } else {
            showLoginDialog(context, context.getString(R.string.retry_dialog_title), context.getString(R.string.permission_refresh_dialog_message));
        }
    }

    /**
     * Unlike the other openers, a logged-out user is sent straight to LoginActivity with no
     * dialog.
     */
    public static void openAccountPage(final Context context) {
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {         //已登录状态
            Intent intent = new Intent(context, RemoteActivity.class);
            context.startActivity(intent);
        } else {  																	   		   	//未登录
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Shared by the layout manager and the row-height check, so both always use the same column
     * count.
     */
    public int getSpanCount(Configuration configuration) {
        return isLandscape(configuration) ? SPAN_COUNT_LANDSCAPE : SPAN_COUNT_PORTRAIT;
    }

    /**
     * Only connection events are handled; the status enum's ordinal selects how much to refresh.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent.getAction().equals(ConnectionEvent.actionConnectEvent)) {
            ConnectionEvent event = intent
                    .getParcelableExtra(ParcelableBase.EXTRA_NAME);
            AppLog.logMessage("", "connectReceiver:"
                    + event.getStatus());

            // cases are the ordinal values of the connection status
            switch (event.getStatus().ordinal()) {
                // Ordinal 2 rebinds the grid and reloads both ad slots right away, with no delay.
                case 2:
                    refreshAllItems();
                    Log.e("loging_getmyinfo", "newfrag refresh_ad_dev");
                    loadAds();
                    break;
                // Ordinals 0, 9 and 10 only rebind the grid.
                case 0:
                case 9:
                case 10:
                    refreshAdapter();
                    break;
                // Ordinal 5 rebinds twice, through both refresh helpers; other ordinals are
                // ignored.
                case 5:
                    refreshAllItems();
                    refreshAdapter();
                    break;
                default:
                    break;
            }

        }
    }

}
