/*
 * A horizontal row of recipient chips backed by a list whose last element is always a placeholder
 * entry (position 2). Real chips have position 1. A ChipAdapter shows the list, a
 * RecipientCallbacks instance handles chip events, and a ListPopupWindow is shared for alternates.
 * Add, update and remove operations are reported to RecipientChangeListener with the ACTION
 * constants. Callers must set the listener before any change, because it is used without a null
 * check. Colours, hint and the expanded flag are stored here and read by the adapter through
 * RecipientCallbacks.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.recipient.ChipAdapter;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recipient.RecipientRecyclerView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkinRecipientLayout extends LinearLayout implements TintSkinnable {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_REMOVE = 3;
    /**
     * Chip entries followed by one placeholder. Most methods rely on the placeholder being the
     * last element.
     */
    ArrayList<RecipientEntry> recipients;
    View divider;
    RecipientRecyclerView recyclerView;
    ListPopupWindow popup;
    ChipAdapter adapter;
    LinearLayoutManager layoutManager;
    Context context;
    int bubbleColor;
    int textColor;
    int hintTextColor;
    String hint;
    boolean expanded;
    int dropDownAnchor;
    public String logTag = "HcCompatRecipientEditTextViewLayout";
    RecipientChangeListener changeListener;
    private SkinHost skinHost;
    private SkinTheme skin;

    public SkinRecipientLayout(Context context) {
        this(context, null);
    }

    public SkinRecipientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list must exist before the ChipAdapter that wraps it, and addPlaceholder runs only
        // after the adapter exists because it notifies that adapter.
        this.recipients = new ArrayList();
        this.dropDownAnchor = ResourceIds.IdRes.anchor;
        LayoutInflater.from(this.getContext()).inflate(ResourceIds.LayoutRes2.recipient_edit, this, true);
        this.context = context;
        this.divider = this.findViewById(ResourceIds.IdRes.divider);
        this.recyclerView = (RecipientRecyclerView) this.findViewById(ResourceIds.IdRes.recyclerView);
        this.popup = new ListPopupWindow(context);
        this.popup.setSoftInputMode(1);
        // This call replaces the soft-input mode set by the previous line, so the popup ends up
        // with mode 16.
        this.popup.setSoftInputMode(16);
        this.adapter = new ChipAdapter(this.context, this.recipients, new RecipientCallbacks(this));
        // Orientation 0 is horizontal, so the chips run in a single scrolling row.
        this.layoutManager = new LinearLayoutManager(this.context, 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.addPlaceholder();
        this.initSkinHost(this.context);
    }

    private void initSkinHost(Context context) {
        this.context = context;
        if (context instanceof SkinHost) {
            this.skinHost = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                this.skinHost = (SkinHost) baseContext;
            }
        } else {
            this.skinHost = null;
        }
        getTineSkin();
    }

    /**
     * If the removed element was the placeholder, addPlaceholder restores it. The listener hears
     * of the removal before the adapter is told.
     */
    final void removeRecipient(RecipientEntry entry) {
        int i = this.recipients.indexOf(entry);
        if (i != -1) {
            this.recipients.remove(i);
            this.addPlaceholder();
            this.changeListener.onRecipientChanged(ACTION_REMOVE, entry, null,entry.getContactName(), "");
            this.adapter.notifyItemRemoved(i);
        }

    }

    @Override
    public void applyTint() {
        // Text, divider and bubble colours all come from the single tint colour. Without a host
        // skin, nothing is applied.
        if (skin != null) {
            setTextColor(skin.getTintColor());
            setDividerColor((this.skin.getTintColor()));
            setBubbleColor(skin.getTintColor());
            setExpanded(true);
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    /**
     * With [A, P], lastItem is 1, so the entry goes to index 1 giving [A, E, P], and the scroll to
     * index 1 shows E. If the last element is not the placeholder, the entry is not added and only
     * a placeholder is appended. This requires a non-empty list.
     */
    public void insertRecipient(RecipientEntry entry) {
        entry.setPosition(1);
        int lastItem = recipients.size() - 1;
        if (recipients.get(lastItem).getPosition() == 2) {
            entry.setPosition(1);
            recipients.add(lastItem, entry);
            changeListener.onRecipientChanged(ACTION_ADD, null, entry, "",entry.getContactName());
            this.adapter.notifyItemInserted(lastItem);
        } else {
            addPlaceholder();
        }
        recyclerView.scrollToPosition(lastItem);
    }

    /**
     * Same insertion as insertRecipient but without notifying the adapter or scrolling. Callers
     * are expected to follow with refresh.
     */
    public void appendRecipient(RecipientEntry entry) {
        entry.setPosition(1);
        int lastItem = recipients.size() - 1;
        if (recipients.get(lastItem).getPosition() == 2) {
            entry.setPosition(1);
            recipients.add(lastItem, entry);
            changeListener.onRecipientChanged(ACTION_ADD, null, entry, "",entry.getContactName());
        }
    }

    public List<RecipientEntry> getSelectedRecipients() {
        // Returns a copy with the trailing placeholder dropped, so callers cannot change the
        // layout's list. The copy is shallow, so it holds the same entry objects.
        List<RecipientEntry> detachedRecipients = (List) recipients.clone();
        detachedRecipients.remove(recipients.size() - 1);
        return detachedRecipients;
    }

    public int getSelectedRecipientsSize() {
        // One less than the list size because the placeholder is not a recipient.
        return recipients.size() - 1;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (this.skin == null) {
            this.skin = this.skinHost != null ? this.skinHost.getTineSkin() : createDefaultTintSkin();
        }

        return this.skin;
    }

    public void clearRecipients() {
        this.recipients.clear();
        this.adapter.notifyDataSetChanged();
        // Placeholder is re-added after the clear so the list again ends with it.
        this.addPlaceholder();
    }

    public void addPlaceholder() {
        RecipientEntry placeholder = new RecipientEntry();
        placeholder.setPosition(2);
        // Appends only when the list is empty or does not already end in a placeholder, so
        // repeated calls never stack placeholders.
        if (this.recipients.size() == 0 || this.recipients.get(this.recipients.size() - 1).getPosition() != 2) {
            this.recipients.add(placeholder);
            this.adapter.notifyItemChanged(this.recipients.size() - 1);
        }

    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
    }

    public void setDividerColor(int color) {
        this.divider.setBackgroundColor(color);
    }

    public void setDropDownAnchor(int drawableLayoutId) {
        this.dropDownAnchor = drawableLayoutId;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintTextColor(int color) {
        this.hintTextColor = color;
    }

    public void setTextChangedListener(RecipientChangeListener textChangedListener) {
        this.changeListener = textChangedListener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.skin = skin;
        this.applyTint();
    }

    public void refresh() {
        // Redraws everything, restores the placeholder if needed, and scrolls so the placeholder
        // is visible.
        this.adapter.notifyDataSetChanged();
        this.addPlaceholder();
        int lastItem = recipients.size() - 1;
        this.recyclerView.scrollToPosition(lastItem);
    }

    public void removeRecipientByText(String text) {
        // A probe entry built from the text is matched against the placeholder-free copy, so
        // removing from the real list does not disturb the iteration. Only the first match is
        // removed.
        RecipientEntry recipient = new RecipientEntry(text);
        List<RecipientEntry> datas = getSelectedRecipients();
        Iterator iterator = datas.iterator();

        while (iterator.hasNext()) {
            RecipientEntry entry = (RecipientEntry) iterator.next();
            if (entry.matches(recipient)) {
                this.removeRecipient(entry);
                break;
            }
        }

    }

    /**
     * Unlike removeRecipient, this neither restores the placeholder nor notifies the adapter, so
     * the view stays stale until refresh or a notify call.
     */
    public void removeUnchangedRecipient(RecipientEntry entry) {
        AppLog.logMessage("HcTest", "removeNoChangedChip" + entry.getValidKey());
        int i = this.recipients.indexOf(entry);
        if (i != -1) {
            this.recipients.remove(i);
            this.changeListener.onRecipientChanged(ACTION_REMOVE, entry, null, entry.getContactName(), "");
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.applyTint();
    }

    public void removeUnchangedRecipientByText(String text) {
        RecipientEntry recipient = new RecipientEntry(text);
        List<RecipientEntry> datas = getSelectedRecipients();
        Iterator iterator = datas.iterator();

        while (iterator.hasNext()) {
            RecipientEntry entry = (RecipientEntry) iterator.next();
            if (entry.matches(recipient)) {
                this.removeUnchangedRecipient(entry);
                break;
            }
        }

    }

    public interface RecipientChangeListener {
        /**
         * action is one of the ACTION constants. On ACTION_ADD oldEntry is null and oldText is
         * empty, and on ACTION_REMOVE newEntry is null and newText is empty.
         */
        void onRecipientChanged(int action,RecipientEntry oldEntry, RecipientEntry newEntry,String oldText, String newText);
    }
}
