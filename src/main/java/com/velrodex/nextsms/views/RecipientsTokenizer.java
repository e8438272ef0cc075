package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the recipients editor's text into recipients at ',' and ';'; a committed recipient is
 * followed by the editor's separator and a space.
 */
public class RecipientsTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    private final RecipientsEditor editor;

    public RecipientsTokenizer(MultiAutoCompleteTextView view, Context context, RecipientsEditor editor) {
        this.editor = editor;
    }

    private static boolean isSeparator(char c) {
        return c == ',' || c == ';';
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && !isSeparator(text.charAt(i - 1)))
            i--;
        while (i < cursor && text.charAt(i) == ' ')
            i++;
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && !isSeparator(text.charAt(i)))
            i++;
        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) == ' ')
            i--;
        if (i > 0 && isSeparator(text.charAt(i - 1)))
            return text;
        String terminated = text + String.valueOf(editor.separator) + " ";
        if (text instanceof Spanned) {
            SpannableString sp = new SpannableString(terminated);
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
            return sp;
        }
        return terminated;
    }
}
