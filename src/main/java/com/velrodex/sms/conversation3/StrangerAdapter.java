/*
 * Wraps the conversation list adapter and, while the stranger row is shown, puts one extra row at
 * strangerPosition that opens ConversationListActivity. Every position at or after
 * strangerPosition maps to the wrapped position minus one. An observer on the wrapped adapter
 * turns its change events into this adapter's positions. An insert or remove range that crosses
 * the stranger row falls back to a full refresh. refreshStrangerState decides whether the row is
 * shown from the disabled flag and the filter-stranger preference. It sends no change notification
 * itself. destroy removes the observer again.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ConversationListActivity;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.List;

public class StrangerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter's own view types must differ from -1, or its rows would be built as
     * stranger rows.
     */
    private static final int STRANGER_VIEW_TYPE = -1;
    private RecyclerView.Adapter wrappedAdapter;
    private Context context;
    SkinHost settings;

    private boolean strangerShown = false;
    private RecyclerView.AdapterDataObserver dataObserver;
    private int strangerPosition = 0;
    private int unreadCount = 0;
    /**
     * Set only when the row goes from shown to hidden because the preference was turned off, or
     * through the setter.
     */
    private boolean strangerDismissed = false;
    private boolean strangerDisabled = false;
    ConversationHeaderView.ItemListener themeProvider;
    String logTag = "FilterStrangerConversationListAdapter";

    public class StrangerViewHolder extends RecyclerView.ViewHolder {

        View divider;
        TextView fromView;
        TextView subjectView;
        UnreadBadgeView unreadIndicator;
        ImageView photoView;
        ImageView enterView;

        public StrangerViewHolder(View v) {
            super(v);
            divider = v.findViewById(ResourceIds.IdRes.divider);
            fromView = (TextView) v.findViewById(ResourceIds.IdRes.from);
            subjectView = (TextView) v.findViewById(ResourceIds.IdRes.subject);
            unreadIndicator = (UnreadBadgeView) v.findViewById(ResourceIds.IdRes.unread_indicator);
            photoView = (ImageView) v.findViewById(ResourceIds.IdRes.photo);
            enterView = (ImageView) v.findViewById(ResourceIds.IdRes.enter);


        }
    }


    private ConversationHeader contactInfo;

    public StrangerAdapter(Context context, SkinHost settings, ConversationListAdapter adapter, boolean strangerDisabled) {
        this.wrappedAdapter = adapter;
        this.themeProvider = adapter.getListener();
        this.context = context;
        this.settings = settings;

        // Each callback shifts positions through mapStart before notifying, so rows on screen line
        // up with the wrapped data.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                AppLog.logDefault(logTag, "AdapterDataObserver onItemRangeChanged()");
                // The range is not checked against the stranger row. Only its start is shifted.
                notifyItemRangeChanged(mapStart(positionStart), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                AppLog.logDefault(logTag, "AdapterDataObserver onItemRangeInserted()");
                // Example: with the stranger row at 3, inserting 2 items at 2 covers wrapped 2 and
                // 3. Since 2 < 3 and 4 > 3, a full refresh is sent instead of a range insert.
                if (spansStranger(positionStart, itemCount)) {
                    notifyDataSetChanged();
                    return;
                }
                notifyItemRangeInserted(mapStart(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

                AppLog.logDefault(logTag, "AdapterDataObserver onItemRangeMoved()");
                // Both ends are shifted on their own. Example: with the stranger row at 2, moving
                // wrapped 1 to 4 becomes a move from 1 to 5.
                notifyItemMoved(mapStart(fromPosition), mapStart(toPosition));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                AppLog.logDefault(logTag, "AdapterDataObserver onItemRangeRemoved()");
                if (spansStranger(positionStart, itemCount)) {
                    notifyDataSetChanged();
                    return;
                }
                notifyItemRangeRemoved(mapStart(positionStart), itemCount);
            }
        };

        // The observer stays registered until destroy is called.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);

        this.strangerDisabled = strangerDisabled;
        // The disabled flag has to be stored before this call, since refreshStrangerState checks
        // it first.
        refreshStrangerState();
    }

    // True when a wrapped range starts before the shown stranger row and reaches past it.
    private boolean spansStranger(int positionStart, int itemCount) {
        // Both bounds are strict. A range that starts exactly at strangerPosition is not counted,
        // and mapStart shifts it by one instead.
        return strangerShown && positionStart < strangerPosition
                && positionStart + itemCount > strangerPosition;
    }

    // Shifts a wrapped-adapter position past the stranger row when it is shown.
    private int mapStart(int positionStart) {
        int mappedStart = positionStart;
        if (strangerShown) {
            // Example: with the stranger row at 3, wrapped position 5 maps to 6, while wrapped
            // position 2 stays 2.
            if (positionStart >= strangerPosition) {
                mappedStart = positionStart + 1;
            }
        }

        return mappedStart;
    }

    /**
     * This reverses mapStart for adapter positions past the row. Example: with the row at 3,
     * position 6 gives 5. Position 3, the stranger row itself, gives 2, which is the item just
     * above it.
     */
    public int toWrappedPosition(int position) {
        int mappedStart = position;
        if (strangerShown) {
            if (position >= strangerPosition) {
                mappedStart = position - 1;
            }
        }

        return mappedStart;
    }

    public int getStrangerPosition() {
        return this.strangerPosition;
    }

    public void refreshStrangerState() {
        // The disabled flag overrides the preference and never sets the dismissed flag.
        if (strangerDisabled) {
            strangerShown = false;
            return;
        }

        if (AppPrefs.isFilterStranger(MmsApp.getContext())) {
            strangerShown = true;
        } else {
            // Dismissed is recorded only on a change from shown to hidden, so repeated calls with
            // the preference off leave the flag as it is.
            if (strangerShown) {
                strangerDismissed = true;
            }

            strangerShown = false;
        }
    }

    public boolean isStrangerDismissed() {
        return strangerDismissed;
    }

    public boolean isStrangerShown() {
        return strangerShown;
    }

    public void onStrangerHolderAttached(StrangerViewHolder holder) {
    }

    public void setContactInfo(ConversationHeader contactRecord) {
        this.contactInfo = contactRecord;
    }

    public void setUnreadCount(int count) {
        this.unreadCount = count;
    }

    public void setStrangerPosition(int strangerPosition) {
        this.strangerPosition = strangerPosition;
    }

    public void setStrangerDismissed(boolean strangerDismissed) {
        this.strangerDismissed = strangerDismissed;
    }

    public Cursor swapCursor(Cursor cursor) {

        Cursor oldCursor = ((ConversationListAdapter) (this.wrappedAdapter)).swapCursor(cursor);

        return oldCursor;
    }

    public void destroy() {
        this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        // The stranger row adds exactly one to the wrapped count whenever it is shown.
        if (strangerShown) {
            return this.wrappedAdapter.getItemCount() + 1;
        } else {
            return this.wrappedAdapter.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        if (strangerShown) {
            // With an empty wrapped list, the only row is the stranger row, whatever
            // strangerPosition holds.
            if (getItemCount() == 1) {
                viewType = STRANGER_VIEW_TYPE;
            } else {
                if (position == this.strangerPosition) {
                    viewType = STRANGER_VIEW_TYPE;
                } else if (position > this.strangerPosition) {
                    viewType = this.wrappedAdapter.getItemViewType(position - 1);
                } else {
                    viewType = this.wrappedAdapter.getItemViewType(position);
                }
            }
        } else {
            viewType = this.wrappedAdapter.getItemViewType(position);
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (strangerShown) {
            // The stranger row is bound here, either at strangerPosition or as the only row. The
            // holder is cast without a check, so the view type logic must have built a
            // StrangerViewHolder for this position.
            if (position == this.strangerPosition || getItemCount() == 1) {
                ConversationHeaderViewDrawable rowTheme = themeProvider.getDrawableSetting2();
                StrangerViewHolder strangerViewHolder = (StrangerViewHolder) holder;

                AppUtils.showKeywordLabels(rowTheme.getDateText(), strangerViewHolder.subjectView, context);
                AppUtils.showKeywordLabels(rowTheme.getTitleText(), strangerViewHolder.fromView, context);
                strangerViewHolder.fromView.setTextColor(rowTheme.getReadBgColor());
                strangerViewHolder.subjectView.setTextColor(rowTheme.getHeaderTextColor());

                strangerViewHolder.divider.setBackgroundDrawable(rowTheme.getDividerDrawable());

                strangerViewHolder.fromView.setText(AppPrefs.getFilterStrangerGroupName(context));


                // A new click listener is set on every bind, and it always opens
                // ConversationListActivity.
                strangerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ConversationListActivity.class);
                        context.startActivity(intent);
                    }
                });

                // The snippet comes from the last set contact record, and with none set the
                // subject is blanked.
                if (contactInfo != null) {
                    strangerViewHolder.subjectView.setText(ConversationListUtil.buildSnippet(context, rowTheme.isEnabled(), contactInfo));
                } else {
                    strangerViewHolder.subjectView.setText("");
                }

                // The badge shows only for a positive count set through setUnreadCount. A count of
                // 0 or less hides it.
                if (unreadCount > 0) {
                    strangerViewHolder.unreadIndicator.setAccentColor(rowTheme.getAccentColor(), false);
                    strangerViewHolder.unreadIndicator.setCircleColor(rowTheme.getUnreadCircleColor(), false);
                    strangerViewHolder.unreadIndicator.refresh();
                    strangerViewHolder.unreadIndicator.setDiameter(8);

                    strangerViewHolder.unreadIndicator.setVisibility(View.VISIBLE);
                } else {
                    strangerViewHolder.unreadIndicator.setVisibility(View.GONE);
                }

                DrawableSetting ds = (DrawableSetting) settings.getDrawableSetting().get();

                Drawable orgAvatar = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_stranger);

                Drawable bgAvatar;

                // Square avatars wrap the stranger icon. Otherwise the raw icon is used.
                if (ds.isSquareAvatar()) {
                    bgAvatar = ConvAvatarUtil.getStrangerSquareDrawable(settings, orgAvatar);
                } else {
                    bgAvatar = orgAvatar;
                }

                strangerViewHolder.photoView.setImageDrawable(bgAvatar);
                // A skin named "no", in any letter case, hides the avatar, and any other skin
                // shows it.
                if("no".equalsIgnoreCase(rowTheme.getSkinName())){
                    strangerViewHolder.photoView.setVisibility(View.GONE);
                }else{
                    strangerViewHolder.photoView.setVisibility(View.VISIBLE);
                }
                strangerViewHolder.enterView.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_enter));

            } else if (position > this.strangerPosition) {
                // Rows after the stranger row bind to the wrapped item one position earlier.
                this.wrappedAdapter.onBindViewHolder(holder, position - 1);
            } else {
                // An IllegalStateException from the wrapped bind is logged with the stranger
                // position, item count and position, and then dropped, so that row keeps whatever
                // it showed before.
                try {
                    this.wrappedAdapter.onBindViewHolder(holder, position);
                } catch (IllegalStateException e) {
                    AppLog.logEverywhere(logTag, "mStrangerPosition:" + this.strangerPosition + "|getItemCount:" + getItemCount() + "|position:" + position + "|e:" + e.getMessage());
                }

            }
        } else {
            this.wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull int position, List<Object> payloads) {

        if (strangerShown) {
            // The base class sends payload binds to the two-argument onBindViewHolder, so the
            // stranger row is always fully rebound. The holder type check also catches the
            // single-row case.
            if (position == this.strangerPosition || holder instanceof StrangerViewHolder) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (position > this.strangerPosition) {
                this.wrappedAdapter.onBindViewHolder(holder, position - 1, payloads);
            } else {
                this.wrappedAdapter.onBindViewHolder(holder, position, payloads);
            }
        } else {

            this.wrappedAdapter.onBindViewHolder(holder, position, payloads);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == STRANGER_VIEW_TYPE) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.conversation_stranger_item, parent, false);
            viewHolder = new StrangerViewHolder(view);
        } else {
            // createViewHolder, rather than onCreateViewHolder, lets RecyclerView record the view
            // type on the holder it returns.
            viewHolder = this.wrappedAdapter.createViewHolder(parent, viewType);
        }

        return viewHolder;
    }


}
