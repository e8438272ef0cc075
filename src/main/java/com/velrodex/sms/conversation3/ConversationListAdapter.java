package com.velrodex.sms.conversation3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.attrs.SwipeAttributes.DataSource;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.chatgpt.callback.ChatDataSource;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.swipe.ShowModeConfig;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.StrangerConversationFragment;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a conversation cursor. Each row is a swipe layout whose hidden buttons
 * call, mark read/unread or delete. Swipe state and selection are delegated to swipeController.
 */
public class ConversationListAdapter extends CursorRecyclerAdapter<ConversationListAdapter.ConversationViewHolder> implements ThreadListSource, ChatDataSource, ChatCallback {
    ConversationListUtil actionListener;

    protected boolean selectionMode = false;

    ConversationHeaderViewDrawable skinTheme;



    /**
     * Holds the header view and the swipe buttons of one row. The ids are looked up once here, so
     * binds avoid repeated findViewById calls.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public final ConversationHeaderView conversationItem;
        ImageView callButton, deleteButton, readButton, encryptedIcon;
        ImageView quickSwipeIcon;
        public LinearLayout quickSwipeLayout;
        public LinearLayout swipeSurfaceLayout;

        public ConversationViewHolder(View view) {
            super(view);
            rootView = view;
            conversationItem = view.findViewById(R.id.chv);

            callButton = view.findViewById(R.id.call);
            deleteButton = view.findViewById(R.id.del);
            readButton = view.findViewById(R.id.swipe_read);
            encryptedIcon = view.findViewById(R.id.encrypted_icon_iv);
            quickSwipeIcon = view.findViewById(R.id.cov_quick_sipe_item_iv);
            quickSwipeLayout = view.findViewById(R.id.cov_quick_sipe_item_ly);
            swipeSurfaceLayout = view.findViewById(R.id.swipe_surface_parent_ly);
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * The listener must be non-null, because getDrawableSetting2() is called on it here. Stable ids let
     * RecyclerView match rows across cursor changes.
     */
    public ConversationListAdapter(Context context, Cursor c, ConversationHeaderView.ItemListener listener) {
        super(context, c, 0);
        if (context instanceof SkinHost) {
            skinInfo = (SkinHost) context;
        }
        this.listener = listener;
        listener.getDrawableSetting2();
        setHasStableIds(true);
        skinTheme=this.listener.getDrawableSetting2();
    }

    public SkinHost skinInfo;
    protected ConversationHeaderView.ItemListener listener;


    /**
     * Open swipe rows are cleared first. For a hidden header, getPhones() is split on ';' and only
     * entries that PhoneUtils.isPhoneNumber accepts are offered in a picker, which may be empty.
     * Otherwise the whole getPhones() string is dialed as one number.
     */
    private void showCallOptions(ConversationHeader data) {
        clearAll();
        if (data.isHidden()) {
            final ThemedAlertDialog.Builder builderSingle = ThemedAlertDialog.Builder.createAdaptive(context);
            String temPhoneString = data.getPhones();
            String[] tempStr = temPhoneString.split(";");
            final List<String> phoneList = new ArrayList<String>();
            for (String tempEle : tempStr) {
                if (PhoneUtils.isPhoneNumber(tempEle)) {
                    phoneList.add(tempEle);
                }
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    builderSingle.getContext(), android.R.layout.select_dialog_item,
                    phoneList) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    try {
                        // The "tel:" URI is used both to find a dialer icon and, without its
                        // 4-character prefix, as the displayed formatted number.
                        String tel = "tel:" + getItem(position).toString();
                        TextView tv = (TextView) v;
                        Intent dialIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse(tel));
                        Drawable icon = context.getPackageManager().getActivityIcon(
                                dialIntent);
                        if (icon != null) {
                            // Both sides use the intrinsic height, so the icon is always drawn
                            // square.
                            icon.setBounds(0, 0, icon.getIntrinsicHeight(),
                                    icon.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(icon, null, null, null);
                        }
                        if (tel.startsWith("tel:")) {
                            tv.setText(PhoneNumberUtils.formatNumber(tel
                                    .substring(4)));
                        } else {
                            tv.setText(tel);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    return v;
                }
            };

            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Non-negative values are list indexes. DialogInterface button ids are
                    // negative and are ignored here.
                    if (which >= 0) {

                        dialNumber(phoneList.get(which));
                    }
                }
            };
            builderSingle.setTitleRes(R.string.select_link_title);
            builderSingle.setCancelable(true);
            builderSingle.setAdapter(adapter, clickListener);
            builderSingle.negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderSingle.show2();
        } else {
            dialNumber(data.getPhones());
        }
    }

    /**
     * Make a call to the specified phone number.
     *
     * @param number the number of the phone to call
     */
    private void dialNumber(String number) {
        // The number is appended to "tel:" unencoded. In the non-hidden path this is the full
        // getPhones() string.
        Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Locked conversations first get their pending drafts cleared: each matching row must hold
     * both columns as Integer values, and only rows with a draft count above 0 and a positive id
     * are cleared. Then a ReadConverListener session is set before sendStringPair. Unlocked ones
     * go through sendToken instead.
     */
    private void deleteSenders(ConversationHeader data) {
        MarkActionSender mas = new MessageActionHandler();
        if (data.isLocked()) {
            List<Map<String, Object>> drafts = ContentTypes.queryConversations(data.getSenderIds());
            if (drafts != null && drafts.size() > 0) {
                for (Map<String, Object> draft : drafts) {
                    if ((Integer) draft.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT) > 0) {
                        int threadId = (Integer) draft.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID);
                        if (threadId > 0)
                            MessageSender.clearDraft(threadId + "", context);
                    }
                }
            }
            mas.setSession(new ReadConverListener(data.getSenderIds()));
            mas.sendStringPair(data.getSenderIds(), null);
        } else
            mas.sendToken(data.getSenderIds());
    }



    /**
     * Full bind from the cursor. bindCursor must run before getItemData, because the data is read
     * back from the view. Every visual state and click handler is reset here, because views are
     * recycled.
     */
    @Override
    public void bindItem(ConversationViewHolder holder, Context context, Cursor cursor) {

        ConversationHeaderView chv = holder.conversationItem;
        // Registers this row's view with the swipe controller at the cursor's current position.
        swipeController.bindView(holder.itemView, cursor.getPosition());

        chv.bindCursor(cursor, listener);

        final ConversationHeader data = chv.getItemData();

        holder.callButton.setImageDrawable(skinTheme.getCallDrawable());
        holder.deleteButton.setImageDrawable(skinTheme.getRemoveDrawable());
        ViewCompat.setBackground(holder.itemView, skinTheme.getCallBgDrawable());
        ShowModeConfig swipeLayout = (ShowModeConfig) holder.itemView;
        ViewCompat.setBackground(swipeLayout.getSurfaceView(), skinTheme.getListItemDrawable());
        AppUtils.logAdapterData("adapter bind", cursor.getPosition(), data);


        Drawable readDrawble = skinTheme.getReadDrawable();
        Drawable undDrawble = skinTheme.getUnreadDrawable();

        // The read button shows the unread icon for locked items and the read icon otherwise.
        holder.readButton.setImageDrawable(data.isLocked() ? undDrawble : readDrawble);
        // The quick-swipe strip and the surface background are reset each time, so a recycled row
        // does not keep another row's state.
        holder.quickSwipeLayout.setVisibility(View.GONE);
        ViewCompat.setBackground(holder.quickSwipeLayout, skinTheme.getCallBgDrawable());

        ViewCompat.setBackground(holder.swipeSurfaceLayout, null);

        holder.readButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteSenders(data);

            }
        });
        holder.callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallOptions(data);

            }
        });
        holder.deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deleting here only toggles the row's check state through the action listener, by
                // its int-cast id. Nothing happens when no listener is set.
                if (actionListener != null) {
                    actionListener.getCheckHelper().clickCheckKey((int) data.get_id(), chv);
                    actionListener.notifyCheckChanged();
                }
            }
        });

        // The tag holds the bound data, so onRelease reads the row's current item rather than a
        // captured one.
        // A row gets its swipe listener on its first bind only; later binds just replace the tag.
        boolean firstBind = swipeLayout.getTag() == null;
        swipeLayout.setTag(data);
        // Manual swipe is off while quick drag is enabled.
        swipeLayout.setSwipeEnabled(!ListItemTouchCallback.isQuickDragEnabled());
        if (firstBind) swipeLayout.addSwipeListener(new ShowModeConfig.SwipeItemListener() {

            @Override
            public void onUpdate(ShowModeConfig layout, int leftView, int rightView) {

            }

            @Override
            public void onClose(ShowModeConfig layout) {
                // An open row sets a static flag on the owning fragment type, and closing clears
                // it. Other listener types are left alone.
                if (listener != null) {
                    if (listener instanceof ConversationListFragment) {
                        ConversationListFragment.refreshBlocked = false;
                    } else if (listener instanceof com.velrodex.sms.ui2.StrangerConversationFragment) {
                        com.velrodex.sms.ui2.StrangerConversationFragment.morePointShown = false;
                    }
                }

            }

            @Override
            public void onStartClose(ShowModeConfig layout) {

            }

            @Override
            public void onOpen(ShowModeConfig layout) {
                if (listener != null) {
                    if (listener instanceof ConversationListFragment) {
                        ConversationListFragment.refreshBlocked = true;
                    } else if (listener instanceof com.velrodex.sms.ui2.StrangerConversationFragment) {
                        com.velrodex.sms.ui2.StrangerConversationFragment.morePointShown = true;
                    }
                }
            }

            @Override
            public void onHandRelease(ShowModeConfig layout, float xv, float yv) {
            }

            @Override
            public void onStartOpen(ShowModeConfig layout) {
            }

            @Override
            public void onRelease(ShowModeConfig layout, float xv) {

                // released past 10/12 of the surface width: start a call
                if (xv > layout.getSurfaceView().getWidth() / 12 * 10) {

                    ConversationHeader itemData = (ConversationHeader) layout.getTag();
                    showCallOptions(itemData);

                }


            }
        });

    }

    /**
     * Each row inflates conversation_list_item. The skin host is passed to the header view once,
     * at creation, not on every bind.
     */
    @Override
    public ConversationViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        int layout = R.layout.conversation_list_item;

        View view = LayoutInflater.from(context)
                .inflate(layout, parent, false);

        ConversationHeaderView conversationItem = view.findViewById(R.id.chv);
        conversationItem.setSkinInf(skinInfo);


        return new ConversationViewHolder(view);
    }


    public ConversationHeaderView.ItemListener getListener() {
        return listener;
    }


    /**
     * Moves the shared cursor to the position and builds a new header from that row. Returns null
     * when the position is out of range.
     */
    @Override
    public ConversationHeader getItem(int position) {
        if (getCursor2().moveToPosition(position)) {
            return new ConversationHeader(getCursor2());
        } else {
            return null;
        }
    }

    @Override
    public long getThreadId(int position) {
        ConversationHeader data = getItem(position);
        if (data != null) {
            return data.getThread_id();
        } else {
            return 0;
        }
    }

    /**
     * Returns the row's _id, or 0 when no row exists at the position.
     */
    public long getHeaderId(int position) {
        ConversationHeader data = getItem(position);
        if (data != null)
            return data.get_id();
        else
            return 0;

    }

    /**
     * With no payload this is a full cursor bind. Otherwise only the first payload is used, and it
     * must be a ConversationHeader: the row is rebound from that object without reading the
     * cursor.
     */
    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, @NonNull int position, List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ConversationHeader newData = (ConversationHeader) payloads.get(0);
            updateBindView(holder, position, newData);
        }

    }

    /**
     * Partial rebind from diff data. It mirrors bindItem step for step, but uses bindData and the
     * adapter position instead of the cursor.
     */
    private void updateBindView(ConversationViewHolder holder, int position, ConversationHeader data) {
        AppLog.logDefault("conversationlistadapter", "updateBindView diff calback: " + position);
        AppUtils.logAdapterData("diff calback", position, data);

        ConversationHeaderView chv = holder.conversationItem;
        swipeController.bindView(holder.itemView, position);

        chv.bind(data, listener);

        final ConversationHeader itemData = chv.getItemData();
        holder.callButton.setImageDrawable(skinTheme.getCallDrawable());
        holder.deleteButton.setImageDrawable(skinTheme.getRemoveDrawable());
        ViewCompat.setBackground(holder.itemView, skinTheme.getCallBgDrawable());


        ShowModeConfig swipeLayout = (ShowModeConfig) holder.itemView;
        ViewCompat.setBackground(swipeLayout.getSurfaceView(), skinTheme.getListItemDrawable());


        Drawable readDrawble = skinTheme.getReadDrawable();
        Drawable undDrawble = skinTheme.getUnreadDrawable();

        // The read button shows the unread icon for locked items and the read icon otherwise.
        holder.readButton.setImageDrawable(itemData.isLocked() ? undDrawble : readDrawble);

        holder.quickSwipeLayout.setVisibility(View.GONE);
        ViewCompat.setBackground(holder.quickSwipeLayout, skinTheme.getCallBgDrawable());
        ViewCompat.setBackground(holder.swipeSurfaceLayout, null);
        holder.readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSenders(itemData);
            }
        });
        holder.callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallOptions(itemData);
            }
        });
        holder.deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.getCheckHelper().clickCheckKey((int) itemData.get_id(), chv);
                    actionListener.notifyCheckChanged();
                }
            }
        });
        // The tag holds the bound data, so onRelease reads the row's current item rather than a
        // captured one.
        // A row gets its swipe listener on its first bind only; later binds just replace the tag.
        boolean firstBind = swipeLayout.getTag() == null;
        swipeLayout.setTag(itemData);
        // Manual swipe is off while quick drag is enabled.
        swipeLayout.setSwipeEnabled(!ListItemTouchCallback.isQuickDragEnabled());
        if (firstBind) swipeLayout.addSwipeListener(new ShowModeConfig.SwipeItemListener() {
            @Override
            public void onUpdate(ShowModeConfig layout, int leftView, int rightView) {


            }

            @Override
            public void onClose(ShowModeConfig layout) {
                // An open row sets a static flag on the owning fragment type, and closing clears
                // it. Other listener types are left alone.
                if (listener != null) {
                    if (listener instanceof ConversationListFragment) {
                        ConversationListFragment.refreshBlocked = false;
                    } else if (listener instanceof com.velrodex.sms.ui2.StrangerConversationFragment) {
                        com.velrodex.sms.ui2.StrangerConversationFragment.morePointShown = false;
                    }
                }
            }

            @Override
            public void onStartClose(ShowModeConfig layout) {

            }

            @Override
            public void onOpen(ShowModeConfig layout) {
                if (listener != null) {
                    if (listener instanceof ConversationListFragment) {
                        ConversationListFragment.refreshBlocked = true;
                    } else if (listener instanceof com.velrodex.sms.ui2.StrangerConversationFragment) {
                        com.velrodex.sms.ui2.StrangerConversationFragment.morePointShown = true;
                    }
                }
            }

            @Override
            public void onHandRelease(ShowModeConfig layout, float xv, float yv) {
            }

            @Override
            public void onStartOpen(ShowModeConfig layout) {
            }

            @Override
            public void onRelease(ShowModeConfig layout, float xv) {

                // released past 10/12 of the surface width: start a call
                if (xv > layout.getSurfaceView().getWidth() / 12 * 10) {

                    ConversationHeader itemData = (ConversationHeader) layout.getTag();
                    showCallOptions(itemData);

                }


            }
        });
    }


    public void setSwipeEnabled(boolean enabled) {
        notifyOnChange = enabled;

    }

    public void setActionListener(ConversationListUtil actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionMode(boolean isModed) {
        this.selectionMode = isModed;

    }

    public void setCheckable(boolean checkable) {

    }

    @Override
    public int getMessageCountAt(int downPosition) {
        return R.id.swipe;
    }



   /**
    * Built with this adapter as its source. All swipe and selection methods below delegate to it.
    */
   public AdapterCallback swipeController = new AdapterCallback(this);

    @Override
    public List<ShowModeConfig> getConversations() {
        return swipeController.getConversations();
    }

    @Override
    public int getCursorCount() {
        // With no cursor the count is 0, not an exception.
        return (getCursor2() == null ? 0 : getCursor2().getCount());
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        swipeController.setDataSource(dataSource);
    }

    @Override
    public void addConversation(ShowModeConfig smailLayout) {
        swipeController.addConversation(smailLayout);
    }

    @Override
    public void removeAt(int countPosition) {
        swipeController.removeAt(countPosition);
    }

    @Override
    public void removeConversation(ShowModeConfig smailLayout) {
        swipeController.removeConversation(smailLayout);
    }

    @Override
    public void clearAll() {
        swipeController.clearAll();
    }

    @Override
    public void selectAt(int countPosition) {
        swipeController.selectAt(countPosition);
    }

    @Override
    public boolean isSelectedAt(int countPosition) {
       return swipeController.isSelectedAt(countPosition);
    }

    @Override
    public DataSource getDataSource() {
        return  swipeController.getDataSource();
    }

    @Override
    public void refresh() {
        // Rebinds every row through a full data-set change.
        super.notifyDataSetChanged();
    }

    @Override
    public List<Integer> getSelectedIds() {
        return  swipeController.getSelectedIds();
    }
}
