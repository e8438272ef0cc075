/*
 * Keeps one process-wide instance created lazily from the application context, and passes its text
 * and key calls through to AppConfig.
 */
package com.velrodex.sms.emoji9;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class EmojiManager {

    private static Context appContext;

    private static EmojiManager instance;

    private static String defaultKey = AppConfig.DEFAULT_KEY;

    /**
     * Only the first call stores a context. It keeps the application context rather than the one
     * passed in.
     */
    public static EmojiManager getInstance(Context appContext) {
        if (instance == null) {
            EmojiManager.appContext = appContext.getApplicationContext();
            instance = new EmojiManager();
        }

        return instance;
    }

    public View createView(EditText editText) {
        return createEmojiView(editText, AppConfig.DEFAULT_KEY);
    }

    /**
     * Returns null whatever the arguments.
     */
    public View createEmojiView(EditText editText, String defaultKey) {

        return null;
    }

    public CharSequence toEmojiText(CharSequence text) {

        // An index of -1 is what AppConfig.toEmojiTextAt receives for a whole-text conversion.
        return toEmojiTextAt(text, -1);
    }

    public CharSequence toEmojiTextAt(CharSequence text, int index) {

        return AppConfig.getInstance(appContext, null).toEmojiTextAt(text, index);
    }

    public void saveKey(String data) {
        AppConfig.getInstance(appContext, null).saveKey(data);
    }

}
