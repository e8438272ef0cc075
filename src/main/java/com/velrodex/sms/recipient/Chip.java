/*
 * Contract for a recipient chip: its entry, highlight state and validity.
 */
package com.velrodex.sms.recipient;

interface Chip {
    RecipientEntry getRecipient();

    void setHighlighted(boolean isHighlighted);

    boolean isHighlighted();

    boolean isValid();

}
