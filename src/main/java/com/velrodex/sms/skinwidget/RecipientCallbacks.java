/*
 * Connects the chip adapter to the recipient layout. It supplies the adapter's display settings
 * from the layout's fields and applies chip clicks, edits, removals and commits to the layout's
 * recipient list. It keeps that list's rule that real chips have position 1 and the final element
 * is a position-2 placeholder. Changes are reported to the layout's change listener and to the
 * adapter's notify methods. A chip click starts a PopupLoadTask, which calls back into
 * replaceRecipient.
 */
package com.velrodex.sms.skinwidget;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.recipient.ChipAdapter;
import com.velrodex.sms.recipient.RecipientEntry;

import java.util.Iterator;

class RecipientCallbacks implements ChipAdapter.ChipListener {
    SkinRecipientLayout layout;

    RecipientCallbacks(SkinRecipientLayout host) {
        this.layout = host;
    }

    /**
     * Returns true at the first entry that is both a real chip (position 1) and matches the given
     * entry. The non-short-circuit | evaluates both tests on every entry, including the
     * placeholder.
     */
    private boolean containsRecipient(RecipientEntry entry) {
        Iterator iterator = this.layout.recipients.iterator();

        RecipientEntry value;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            value = (RecipientEntry) iterator.next();
        } while (value.getPosition() != 1 | !value.matches(entry));

        return true;
    }

    /**
     * If the replacement is already a chip, the old chip is removed so the replacement is not
     * listed twice. Otherwise the listener gets ACTION_UPDATE with the old and new names before
     * the slot is overwritten in place.
     */
    public void replaceRecipient(RecipientEntry entry, RecipientEntry value) {
        if (this.containsRecipient(value)) {
            this.layout.removeRecipient(entry);
        } else {
            int i = this.layout.recipients.indexOf(entry);
            if (i != -1) {
                layout.changeListener.onRecipientChanged(SkinRecipientLayout.ACTION_UPDATE, entry, value, entry.getContactName(), value.getContactName());
                this.layout.recipients.set(i, value);
                this.layout.adapter.notifyItemChanged(i);
            }

        }
    }

    @Override
    public int getMinLength() {
        return this.layout.textColor;
    }

    @Override
    public int getMaxLength() {
        return this.layout.hintTextColor;
    }

    @Override
    public void onChipClicked(RecipientEntry entry) {
        (new PopupLoadTask(this, entry)).execute((Void[]) null);
    }

    @Override
    public boolean canAddChip() {
        // A RecyclerView scroll state of 0 is idle, so this is true only while the chip row is
        // being dragged or settling.
        return this.layout.recyclerView.getScrollState() != 0;
    }

    @Override
    public boolean isInputEmpty() {
        return this.layout.expanded;
    }

    @Override
    public void onChipEdited(RecipientEntry oldEntry, RecipientEntry newEntry) {
        // Stops any scroll before the entry is swapped. The list is changed in place without
        // notifying the adapter.
        this.layout.recyclerView.stopScroll();
        int index = this.layout.recipients.indexOf(oldEntry);
        if (index != -1) {
            this.layout.recipients.set(index, newEntry);
            AppLog.logMessage(this.layout.logTag, "updateItem%%contactId:" + newEntry.getSize() + "|phone:" + newEntry.getContactName());
        }

    }

    @Override
    public void onChipRemoved(RecipientEntry selectEntry) {
        RecipientEntry[] selectedRecipients = null;
        // A contact name holding several parts joined by "hc;" becomes one new entry per part. For
        // example, "a hc;b" splits into two entries. A name without the separator gives one part
        // and keeps the original entry.
        String[] sNunbers = selectEntry.getContactName().split("hc;");
        if (sNunbers.length == 1) {
            selectedRecipients = new RecipientEntry[sNunbers.length];
            selectedRecipients[0] = selectEntry;
        } else if (sNunbers.length > 0) {
            selectedRecipients = new RecipientEntry[sNunbers.length];
            for (int j = 0; j < sNunbers.length; j++) {
                selectedRecipients[j] = new RecipientEntry(sNunbers[j]);
            }
        }
        if (selectedRecipients != null) {
            for (int j = 0; j < selectedRecipients.length; j++) {
                RecipientEntry entry = selectedRecipients[j];
                entry.setPosition(1);
                // Parts already present are not inserted, and the second loop does not
                // report them.
                if (containsRecipient(entry)) {
                    selectedRecipients[j] = null;
                } else {
                    entry.setPosition(1);
                    // lastIndex is recomputed on each pass so every part goes just before the
                    // placeholder, keeping the order of the parts. With [A, P], the first part
                    // goes to index 1 giving [A, x, P], and the next goes to index 2. This assumes
                    // the list is not empty.
                    int lastIndex = layout.recipients.size() - 1;
                    layout.recipients.add(lastIndex, entry);
                    this.layout.adapter.notifyItemInserted(lastIndex);
                }
            }
            // Added entries are reported only after all insertions, so the listener sees the final
            // list.
            for (int j = 0; j < selectedRecipients.length; j++) {
                RecipientEntry entry = selectedRecipients[j];
                if (entry == null) {
                    continue;
                }
                entry.setPosition(1);
                layout.changeListener.onRecipientChanged(SkinRecipientLayout.ACTION_ADD, null, entry, "",entry.getContactName());
            }
        }
        AppLog.logMessage(this.layout.logTag, "addPrevItem%%contactId:" + selectEntry.getSize() + "|phone:" + selectEntry.getContactName());
    }

    @Override
    public String getHint() {
        return this.layout.hint;
    }

    @Override
    public int getSelectionStart() {
        return this.layout.dropDownAnchor;
    }

    @Override
    public void onInputCommitted() {
        // Removes the last real chip when the list ends in the placeholder. With [A, B, P], size
        // 3, B at index 1 is removed. A list holding only the placeholder is left unchanged.
        int i = this.layout.recipients.size();
        int lastIndex = i - 1;
        if (lastIndex >= 0 && this.layout.recipients.get(lastIndex).getPosition() == 2) {
            lastIndex = i - 2;
            if (lastIndex >= 0) {
                RecipientEntry selectedRecipient = this.layout.recipients.get(lastIndex);
                this.layout.recipients.remove(lastIndex);
                // Keeps the placeholder as the last element. Here it is still last, so this adds
                // nothing.
                this.layout.addPlaceholder();
                this.layout.adapter.notifyItemRemoved(lastIndex);
                this.layout.changeListener.onRecipientChanged(SkinRecipientLayout.ACTION_REMOVE, selectedRecipient, null,selectedRecipient.getContactName(), "");
                AppLog.logMessage(this.layout.logTag, "updateItem%%contactId:" + selectedRecipient.getSize() + "|phone:" + selectedRecipient.getContactName());
            }
        }

    }

    @Override
    public int getChipColor() {
        return this.layout.bubbleColor;
    }
}
