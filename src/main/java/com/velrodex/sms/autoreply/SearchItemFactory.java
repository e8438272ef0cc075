package com.velrodex.sms.autoreply;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Builds the entries of the settings search. An entry is an AutoReplyConfig whose name is the
 * setting's title, content its summary, phone the preference key, title the settings page,
 * summary the path inside that page, mode the entry kind and target class the screen to open.
 */
public class SearchItemFactory {

    public static AutoReplyConfig create(String name, String subtitle, String key, String page, String path, int mode,
                                         Class<?> target) {
        AutoReplyConfig item = new AutoReplyConfig();
        item.setName(name);
        item.setContent(subtitle);
        item.setPhone(key);
        item.setTitle(page);
        item.setSummary(path);
        item.setMode(mode);
        item.setTargetClass(target);
        return item;
    }

    /** An entry that opens a whole settings screen. */
    public static AutoReplyConfig create(String page, String name, Class<?> target) {
        return create(name, null, null, page, null, 0, target);
    }

    public static AutoReplyConfig createItem(String name, String subtitle, String key, String page, String path, int mode,
                                             Class<?> target) {
        return create(name, subtitle, key, page, path, mode, target);
    }

    /** {@code text} with every case-insensitive occurrence of {@code keyword} in {@code color}. */
    public static SpannableStringBuilder highlightKeyword(String keyword, String text, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            return sb;
        }
        String lowText = text.toLowerCase(Locale.getDefault());
        String lowKey = keyword.toLowerCase(Locale.getDefault());
        int from = 0;
        int at;
        while ((at = lowText.indexOf(lowKey, from)) >= 0) {
            sb.setSpan(new ForegroundColorSpan(color), at, at + lowKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = at + lowKey.length();
        }
        return sb;
    }
}
