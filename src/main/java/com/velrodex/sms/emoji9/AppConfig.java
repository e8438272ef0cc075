package com.velrodex.sms.emoji9;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji and smiley configuration of one conversation key (null = the app-wide settings). Emoji
 * drawables are named after their code points ("em_1f600", "em_1f469_1f3fb_200d_...",
 * "emoji_u1f476", "emoji_e415"); the text of an emoji is built from that name. Smileys are the
 * texts and icons of {@link SmileyManager} for the theme chosen under the key.
 */
public class AppConfig {

    /** Key of the emoji set the keyboards open with. */
    public static final String DEFAULT_KEY = "default";
    /** Key the emoji keyboard inflated from a layout starts with. */
    public static final String DEFAULT_INIT_KEY = DEFAULT_KEY;
    /** Page type the smiley keyboard opens on (EmotionKeyboardView.TYPE_EMOTION). */
    public static final String DEFAULT_SMILEY_TYPE = "emotion";

    private static final String KEY_PREF = "pref_emoji_config_key";

    private static final Map<String, AppConfig> instances = new HashMap<>();

    private final Context context;
    private final String key;

    private AppConfig(Context context, String key) {
        this.context = context.getApplicationContext();
        this.key = key;
    }

    public static synchronized AppConfig getInstance(Context context, String key) {
        AppConfig config = instances.get(key);
        if (config == null) {
            config = new AppConfig(context, key);
            instances.put(key, config);
        }
        return config;
    }

    /** Creates the configuration of the key and loads its smiley theme. */
    public static void init(Context context, String key) {
        getInstance(context, key).smileys();
    }

    /** Drops the loaded configurations (the keyboard packages changed); they load again on next use. */
    public static synchronized void reloadConfig() {
        instances.clear();
        if (SmileyManager.getInstance() != null) {
            SmileyManager.getInstance().refresh();
        }
    }

    private SmileyManager smileys() {
        return SmileyManager.load(context, key);
    }

    public boolean isEnabled() {
        return AppPrefs.isSmileyEnabled(context, key);
    }

    /** The key (resource name) of an emoji drawable; null when the id is no resource. */
    public String getEmojiKey(int resourceId) {
        try {
            return context.getResources().getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public CharSequence toEmojiText(CharSequence text) {
        return toEmojiTextAt(text, -1);
    }

    /**
     * Replaces the emoji key(s) in text by the emoji characters. With index < 0 the whole text is
     * one key or plain text; otherwise only the text from index on is converted. Null when text is
     * null.
     */
    public CharSequence toEmojiTextAt(CharSequence text, int index) {
        if (text == null) {
            return null;
        }
        int start = index < 0 ? 0 : Math.min(index, text.length());
        String emoji = codePointsOf(text.subSequence(start, text.length()).toString());
        if (emoji == null) {
            return text;
        }
        return new SpannableStringBuilder(text.subSequence(0, start)).append(emoji);
    }

    /** The emoji text of a drawable id; null when its name carries no code points. */
    public String getEmojiByRes(int resId) {
        return codePointsOf(getEmojiKey(resId));
    }

    /** Stores the emoji key the keyboards of this configuration use. */
    public void saveKey(String data) {
        CommonUtils.getDefaultPreferences(context).edit()
                .putString(key == null ? KEY_PREF : KEY_PREF + "_" + key, data).apply();
    }

    /** The code inserted for an emoji picture (type 1 items): the emoji's own text. */
    public String getSmileyCode(int resId) {
        return getEmojiByRes(resId);
    }

    /** The smiley text at position index of the smiley keyboard; null outside the list. */
    public String getSmileyText(int index) {
        String[] texts = smileys().getSmileyTexts();
        if (texts == null || index < 0 || index >= texts.length) {
            return null;
        }
        return texts[index];
    }

    /** The text with each smiley text shown as its icon. */
    public CharSequence addSmileySpans(String text) {
        if (text == null) {
            return null;
        }
        return smileys().replaceSmileys(text);
    }

    public CharSequence formatSmileyText(String text) {
        return addSmileySpans(text);
    }

    /**
     * "em_1f469_1f3fb_200d_1f91d" -> the characters of those code points; the prefixes "em_",
     * "emoji_u" and "emoji_" are accepted. Null when the name is not of that form.
     */
    static String codePointsOf(String name) {
        if (name == null) {
            return null;
        }
        String hex;
        if (name.startsWith("em_")) {
            hex = name.substring(3);
        } else if (name.startsWith("emoji_u")) {
            hex = name.substring(7);
        } else if (name.startsWith("emoji_")) {
            hex = name.substring(6);
        } else {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : hex.split("_")) {
            if (part.length() < 4) {
                return null; // a variant number ("_01"), not a code point
            }
            try {
                int cp = Integer.parseInt(part, 16);
                if (!Character.isValidCodePoint(cp)) {
                    return null;
                }
                sb.appendCodePoint(cp);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
