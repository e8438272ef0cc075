/*
 * Binds search-result cursor rows to list rows. For each row, bindItem builds a message item of
 * the kind chosen by the listener's getMessageType, then fills the name, snippet and avatar. It
 * also highlights the listener's search text and wires click and long-click back to that same
 * listener. The listener is shared state: its getSelectedCount also caps how many rows
 * getItemCount reports. Text colours depend on a night-mode flag fixed when the adapter is built.
 */
package com.velrodex.sms.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.skin.SkinHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.SearchUtil;
import com.velrodex.sms.mms.MmsException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SearchResultAdapter extends CursorRecyclerAdapter<SearchResultAdapter.SuggestionViewHolder>  {
    @NotNull
    private final Context adapterContext;
    @NotNull
    private final MessageRecyclerAdapter.MessageActionListener listener;
    @Nullable
    private final Cursor adapterCursor;
    @NotNull
    private final String logTag;
    /**
     * Computed once, so a night-mode or skin change after construction is not reflected until a
     * new adapter is built.
     */
    private final boolean darkTheme;

    public SearchResultAdapter(@NotNull Context context, @NotNull MessageRecyclerAdapter.MessageActionListener messageActionListener, @Nullable Cursor cursor) {
        super(context, cursor, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messageActionListener, "recyclerViewInterface");
        this.adapterContext = context;
        this.listener = messageActionListener;
        this.adapterCursor = cursor;
        this.logTag = "SearchResultMessageCovAdapter";
        // Either condition alone is enough to select dark colours.
        this.darkTheme = NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context);
    }

    /**
     * Static accessor the long-press handler in bindItem uses to reach the listener from its
     * anonymous class.
     */
    public static final MessageRecyclerAdapter.MessageActionListener getListener(SearchResultAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Forwards a row click to onItemClick3 with a null second argument and the item held by the
     * row's ref.
     */
    private static final void dispatchItemClick(SearchResultAdapter adapter, Ref.ObjectRef<MessageItem> itemRef, View view) {
        adapter.listener.onItemClick3(view, null, itemRef.element);
    }

    /**
     * Maps an MMS content kind to the text shown in place of the body. Kind 0 gives the no-subject
     * string, 1 the body itself (empty when null), 2 to 8 a bracketed media label, and anything
     * else a bracketed fallback; for example, kind 4 yields "[" + video string + "]".
     */
    private final String getSnippet(int contentType, String body) {
        String string = adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.no_subject_view);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        switch (contentType) {
            case 0:
                return adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.no_subject_view);
            case 1:
                if (body == null) {
                    body = "";
                }
                return body;
            case 2:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.pictrue) + "]";
            case 3:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.music) + "]";
            case 4:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.video) + "]";
            case 5:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.slideshow) + "]";
            case 6:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.vcard) + "]";
            case 7:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.ref_str) + "]";
            case 8:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.vcalendar_str) + "]";
            default:
                return "[" + adapterContext.getString(com.velrodex.sms.res.ResourceIds.StringRes.others_setting_title) + "]";
        }
    }

    /**
     * Builds a fresh item on each bind; the ObjectRef lets the two anonymous listeners below
     * capture the item made in this call.
     */
    @Override
    public void bindItem(@NotNull SuggestionViewHolder viewHolder, @NotNull final Context context, @NotNull Cursor cursor) {
        SkinHost skinHost;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        final Ref.ObjectRef<MessageItem> objectRef = new Ref.ObjectRef<>();
        int messageType = this.listener.getMessageType();
        try {
        // Type 1 builds a ConversationItem, 2 a PrivacyMessageItem and 3 a RecycleMessageItem from
        // the current row; any other value leaves the ref empty, so only the colour step at the
        // end touches the holder.
        if (messageType != 1) {
            if (messageType != 2) {
                if (messageType == 3) {
                    objectRef.element = new RecycleMessageItem(context, cursor);
                }
            } else {
                objectRef.element = new PrivacyMessageItem(context, cursor);
            }
        } else {
            objectRef.element = new ConversationItem(context, cursor);
        }
        } catch (MmsException e) {
            e.printStackTrace();
            viewHolder.getNameView().setText("");
            viewHolder.getContentView().setText("");
            viewHolder.getIconView().setImageDrawable(null);
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnLongClickListener(null);
        }
        if (objectRef.element != null) {
            viewHolder.getNameView().setText(objectRef.element.displayName);
            // MMS items show the content-kind label from getSnippet; other items show their body
            // preview directly.
            viewHolder.getContentView().setText(objectRef.element.isMms() ? getSnippet(objectRef.element.contentKind, objectRef.element.bodyPreview) : objectRef.element.bodyPreview);
            // The bind context serves as the SkinHost when it is one; otherwise a new
            // ThemeResources is used, and the sender id is passed as a string.
            ConvAvatarUtil.loadAvatarViewSimple(context instanceof SkinHost ? (SkinHost) context : new ThemeResources(), this.context, viewHolder.getIconView(), String.valueOf(objectRef.element.senderId), objectRef.element.getFrom(), objectRef.element.getSubtypeName(), objectRef.element.isFlagged(), objectRef.element.multiRecipient);
            String searchText = this.listener.getSearchText();
            // Highlights the listener's current search text within the body preview, using colour
            // c2.
            SearchUtil.setTruncatedHighlightedText(viewHolder.getContentView(), objectRef.element.bodyPreview, searchText, ContextCompat.getColor(context, com.velrodex.sms.res.ResourceIds.ColorRes.c2));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchResultAdapter.dispatchItemClick(SearchResultAdapter.this, objectRef, view);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SearchResultAdapter.getListener(SearchResultAdapter.this).onItemLongClick2(v, null, objectRef.element);
                    // Returning true consumes the long press, so no normal click follows on
                    // release.
                    return true;
                }
            });
        }
        // Same SkinHost-or-ThemeResources fallback as the avatar, resolved again for the colour
        // lookups.
        if (context instanceof SkinHost) {
            skinHost = (SkinHost) context;
        } else {
            skinHost = new ThemeResources();
        }
        SkinHost skinHost2 = skinHost;
        int contactTextColor = ThemeColors.getContactTextColor(context, this.darkTheme, skinHost2);
        int dateTextColor = ThemeColors.getDateTextColor(context, this.darkTheme, skinHost2);
        if (!this.darkTheme) {
            context.getColor(com.velrodex.sms.res.ResourceIds.ColorRes.white);
        }
        // These colour steps run for every row, including rows whose item failed or was never
        // built.
        viewHolder.getNameView().setTextColor(contactTextColor);
        viewHolder.getContentView().setTextColor(dateTextColor);
    }

    @Override
    @NotNull
    public SuggestionViewHolder createItemViewHolder(@Nullable Context context, @Nullable ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies layout params while RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.search_suggestion_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new SuggestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A positive selected count caps the list. With 12 cursor rows, a count of 5 shows 5 rows
        // and a count of 20 shows 12; zero or a negative count shows all 12. The count is logged
        // on each call.
        int selectedCount = this.listener.getSelectedCount();
        AppLog.logMessage(this.logTag, "getItemCount " + selectedCount);
        return selectedCount > 0 ? Math.min(super.getItemCount(), selectedCount) : super.getItemCount();
    }

    /**
     * Looks up the icon, name and content views once per inflated row, so binding needs no
     * repeated findViewById calls.
     */
    public static final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final View itemRootView;
        @NotNull
        private final ImageView iconView;
        @NotNull
        private final TextView nameView;
        @NotNull
        private final TextView contentView;

        public SuggestionViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView_ly");
            this.itemRootView = view;
            // Each lookup is checked for null, so a layout missing one of these ids fails here
            // with an exception rather than later in bindItem.
            View findViewById = this.itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.suggest_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.iconView = (ImageView) findViewById;
            View findViewById2 = this.itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.suggest_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.nameView = (TextView) findViewById2;
            View findViewById3 = this.itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.suggest_content);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.contentView = (TextView) findViewById3;
            // The background is set once per holder and is not reset on each bind.
            view.setBackgroundDrawable(ColorStyles.createTransparentRipple());
        }

        @NotNull
        public final TextView getContentView() {
            return this.contentView;
        }

        @NotNull
        public final ImageView getIconView() {
            return this.iconView;
        }

        @NotNull
        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
