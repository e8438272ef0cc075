/*
 * Shows the recycled messages of one conversation and lets the user view, copy, restore or delete
 * them one at a time or in a batch. onCreate reads the conversation id, the address and an
 * optional search target from the Intent, builds the RecyclerView adapter, and binds a
 * RecycleConversationData to a ConversationLoader. The loader's listener feeds each new cursor
 * into the adapter and sets the toolbar titles. Selection state lives in the base class: tap and
 * long-press handlers key it by the message timestamp cast to int, and the edit-bar actions pass
 * the selected keys with the conversation id to MessageRecycleUtil.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.conversation2.RecycleConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;

import java.util.ArrayList;
import java.util.List;

public class RecycleDetailActivity extends ScreenLockActivity {
       private RecyclerView recyclerView; // RecyclerView 控件，用于展示消息列表
    private LinearLayoutManager layoutManager; // RecyclerView 的布局管理器，使用线性垂直排列
    private MessageRecyclerAdapter adapter; // 消息适配器，用于将消息数据绑定到 RecyclerView
    private ConversationLoader<RecycleConversationData> loader; // 会话数据加载器，用于加载会话和消息
    private Context context; // 当前 Activity，用于判断界面是否已结束

    // 以下是 Intent 中额外参数的 key，用于初始化会话信息
    public static final String COV_ID_EXTRA = "recy_cov_id"; // 会话 ID，唯一标识一个会话
    public static final String ADDRESS_EXTRA = "recy_cov_address"; // 会话地址

    /**
     * Also returned to the adapter as the selected id. Only a value above zero arms the one-time
     * scroll in initData.
     */
    private long searchId = -1; // 搜索到的消息 ID，用于定位特定消息的位置
    private String searchString = null; // 搜索关键词，用于匹配消息内容
    private long searchDate = 0; // 搜索目标消息的时间戳，用于定位特定消息的位置

    private final static String TAG = "MessageRecycleDetailActivity"; // 日志标签，用于调试和日志记录
    public final static String SEARCH_ID_EXTRA = "recy_cov_search_id"; // 搜索消息 ID 的 key
    public final static String SEARCH_STRING_EXTRA = "recy_cov_search_string"; // 搜索关键词的 key
    public final static String SEARCH_DATE_EXTRA = "recy_cov_search_date"; // 搜索消息时间戳的 key

    private int covId; // 会话 ID，用于标识当前会话
    private String address; // 会话地址
    /**
     * Set in initData when searchId > 0 and cleared after the first scroll in onDataChanged, so
     * later cursor updates do not jump back to the search hit.
     */
    private boolean scrollToSearchPending = false; // 标记是否需要滚动到搜索结果位置

    /**
     * Stops updateSelectItem from leaving edit mode while nothing is checked right after entering
     * it. It is true after initData and after every mode change, and becomes false once something
     * is checked; after that, unchecking everything returns to normal mode.
     */
    private boolean keepEditMode; // 标记是否保持编辑模式状态

    /**
     * Loader callbacks arrive here. onNoMatch only logs, so the screen stays open when nothing
     * matches.
     */
    private RecycleConversationData.RecycleDataListener conversationListener = new RecycleConversationData.RecycleDataListener() {
        @Override
        public void onNoMatch(String query) {
            AppLog.logMessage(TAG, "closeConversation ");
        }

        @Override
        public void onLoaded(RecycleConversationData conversation) {
            AppLog.logMessage(TAG, "onConversationMetadataUpdated ");
            updateTitles(conversation); // 更新标题的函数，接受对话数据
        }

        @Override
        public void onDataChanged(RecycleConversationData conversation, Cursor cursor, MessageItem message, int token) {
            adapter.swapCursor(cursor); // 使用新的 cursor 更新适配器的数据
            if (scrollToSearchPending) {
                // Example: with 20 rows and a count of 3 from getRecycleMessageCount, the list
                // scrolls to position 17.
                int pos = computeScrollPosition(getPreCheckTotal()); // 计算滚动位置
                AppLog.logMessage(TAG, "onConversationMessagesCursorUpdated start scroll pos: " + pos);
                layoutManager.scrollToPosition(pos); // 滚动到计算的位置
                scrollToSearchPending = false; // 设置标志位，表示已经处理了滚动到搜索结果的请求
            }
            setSelectAllEnabled(getNormalMenus(), cursor != null && cursor.getCount() > 0); // 根据 cursor 的数量设置“全选”按钮的可用状态
        }

    };

    /**
     * When the name is empty the number becomes the title, and since the two are then equal no
     * subtitle is set, so the number shows only once.
     */
    private void updateTitles(RecycleConversationData conversation) {
        String name = conversation.getNames2(); // 获取显示名称
        String number = conversation.getPhones2(); // 获取电话号码

        if (TextUtils.isEmpty(name)) {
            name = number; // 如果显示名称为空，则使用电话号码
        }

        updateTitle(name); // 更新标题显示为显示名称

        if (!TextUtils.equals(name, number)) {
            updateSubTitle(number); // 如果显示名称和电话号码不同，则更新副标题为电话号码
        }
    }

    /**
     * Enables or disables menu1, the item that enters edit mode. A null menu is skipped, and a
     * failed lookup is caught and printed rather than thrown.
     */
    private void setSelectAllEnabled(Menu menu, boolean flag) {
        if (menu == null) {
            return;
        }

        try {
            menu.findItem(ResourceIds.IdRes.menu1).setEnabled(flag);
        } catch (Exception igrone) {
            igrone.printStackTrace(); // 捕获异常并打印堆栈跟踪
        }
    }

    /**
     * Appends every selected message in selection order with no separator: short-link messages add
     * getShareType(), SMS add bodyPreview, and MMS add bodyPreview when it is present. An MMS
     * without bodyPreview, or any other type, shows the min-limit snackbar and returns before the
     * clipboard is written. Edit mode ends only after a successful copy.
     */
    private void copySelectedMessages() {
        if (isCopyLimitExceeded()) {
            Snackbar.make(recyclerView, ResourceIds.StringRes.messgae_copy_maxlimit, Snackbar.LENGTH_SHORT).show();
            return;
        }

        List<Integer> ids = getSelectedIds();
        StringBuffer sb = new StringBuffer();
        for (Integer id : ids) {
            MessageItem item = MessageRecycleUtil.loadMessageItem(this, id);
            if (item.parseShortLink()) {
                sb.append(item.getShareType());
            } else if (item.isSms()) {
                sb.append(item.bodyPreview);
            } else if (item.isMms()) {
                if (item.bodyPreview != null) {
                    sb.append(item.bodyPreview);
                } else {
                    Snackbar.make(recyclerView, ResourceIds.StringRes.messgae_copy_minlimit, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Snackbar.make(recyclerView, ResourceIds.StringRes.messgae_copy_minlimit, Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        ConversationUtil.copyToClipboard(this, sb);
        Toast.makeText(this, ResourceIds.StringRes.recyle_copy_message_success_str, Toast.LENGTH_LONG).show();
        goNormalMode(); // 进入普通模式
    }

    private static final int MAX_COPY_LIMIT = 5;

    /**
     * Allows copying 1 to 5 checked messages. A count of 0, or of 6 or more, shows the max-limit
     * snackbar.
     */
    private boolean isCopyLimitExceeded() {
        int count = getCheckedCount(getPreCheckTotal());
        return count == 0 || count > MAX_COPY_LIMIT;
    }


    /**
     * Gives the anonymous listeners below the activity as a Context.
     */
    private RecycleDetailActivity getSelfActivity() {
        return this;
    }

    /**
     * Under select-all the base class records the rows left unchecked, so the result is every
     * adapter item id not in getNoCheckIds; otherwise it is the keys of getCheckIds. Example:
     * under select-all, with rows 10 to 13 and 11 unchecked, this yields [10, 12, 13].
     */
    private List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        if (isSelectAll()) {
            // 全选时，排除未勾选的项
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    ids.add(id);
                }
            }
        } else {
            SparseArray<?> items = getCheckIds();
            for (int i = 0; i < items.size(); i++) {
                ids.add(items.keyAt(i));
            }
        }
        return ids;
    }

    /**
     * Subtracts the count that MessageRecycleUtil returns for covId, searchId and searchDate from
     * totalCount. It returns -1 when no scroll is pending.
     */
    private int computeScrollPosition(int totalCount) {
        if (scrollToSearchPending) {
            int messagePosition = MessageRecycleUtil.getRecycleMessageCount(covId, (int) searchId, searchDate);
            return totalCount - messagePosition;
        } else {
            return -1;
        }
    }

    private void initData() {
        // MsgDrawables is set up before the adapter and toolbar colours use it, and its font-size
        // setting is cleared.
        MsgDrawables.init(this, null);
        MsgDrawables.getInstance();
        MsgDrawables.fontSizeSetting = null;

        context = this;
        // Starts true so that the first updateSelectItem with nothing checked does not leave edit
        // mode.
        keepEditMode = true;
        // A missing conversation id becomes -1.
        covId = getIntent().getIntExtra(COV_ID_EXTRA, -1);
        address = getIntent().getStringExtra(ADDRESS_EXTRA);

        searchId = getIntent().getLongExtra(SEARCH_ID_EXTRA, -1);
        searchString = getIntent().getStringExtra(SEARCH_STRING_EXTRA);
        searchDate = getIntent().getLongExtra(SEARCH_DATE_EXTRA, 0);

        if (searchId > 0) {
            scrollToSearchPending = true;
        }
        AppLog.logMessage(TAG, "initData mCovId: " + covId +
                " mSearchId: " + searchId +
                " mSearchMsgDate: " + searchDate);

        // The adapter starts without a cursor; rows arrive when the loader calls onDataChanged.
        // Its listener answers from activity state: batch mode follows isEditMode, the selected id
        // and the search text come from the Intent, and search mode and selection are always off.
        adapter = new MessageRecyclerAdapter(this,
                null, // 初始时游标为空
                new MessageRecyclerAdapter.MessageActionListener() {

                    @Override
                    public void showDetail(MessageItem messageItem, ScheduleTask scheduleTask) {
                    }

                    @Override
                    public long getThreadId() {
                        return 0;
                    }

                    @Override
                    public long getSelectedId() {
                        // 返回当前选中的消息 ID
                        return searchId;
                    }

                    @Override
                    public String getQuery() {
                        return null;
                    }

                    @Override
                    public boolean isBatchMode() {
                        // 判断是否处于批量操作模式
                        return isEditMode();
                    }

                    @Override
                    public boolean isSearchMode() {
                        // 判断是否处于搜索模式
                        return false;
                    }

                    @Override
                    public boolean isSelectionActive() {
                        return false;
                    }

                    @Override
                    public String getSearchText() {
                        // 返回当前搜索的文本
                        return searchString;
                    }

                    @Override
                    public void onItemLongClick2(View view, MsgItemView mMessageItem, MessageItem msgItem) {
                        // In edit mode a long press toggles the check for this message, keyed by
                        // its timestamp cast to int, and then updates the row's checkbox. Outside
                        // edit mode it opens the option dialog.
                        if (isEditMode()) {
                            clickCheckKey((int) msgItem.timestamp, msgItem);
                            mMessageItem.setIsChecked(isChecked((int) msgItem.timestamp));

                        } else {
                            showMessageOptions(msgItem);
                        }
                    }

                    @Override
                    public void onItemClick3(View view, MsgItemView mMessageItem, MessageItem msgItem) {
                        // A tap only acts in edit mode, where it toggles the check the same way a
                        // long press does.
                        if (isEditMode()) {
                            clickCheckKey((int) msgItem.timestamp, msgItem);
                            mMessageItem.setIsChecked(isChecked((int) msgItem.timestamp));
                        }
                    }

                    @Override
                    public boolean isChecked(int messageId) {

                        return checkKeyOnBatch(messageId);
                    }

                    @Override
                    public int getSelectedCount() {
                        return 0;
                    }

                    @Override
                    public ScheduledSendInfo getItemSettings(MessageItem msgItem) {
                        return null;
                    }

                    @Override
                    public int getMessageType() {
                        return 3;
                    }
                },
                this);

        // recyclerView must already exist here, which holds because onCreate calls initViews
        // before initData.
        recyclerView.setAdapter(adapter);

        loader = LoaderFactory.create(this); // 创建会话数据加载器
        // The factory may hand back a loader that is already bound; only an unbound one gets new
        // conversation data, built from covId as a string, with conversationListener.
        if (!loader.isBound()) { // 尚未绑定数据时，创建会话数据并绑定
            AppLog.logDefault(TAG, "initData create load recycle message data");
            RecycleConversationData conversation = new RecycleConversationData(this, covId + "", conversationListener);
            loader.bind(conversation); // 绑定会话数据
        }

        loader.ensureBound();
        AppLog.logDefault(TAG, "initData load recycle message data--start");
        // Loading runs through this activity's LoaderManager, and results come back through
        // conversationListener.
        loader.getData().startLoading(LoaderManager.getInstance(this), loader); // 启动加载任务

        // The conversation background for this address is loaded once, for the orientation current
        // at creation. The callback skips the drawable when the activity is finishing or context
        // is null.
        BgRecourseUtil.getInstance().loadConversationBg(MmsApp.getAppContext(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                address, new ConvAvatarUtil.AvatarCallback() {
                    @Override
                    public void onLoaded(Drawable drawable) {
                        if (context == null || ((Activity) context).isFinishing()) {
                            return;
                        }
                        AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                        getWindow().setBackgroundDrawable(drawable);
                    }
                });

        // Title and subtitle colours come from MsgDrawables, which was initialised at the start of
        // initData.
        Toolbar toolbar = getViewSetting().getToolbar();
        toolbar.setTitleTextColor(MsgDrawables.getInstance().getContactTitleColor());
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getContactNumberColor());
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(ResourceIds.IdRes.recycle_detail_recy);
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors the list to its bottom when it opens.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_message_recycle_detail);
        // The base toolbar is prepared before setViewSkin. initViews must run before initData
        // because initData attaches the adapter to recyclerView.
        createModeType(ModeType.ToolBar);
        initSuper();
        setViewSkin();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the conversation data bound in initData; skipped when the loader is null or not
        // bound.
        if (loader != null && loader.isBound()) {
            loader.unbind();
        }
    }

    /**
     * Switches between checking and unchecking everything in the base class, then redraws every
     * row so the checkboxes match.
     */
    private void toggleSelectAll() {

        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showMessageOptions(MessageItem item) {
        MenuModel model = new MenuModel();
        if (item.parseShortLink()) {

        } else if (item.isSms()) {

        } else if (item.isMms()) {

        }

        // Each action in the dialog acts only on this message, keyed by its timestamp cast to int,
        // together with the conversation id as a string.
        MessageRecycleUtil.showMessageMenu(this, item, model,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 13: // 查看详情
                                String details;
                                // Details for an MMS are built by MessageRecycleUtil; any other
                                // message uses MessageUtils.
                                if (item.isMms()) {
                                    details = MessageRecycleUtil.buildMessageDetails(item);
                                } else {
                                    details = MessageUtils.getMessageDetails(getSelfActivity(), item);
                                }
                                ConversationUtil.showMessageDialog(getSelfActivity(), details);
                                break;
                            case 11: // 删除
                                // The message is deleted only when the confirm dialog's listener
                                // fires.
                                MessageRecycleUtil.showDeleteMessageDialog(getSelfActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        List<Integer> selectedIds = new ArrayList<>();
                                        selectedIds.add((int) item.getTimestamp());
                                        MessageRecycleUtil.deleteRecycleMessages(selectedIds, covId + "");
                                    }
                                }, false);
                                break;
                            case 12: // 恢复
                                ArrayList<Integer> restoreIds = new ArrayList<>();
                                restoreIds.add((int) item.getTimestamp());
                                // Restore runs at once, with no confirmation.
                                MessageRecycleUtil.restoreRecycleItems(getSelfActivity(), restoreIds, covId + "", "action_restore_recycle_message");
                                break;
                            case 10: // 复制
                                MessageRecycleUtil.copyMessageBody(getSelfActivity(), item);
                                Toast.makeText(getSelfActivity(), ResourceIds.StringRes.recyle_copy_message_success_str, Toast.LENGTH_LONG).show();
                                break;
                            default: {

                            }
                        }
                    }
                });
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        // The edit bar offers copy, restore, delete and select-all, which onOptionsItemSelected
        // handles through the common4 ids.
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu_4, menu);
        menu.findItem(ResourceIds.IdRes.common4_menu1).setTitle(ResourceIds.StringRes.copy).setIcon(ResourceIds.DrawableRes2.nav_copy);
        menu.findItem(ResourceIds.IdRes.common4_menu2).setTitle(ResourceIds.StringRes.recyle_restore_str).setIcon(ResourceIds.DrawableRes2.nav_restore);
        menu.findItem(ResourceIds.IdRes.common4_menu3).setTitle(ResourceIds.StringRes.delete).setIcon(ResourceIds.DrawableRes2.nav_delete);
        menu.findItem(ResourceIds.IdRes.common4_menu4).setTitle(ResourceIds.StringRes.menu_select_all).setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The normal bar shows only menu1, which enters edit mode. It is enabled only when the
        // adapter has rows, and onDataChanged re-checks this on every new cursor. The adapter must
        // already exist here.
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(ResourceIds.StringRes.menu_select_all).setIcon(getResources().getDrawable(ResourceIds.DrawableRes2.nav_batch));
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        setSelectAllEnabled(menu, adapter.getItemCount() > 0);
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == ResourceIds.IdRes.menu1) {
            goEditMode();
        } else if (id == ResourceIds.IdRes.common4_menu1) {
            copySelectedMessages();
        } else if (id == ResourceIds.IdRes.common4_menu2) {
            // Restores the selected messages without confirmation, then leaves edit mode.
            ArrayList<Integer> ids = new ArrayList<>(getSelectedIds());
            MessageRecycleUtil.restoreRecycleItems(getSelfActivity(), ids, covId + "", "action_restore_recycle_message");
            goNormalMode();
        } else if (id == ResourceIds.IdRes.common4_menu3) {
            // With select-all and nothing unchecked, the whole recycled conversation is deleted by
            // covId, not by a list of message ids.
            if (isSelectAll() && getCheckedCount(getPreCheckTotal()) == getPreCheckTotal()) {
                MessageRecycleUtil.showDeleteMessageDialog(getSelfActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.logMessage(TAG, "onOptionsItemSelected delete all MSG covId: " + covId);
                        ArrayList<Integer> messagesToDelete = new ArrayList<>();
                        messagesToDelete.add(covId);
                        MessageRecycleUtil.deleteRecycleConversation(false, messagesToDelete);
                    }
                }, false);

            } else {
                AppLog.logMessage(TAG, "onOptionsItemSelected delete single or more MSG ");
                // The ids are gathered now, before goNormalMode runs below, and the dialog
                // callback deletes only this list.
                final ArrayList<Integer> selectedIds = (ArrayList<Integer>) getSelectedIds();
                MessageRecycleUtil.showDeleteMessageDialog(getSelfActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageRecycleUtil.deleteRecycleMessages(selectedIds, covId + "");
                    }
                }, false);
            }
            // Edit mode ends right after the dialog is shown, on both delete paths, without
            // waiting for an answer.
            goNormalMode();
        } else if (id == ResourceIds.IdRes.common4_menu4) {
            // Select-all is ignored outside edit mode.
            if (isEditMode()) {
                toggleSelectAll();
            }
        }

        // Returns false for every id.
        return false;
    }


    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Only a value of "0" for the conversation title background setting hides the toolbar
        // background.
        if ("0".equalsIgnoreCase(getStringEx(
                "conversation_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }

    }

    @Override
    public int getPreCheckTotal() {
        // The row count of the adapter, or 0 before it exists. Checked counts, the select-all icon
        // and the scroll position are all measured against it.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getCovSkinName(null);
    }

    /**
     * Every mode switch redraws all rows so the checkboxes show or hide, and sets keepEditMode
     * again.
     */
    @Override
    public void modeChangeAfter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        keepEditMode = true;
    }

    /**
     * In edit mode the select-all icon shows as selected when every row is checked, e.g. 5 of 5.
     * With nothing checked, edit mode ends only if keepEditMode was already cleared by an earlier
     * non-empty selection. Example: enter edit mode, check one row so keepEditMode becomes false,
     * uncheck it, and the screen returns to normal mode.
     */
    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            int count = getCheckedCount(getPreCheckTotal());
            int id = ResourceIds.DrawableRes2.nav_checkbox;
            if (count == getPreCheckTotal()) {// 全选
                id = ResourceIds.DrawableRes2.nav_checkbox_selected;
            } else {
                id = ResourceIds.DrawableRes2.nav_checkbox;
            }

            getEditMenus().findItem(ResourceIds.IdRes.common4_menu4).setIcon(id);

            if (count == 0) {
                if (!keepEditMode) {
                    goNormalMode();
                }

                return;
            }

            keepEditMode = false;
        }
    }
}
