/*
 * Callback contract for a picker: it receives recipients chosen from a list and is told when a
 * recipient is removed.
 */
package com.velrodex.sms.group2;

import com.velrodex.sms.recipient.RecipientEntry;

import java.util.List;

public interface ConversationSelectListener {

    /**
     *  called with the selected recipients
     */
    void onRecipientsSelected(List<RecipientEntry> recipientEntries);

    void onRecipientRemoved(String recipient);
}
