package com.velrodex.sms.recipient;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns what is typed into the recipient input (RecipientAutoCompleteView) into chip actions for its
 * Callback: a separator (',' or ';') or the keyboard's action key commits the typed text as a
 * recipient, and Delete in the empty input asks for the chip before it to be removed.
 */
public class ChipInputHandler implements TextWatcher, TextView.OnEditorActionListener, View.OnKeyListener {
    /** onAction: the entry is to become a chip. */
    public static final int ACTION_ADD = 1;

    public interface Callback {
        /**
         * @param action      ACTION_ADD
         * @param previous    the entry this one replaces, null for a new recipient
         * @param entry       the recipient to add
         * @param currentText the text of the input when it was committed
         * @param lastText    the text committed before this one
         */
        void onAction(int action, RecipientEntry previous, RecipientEntry entry, String currentText, String lastText);

        /**
         * True while the chip list is being scrolled (ChipAdapter answers with the list's scroll
         * state); touches the list hands on to the input are then left to the list.
         */
        boolean canAdd();

        /** Delete was pressed in the empty input: the chip before it is to be removed. */
        void onCommit();
    }

    private final RecipientAutoCompleteView input;
    private Callback callback;
    private String lastText = "";

    public ChipInputHandler(RecipientAutoCompleteView input) {
        this.input = input;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Hands the entry to the callback as a new chip and empties the input.
     */
    public void commit(RecipientEntry entry) {
        if (entry == null) {
            return;
        }
        String current = input.getText().toString();
        if (callback != null) {
            callback.onAction(ACTION_ADD, null, entry, current, lastText);
        }
        lastText = current;
        input.setText("");
    }

    /**
     * Commits each part of the typed text between separators (',' or ';'), without the blanks
     * around it, as its own recipient; false when there is none.
     */
    public boolean commitTypedText() {
        boolean committed = false;
        for (String part : input.getText().toString().split("[,;]")) {
            String number = part.trim();
            if (!TextUtils.isEmpty(number)) {
                commit(new RecipientEntry(number));
                committed = true;
            }
        }
        return committed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > 0 && (s.charAt(length - 1) == ',' || s.charAt(length - 1) == ';')) {
            if (!commitTypedText()) {
                s.clear();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            return commitTypedText();
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && input.getText().length() == 0 && callback != null) {
            callback.onCommit();
            return true;
        }
        return false;
    }
}
