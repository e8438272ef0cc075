/*
 * Shows a dialog listing the schedule rows due today whose source is 2 and whose status is
 * running, and counts the same rows for callers through a static helper. onCreate binds a
 * NoticeQuery to loaderHelper, takes the hosting activity as the SkinHost and makes an adapter
 * with no cursor. onCreateDialog inflates the title and body views, and onCreateView then wires
 * them up and starts the TYPE_TODAY loader. Each cursor the query delivers goes to onLoadFinished,
 * which swaps it into NoticeAdapter. Tapping a row resolves its schedule task and conversation and
 * opens that thread at the task's message.
 */
package com.velrodex.sms.notice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppSettingsFragment;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
public class NoticeDialogFragment extends DialogFragment implements CursorLoadListener<NoticeQuery>, ItemSelectionListener<ConversationHeader, ContactListItemView> {
    private static final String TAG ="notice dialog fragent";
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private View noticeView;
    private TextView lookAllView;
    private TextView closeView;
    private SkinHost skinHost;
    private View titleView;

    final ConversationLoader<NoticeQuery> loaderHelper = LoaderFactory.createBinding(this);
    private View placeholderView;
    /**
     * Runs the same today filter as NoticeQuery's TYPE_TODAY case, but synchronously on the
     * calling thread. It divides next_run_time by 1000 to go from milliseconds to Unix seconds and
     * takes the UTC calendar date, which is compared with date('now'), also UTC. It returns 0 when
     * the cursor is null or has no row, and it closes the cursor whenever one was returned.
     */
    public static int countTodayNotices(){
        String countExpr ="date(datetime("+ SysDatabaseHelper.Schedules.NEXT_RUN_TIME+"/1000 , 'unixepoch'))";
        String where=SysDatabaseHelper.Schedules.SOURCE+"=2 and "+ SysDatabaseHelper.Schedules.STATUS+"="+ScheduleItem.STATE_RUNNING;
        where+=" and "+countExpr+"= date('now')";
        Cursor cursor=MmsApp.getAppContext().getContentResolver().query(HcSysProvider.SCHEDULE_URI,new String[]{"count(*)", SysDatabaseHelper.Schedules.NEXT_RUN_TIME},where,null,null);
        int count=0;
        if (cursor!=null&&cursor.moveToFirst()){
            count=cursor.getInt(0);
        }
        if (cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return count;
    }

    @Override
    public boolean isBatchMode() {
        return false;
    }

    @SuppressLint("NewApi")
    private void startNoticeLoader() {
        // getData returns the NoticeQuery bound in onCreate, so this must not run before onCreate.
        NoticeQuery loader=loaderHelper.getData();
        // The type doubles as the loader id, so this restarts loader 3 with a fresh query.
        loader.startLoading(getLoaderManager(),loaderHelper, NoticeQuery.TYPE_TODAY,true);
    }

    @Override
    public boolean isItemChecked(int position) {
        return false;
    }

    @Override
    public void onItemClick2(ConversationHeader item, boolean isAlt, ContactListItemView v) {
        // The tag is the ScheduleItem that fillItemView stored on the header, and its long
        // scheduleId is narrowed to an int for the lookup.
        ScheduleItem scheduleItem= (ScheduleItem) item.getObjectTag();
        ScheduleTask task= ConversationUtil.getScheduleTaskById((int) scheduleItem.scheduleId);
        if (task==null){
            AppLog.logDefault(TAG,"onConversationClicked HcScheduledMode null");
            return;
        }
        Conversation conversation = MediaQueryUtils.getPartById(task.getConversationId());
        if (conversation==null){
            AppLog.logDefault(TAG,"onConversationClicked conversation null");

            return;
        }
        // Opens the task's conversation scrolled to the task's message, passing the phones and
        // thread id read from the conversation.
        ActivityLauncher.getInstance().openThreadWithMessageSearch(getContext(), task.getConversationId(), task.getMessageId(),conversation.getPhones(),conversation.getThread_id());


    }

  @Override
    public void onLoadFinished(NoticeQuery query, Cursor cursor) {
        // NoticeQuery passes null here on loader reset, which empties the list.
        adapter.changeCursor(cursor);

    }

   /**
    * Binds one list row per cursor row, building a new ScheduleItem from the current row on every
    * bind.
    */
   private class NoticeAdapter extends CursorRecyclerAdapter {
        private final LayoutInflater inflater;
        private Context context4;
        private ItemSelectionListener listener;


        public NoticeAdapter(Context context, Cursor c, ItemSelectionListener listener) {
            super(context, c,-1);
            this.context4=context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listener=listener;
            setHasStableIds(true);
        }

        /**
         * Only true when ';' sits after the first character: "a;b" gives index 1 and returns true,
         * while ";b" gives index 0 and returns false.
         */
        private boolean hasMultipleAddresses(String address) {
            return address != null && address.indexOf(";") > 0;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            View v = inflater.inflate(ResourceIds.LayoutRes2.listitem_two_contact, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the inflated row.
            return new RecyclerView.ViewHolder(v) {

            };
        }

        public void fillItemView(View itemView, Context context, Cursor cursor) {
            // getItem moves the cursor to the position it already holds, so the row being bound
            // does not change.
            ScheduleItem item=getItem(cursor.getPosition());

            final ContactListItemView v = (ContactListItemView) itemView;
            long id = getItemKey(item);
            v.setTagId((int) id);
            // Assumes the adapter's context is the hosting activity and that the activity
            // implements SkinHost, as onCreate also assumes.
            v.setSkinInf((SkinHost) context4);
            final ConversationHeader<ScheduleItem> headerData = new ConversationHeader();
            headerData.setObjectTag(item);
            // A single address is looked up as one contact entry, while a ';'-joined list is
            // resolved as a whole. The subject is then appended, giving "name:subject".
            if (!hasMultipleAddresses(item.phones)) {
                headerData.setNames(ContactInfoCache.getInstance().getEntry(context, item.phones).name);

            } else {
                headerData.setNames(ContactInfoCache.getInstance().resolveAddressList(context, item.phones));
            }
            headerData.setNames(headerData.getNames() + ":" + item.subject);
            String timeStr = AppUtils.formatTime(context, item.sendTime, "default");
            // The second line reads as the localized notice-time label, a colon, and the formatted
            // sendTime.
            headerData.setData(getActivity().getString(ResourceIds.StringRes.notice_time) + ":" + timeStr);
            v.bindHeaderItem(headerData, listener);
            v.titleView.setMaxLines(3);
            v.titleView.setEllipsize(TextUtils.TruncateAt.END);
            v.titleSummaryView.setVisibility(View.GONE);
            v.subjectSummaryView.setVisibility(View.GONE);
            v.setPotoIconVisible(false);
            // Hides the divider only under the last row: with 3 rows, position 2 hides it and
            // positions 0 and 1 show it.
            v.divider.setVisibility(cursor.getCount()-1==cursor.getPosition()? View.GONE :View.VISIBLE);
            v.subjectView.setTextColor(getResources().getColor(ResourceIds.ColorRes.c4));
            // Reads the theme's text color attribute, falling back to black when it is unset. The
            // TypedArray is recycled straight after the read.
            final TypedArray taskTitle = context4.obtainStyledAttributes(new int[]{ ResourceIds.AttrRes.TextColor});
            final int titleColor = taskTitle.getColor(0,Color.BLACK);
            taskTitle.recycle();
            v.titleView.setTextColor(titleColor);
        }

        /**
         * The schedule id is the row key, and fillItemView narrows it to an int tag.
         */
        public long getItemKey(ScheduleItem item) {
            return item.scheduleId;
        }

        @Override
        public ScheduleItem getItem(int position) {
            // Moves the adapter's own cursor field, and ScheduleItem reads whatever row that
            // cursor now points at.
            cursor.moveToPosition(position);
            return new ScheduleItem(cursor);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            View itemView=holder.itemView;
            fillItemView(itemView, context, cursor);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // pickValueByFlag picks a value for the orientation, and half of it becomes the list
        // height. For example, 1200 gives a 600-pixel list.
        boolean isPortrait= newConfig.orientation== Configuration.ORIENTATION_PORTRAIT;
        int height= AppUtils.pickValueByFlag(isPortrait);
        recyclerView.getLayoutParams().height=height/2;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before startNoticeLoader, which reads this query back through
        // loaderHelper.getData.
        loaderHelper.bind(new NoticeQuery(getActivity(),this));
        // The hosting activity must implement SkinHost, or this cast throws.
        skinHost= (SkinHost) getActivity();
        adapter=new NoticeAdapter(getContext(),null,this);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The custom title and body views inflated below replace the builder's default title and
        // content.
        ThemedAlertDialog.Builder builder=ThemedAlertDialog.Builder.createAdaptive(getActivity());
        titleView=LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.title_dialog,null);
        noticeView=LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.notice_dialog,null);
        builder.setView(noticeView);
        builder.setCustomTitle(titleView);

        return builder.build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Depends on onCreateDialog having already set titleView and noticeView, which
        // DialogFragment does before it asks for the view.
        Dialog dialog=getDialog();
        TextView titleTv=(TextView) titleView.findViewById(ResourceIds.IdRes.title_tv);
        titleTv.setText(getString(ResourceIds.StringRes.notice_list_dialog_title));
        // The title background is the popup-top drawable tinted with the current skin's tint
        // color.
        titleView.setBackground(ColorStyles.tintDrawable(getActivity().getDrawable(ResourceIds.DrawableRes2.pop_top_recording_bg),skinHost.getTineSkin().getTintColor()));
        ImageView closeButton=(ImageView)titleView.findViewById(ResourceIds.IdRes.closeImageButton);
        closeButton.setImageDrawable(skinHost.getCustomDrawable(ResourceIds.StringRes.dr_pop_top_shut));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView=(RecyclerView)noticeView.findViewById(ResourceIds.IdRes.rl);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Starts only after the adapter is attached, so the first cursor lands in a list that is
        // already on screen.
        startNoticeLoader();
        lookAllView=(TextView)noticeView.findViewById(ResourceIds.IdRes.tv_look);
        closeView=(TextView)noticeView.findViewById(ResourceIds.IdRes.tv_close);
        lookAllView.setText(getActivity().getString(ResourceIds.StringRes.notice_look_all));
        closeView.setText(getActivity().getString(ResourceIds.StringRes.notice_look_close));
        // Both footer actions dismiss the dialog before they launch anything. This one fires an
        // explicit Intent for the AppSettingsFragment class.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent=new Intent(getActivity(), AppSettingsFragment.class);
                startActivity(intent);
            }
        });
        lookAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // "Look all" dismisses the dialog and opens the default common fragment screen.
                CommonFragmentActivity.startDefault(getActivity());
            }
        });
        applySkinColors();
        // Applies the orientation-based list height once at creation, since onConfigurationChanged
        // only fires on later changes.
        onConfigurationChanged(getResources().getConfiguration());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * One next-arrow drawable is tinted once and shared by both footer actions as their end
     * drawable, alongside the same tint text color and a transparent ripple background.
     */
    private void applySkinColors(){
        int tintColor=skinHost.getTineSkin().getTintColor();
        Drawable dr=skinHost.getCustomDrawable(ResourceIds.StringRes.dr_ic_next);
        dr= ColorStyles.tintDrawable(dr, tintColor);
        closeView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,dr,null);
        lookAllView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,dr,null);
        closeView.setTextColor(tintColor);
        lookAllView.setTextColor(tintColor);
        lookAllView.setBackground(ColorStyles.createTransparentRipple());
        closeView.setBackground(ColorStyles.createTransparentRipple());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears NoticeQuery's callback and destroys its loaders, so later results no
        // longer reach this fragment.
        loaderHelper.unbind();
    }
}
