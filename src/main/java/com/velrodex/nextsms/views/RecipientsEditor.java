/*
 * Recipient entry field built on RecipientEditTextView, with its own tokenizer and validator.
 * Recipients are read into a ContactList from the committed chips and then from pendingRecipients.
 * They are written back as comma-joined contact tokens. A touch records the text offset under the
 * finger, and the context menu uses it to find the token there and rebuild a Contact from its
 * Annotation spans. The comma key commits the first suggestion, and the suggestion threshold drops
 * to one character for non-ASCII text.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.Annotation;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velrodex.sms.recipient.DrawableChip;
import com.velrodex.sms.ui.Contact;
import com.velrodex.sms.ui.ContactList;

import java.util.Iterator;

public class RecipientsEditor extends RecipientEditTextView {

    private final RecipientsTokenizer tokenizer;
    private final RecipientsValidator validator;
    /**
     * -1 means no touch yet or no layout at touch time; getContextMenuInfo then returns null.
     */
    private int lastTouchPosition = -1;
    char separator = ',';

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept in a field as well, because getContextMenuInfo needs it for token bounds.
        tokenizer = new RecipientsTokenizer(this, context, this);
        setTokenizer(tokenizer);
        validator = new RecipientsValidator(this);
        super.setValidator(validator);
    }

    /**
     * Committed chips come first, then pending ones; this method does not filter duplicates.
     */
    public ContactList getRecipientList() {
        ContactList contactlist = new ContactList();
        DrawableChip[] recipients = getRecipients();
        if (recipients != null) {
            for (int i = 0; i < recipients.length; i++) {
                contactlist.addContact(Contact.fromEntry(recipients[i].getRecipient()));
            }
        }

        if (pendingRecipients != null) {
            for (DrawableChip chip : pendingRecipients) {
                contactlist.addContact(Contact.fromEntry(chip.getRecipient()));
            }
        }
        return contactlist;
    }

    protected void replaceText(CharSequence text) {
        // Reads only annotations overlapping the first 10 characters, and expects the text to be a
        // SpannableString.
        Annotation[] a = ((SpannableString) text).getSpans(0, 10, Annotation.class);
        String person_id = getAnnotationValue(a, "person_id");
        String name = getAnnotationValue(a, "name");
        String label = getAnnotationValue(a, "label");
        String bcc = getAnnotationValue(a, "bcc");
        String number = getAnnotationValue(a, "number");

        // The chip's visible text is just the number's first character, for example "5" for
        // "5551234"; the full data rides on the annotations.
        SpannableString chip = new SpannableString(number.substring(0, 1));
        int length = chip.length();
        if (person_id != null)
            chip.setSpan(new Annotation("person_id", String.valueOf(person_id)), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (name != null)
            chip.setSpan(new Annotation("name", name), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (label != null)
            chip.setSpan(new Annotation("label", label.toString()), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (number != null)
            chip.setSpan(new Annotation("number", number), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // bcc is always attached, holding whatever text the source annotation had.
        chip.setSpan(new Annotation("bcc", String.valueOf(bcc)), 0, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.replaceText(chip);
    }

    /**
     * A null list leaves the text unchanged; an empty list sets empty text.
     */
    public void setRecipientList(ContactList contacts) {
        if (contacts != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            Iterator<Contact> itr = contacts.iterator();
            while (itr.hasNext()) {
                Contact contact = itr.next();
                if (builder.length() != 0) {
                    builder.append(", ");
                }
                builder.append(contact.toToken());
            }
            this.setText(builder);
        }
    }

    /**
     * Converts view coordinates to a text offset by removing padding and adding scroll; returns -1
     * before a layout exists.
     */
    private int pointToPosition(int x, int y) {
        x -= getCompoundPaddingLeft();
        y -= getExtendedPaddingTop();

        x += getScrollX();
        y += getScrollY();
        Layout layout = getLayout();
        if (layout == null)
            return -1;
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        return offset;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int flag = event.getAction();
        int X = (int) event.getX();
        int Y = (int) event.getY();

        switch (flag) {
        case MotionEvent.ACTION_DOWN:
            // Only the down position is recorded; every event still goes to the super class.
            lastTouchPosition = pointToPosition(X, Y);
            break;
        }

        return super.onTouchEvent(event);
    }

    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        if (lastTouchPosition >= 0) {
            Editable text = this.getText();
            int start = tokenizer.findTokenStart(text, lastTouchPosition);
            int end = tokenizer.findTokenEnd(text, start);

            // An empty token gives no menu info.
            if (end != start) {
                Contact rcsp = getRecipientFromSpan(getText(), start,
                        end);
                return new RecipientContextMenuInfo(rcsp);
            }
        }
        return null;
    }

    /**
     * Missing annotations come back as "", so person_id "" becomes -1, and bcc is true only for
     * the exact text "true".
     */
    private static Contact getRecipientFromSpan(Spanned text, int start, int end) {
        Annotation[] a = text.getSpans(start, end, Annotation.class);
        String person_id = getAnnotationValue(a, "person_id");
        String name = getAnnotationValue(a, "name");
        String label = getAnnotationValue(a, "label");
        String bcc = getAnnotationValue(a, "bcc");
        Contact contact = new Contact();
        contact.name = (name);
        contact.label = (label);
        contact.isBcc = (bcc.equals("true"));
        contact.number = (getNumberFromSpan(text, start, end));
        if (person_id.length() > 0) {
            contact.person_id = (Long.parseLong(person_id));
        } else {
            contact.person_id = (-1);
        }
        return contact;
    }

    private static String getNumberFromSpan(Spanned text, int start, int end) {
        Annotation[] a = text.getSpans(start, end, Annotation.class);
        String number = getAnnotationValue(a, "number");
        // The normalized number is returned as is, unless it contains a '<' before a '>'.
        String normalized = com.velrodex.sms.privacy.PhoneUtils.normalizeAddress(number);

        if (!TextUtils.isEmpty(normalized)) {
            int open = normalized.indexOf('<');
            int close = normalized.indexOf('>');
            if (open >= 0 && open < close) {
                // In that case the address of the first RFC 822 token is taken, for example the
                // part inside the brackets of "Name <addr>".
                Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(normalized);
                if (tokens.length != 0)
                    return tokens[0].getAddress();
            }
        }

        return normalized;
    }

    /**
     * The first matching key wins; an absent key gives "", never null.
     */
    private static String getAnnotationValue(Annotation[] a, String key) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].getKey().equals(key))
                return a[i].getValue();
        }
        return "";
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPopupShowing()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_COMMA:
                // While suggestions show, a comma commits the adapter's first item and closes the
                // list, consuming the key.
                replaceText(convertSelectionToString(getAdapter().getItem(0)));
                dismissDropDown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Number of letters that must be entered before the auto complete list pops up.
     *
     * @return the number of characters the user must type before
     *         the drop down list is shown
     */
    @Override
    public int getThreshold() {
        String value = getText().toString();
        // The byte count differs from the character count only when the text holds multi-byte
        // characters in the default charset. So "ab" needs 2 characters, and text with a CJK
        // character needs 1.
        if (!TextUtils.isEmpty(value)
                && value.getBytes().length != value.length()) {
            return 1;
        } else {
            return 2;
        }

    }

}
