package com.velrodex.sms.recipient;

/**
 * Chip state backed by a single {@link RecipientEntry}
 */
class RecipientItem implements Chip {
    private boolean selected = false;
    private final RecipientEntry entry;
    private final boolean contactless;
    
    /**
     * Constructs a RecipientItem for the given entry
     */
    public RecipientItem(RecipientEntry entry) {
        this.entry = entry;
        // Captured once, so later size changes on the entry do not alter isHighlighted.
        this.contactless = entry.hasNoContactId();
    }

    @Override
    public RecipientEntry getRecipient() {
        return entry;
    }

    @Override
    public void setHighlighted(boolean value) {
        selected = value;
    }

    @Override
    public boolean isHighlighted() {
        return contactless ? true : false;
    }

    @Override
    public boolean isValid() {
        // Reports the last value passed to setHighlighted, and false before any call.
        return selected;
    }
    
}
