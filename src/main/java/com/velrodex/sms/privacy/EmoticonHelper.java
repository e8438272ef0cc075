/*
 * Pairs a fixed list of text emoticons with localized descriptions from a string-array resource,
 * and builds the emoticon keyboard view. One shared instance holds both: getInstance reads the
 * descriptions and stores the Context on its first call, and getEmotionList then joins the two
 * arrays by index into ArrowPair entries.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.widget4.EmotionKeyboardView;
import com.velrodex.sms.res.R;

import java.util.ArrayList;

public class EmoticonHelper {

    private static final String[] emotions = new String[]{"(n_n)", "(._.)", "(-__-)", "(;_;)", "(T_T)",
            "(@_@)", "(O_O)", "(*^*)", "(>O<)", "(-_o)", "(z_z)", "(9_9)",
            "(>>)", "(6.6)", "(~o~)", "(-_-;)", "('_')", "(?_?)", "('O')",
            "(/_\\)", "(=^_^=)"};

    private static EmoticonHelper instance;
    private static String[] emotionComments;
    private Context context;

    /**
     * Only the first call creates the instance, reads the resource array and keeps its Context;
     * later calls return the same instance and ignore their argument.
     */
    public static EmoticonHelper getInstance(Context context) {

        if (instance == null) {
            instance = new EmoticonHelper();
            emotionComments = context.getResources().getStringArray(
                    R.array.emotion_comments);
            instance.context = context;
        }
        return instance;
    }

    public View getEmotionView(EditText edt, boolean simpleAnimate) {
        com.velrodex.sms.common2.CommonUtils.getDefaultPreferences(edt.getContext().getApplicationContext());
        // The view is built with the stored Context, not the EditText's.
        EmotionKeyboardView view = new EmotionKeyboardView(context, "emotion",
                simpleAnimate);
        return view;
    }

    public ArrayList<ArrowPair> getEmotionList() {
        ArrayList<ArrowPair> dataList = new ArrayList<ArrowPair>();
        String[] key = emotions;
        String[] value = emotionComments;
        // Loops over emotions, so the resource array must hold at least as many entries; index i
        // of each array forms one pair.
        for (int i = 0; i < emotions.length; i++) {
            dataList.add(new ArrowPair(String.valueOf(key[i]), value[i]));
        }
        return dataList;
    }
}
