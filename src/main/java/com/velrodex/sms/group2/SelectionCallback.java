/*
 * Host-side receiver of selection changes; the recent-call list calls addItem on select and
 * removeRecipient on deselect, and checks size() against its limits.
 */
package com.velrodex.sms.group2;


public interface SelectionCallback {

    void removeRecipient(RecipientEntry recipient);

    void addItem(com.velrodex.sms.recipient.RecipientEntry recipient);

    void onItemChanged(com.velrodex.sms.recipient.RecipientEntry recipient, boolean selected, boolean postCheckChange);

    void updateRecipient(RecipientEntry recipient, boolean noAddUpdateCheckState, boolean postCheckChange);

    int size();
}
