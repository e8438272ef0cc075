/*
 * Binds a list of recipient entries into a RecyclerView. Ordinary entries show as rounded chips
 * with an avatar and a name. The entry whose position value is 2 shows as an editable
 * auto-complete field instead. Each change to that field becomes a fresh entry, which is reported
 * with the entry it replaces through ChipListener.onChipEdited. Deletions, commits and chip taps
 * also go to the listener, and colours and other settings are read from the listener every time a
 * row is bound.
 */
package com.velrodex.sms.recipient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.SkinRecipientAutoComplete;

import java.util.List;

public class ChipAdapter extends RecyclerView.Adapter<RecipientViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live, so changes
     * made by the caller take effect once the adapter is notified.
     */
    List<RecipientEntry> recipients;
    ChipListener listener;

    public ChipAdapter(Context context, List<RecipientEntry> recipients,
                       ChipListener listener) {
        this.context = context;
        this.recipients = recipients;
        this.listener = listener;
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutRes2.chips_recipient_item, null, false);
        return new RecipientViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    /**
     * Every row uses the same view type, so a recycled holder may last have shown either layout;
     * both branches below set the visibility of the input and chip layouts for that reason.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecipientViewHolder holder, int position) {

        Log.d("RecipientAdapter", "onBindViewHolder:" + position);
        final RecipientEntry entry = recipients.get(position);
        // type 2 marks the trailing input entry
        if (entry.getPosition() == 2) {
            holder.inputLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            SkinRecipientAutoComplete autoComplete = holder.recipientsEditor;
            autoComplete.setTextColor(listener.getMinLength());
            autoComplete.setDropDownAnchor(listener.getSelectionStart());
            autoComplete.prepare();
            // Holders are reused, so the watcher attached at an earlier bind is detached first;
            // otherwise edits would also be reported through the old watcher and its stale
            // previous entry.
            if (holder.inputWatcher != null) {
                autoComplete.removeTextChangedListener(holder.inputWatcher);
            }
            // Each text change builds a new entry with position 2 and both name and address set to
            // the text, then reports it paired with the entry it replaces; previousEntry then
            // advances, so successive edits report bound entry to e1, then e1 to e2, and so on.
            TextWatcher watcher = new TextWatcher() {
                RecipientEntry previousEntry;

                {
                    this.previousEntry = entry;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    RecipientEntry newEntry = new RecipientEntry();
                    newEntry.setPosition(2);
                    newEntry.setDisplayName(s.toString());
                    newEntry.setAddress(s.toString());
                    listener.onChipEdited(previousEntry, newEntry);
                    previousEntry = newEntry;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            autoComplete.addTextChangedListener(watcher);
            // Kept on the holder so the next bind of this holder can remove it.
            holder.inputWatcher = watcher;
            // Only action 1 is acted on, removing the given entry; other action codes are ignored.
            autoComplete.setTextChangedListener(new ChipInputHandler.Callback() {
                @Override
                public void onAction(int action, RecipientEntry previous, RecipientEntry entry, final String currentText, String lastText) {
                    if (action == 1) {
                        listener.onChipRemoved(entry);
                    }
                }

                @Override
                public boolean canAdd() {
                    return listener.canAddChip();
                }


                @Override
                public void onCommit() {
                    listener.onInputCommitted();
                }


            });
            // The text is set after the watcher is attached, so this triggers onChipEdited with
            // the bound entry and a new entry of the same text; the cursor is then moved to the
            // end of the text.
            if (!TextUtils.isEmpty(entry.getDisplayName())) {
                autoComplete.setText(entry.getDisplayName());
                autoComplete.updateChipState();
                autoComplete.setSelection(autoComplete.getText().length());
            } else {
                autoComplete.updateChipState();
            }

        } else {
            holder.inputLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Rounded background with 16dp corners, a 1dp border and a fill colour taken from the
            // listener.
            GradientDrawable circle = new GradientDrawable();
            circle.setColor(listener.getChipColor());
            circle.setCornerRadius(CommonUtils.dpToPx(16.0F));
            circle.setStroke(CommonUtils.dpToPx(1.0F), ContextCompat.getColor(context, ResourceIds.ColorRes.c5));

            holder.itemLayout.setBackground(circle);

            // The size becomes the avatar's number string only when it is positive; zero or a
            // negative size passes null.
            String numberStr = null;
            if (entry.getSize() > 0) {
                numberStr=entry.getSize()+"";
            }
            numberStr = TextUtils.isEmpty(numberStr) ? null : numberStr;
            // Entries without a contact id pass "-1" as the id, others their contact name.
            String appId = entry.hasNoContactId() ? "-1" : entry.getContactName();

            // The context is cast to SkinHost, so the adapter must be built with a context that
            // implements it, or binding a chip throws ClassCastException.
            ConvAvatarUtil.loadCircleAvatar((SkinHost) context, context, holder.iconView, numberStr, appId, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {

                }
            });
            // A non-empty label takes precedence over the display name.
            if (TextUtils.isEmpty(entry.getLabel())) {
                holder.nameView.setText(entry.getDisplayName());
            } else {
                holder.nameView.setText(entry.getLabel());
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChipClicked(entry);
                }
            });

        }
    }

    /**
     * Callbacks through which the adapter reports chip edits, removals, commits and taps, and
     * fetches colours and input settings at bind time.
     */
    public interface ChipListener {

        int getMinLength();

        int getMaxLength();

        void onChipClicked(RecipientEntry entry);

        boolean canAddChip();

        boolean isInputEmpty();

        void onChipEdited(RecipientEntry current, RecipientEntry updated);

        void onChipRemoved(RecipientEntry entry);

        String getHint();

        int getSelectionStart();

        void onInputCommitted();

        int getChipColor();
    }
}
