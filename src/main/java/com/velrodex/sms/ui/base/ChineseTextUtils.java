package com.velrodex.sms.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;

import java.util.ArrayList;

/**
 * 中文文本处理工具类
 */
public class ChineseTextUtils {

    /**
     * Asset path of the custom font, resolved once when the class loads.
     */
    private static final String FONT_PATH = hcautz.getInstance().a1("1BDB4253D918E12EF2E32F3590704EEF871726366BAA97AD");

    /**
     * 应用自定义字体
     *
     * @param ctx     上下文
     * @param textView 文本视图
     * @return 处理后的 TextView
     */
    public static TextView applyCustomFont(Context ctx, TextView textView) {
        // Loads the typeface from assets on every call and right-aligns the text.
        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), FONT_PATH);
        textView.setTypeface(typeface);
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    /**
     * 分割单词（按空格）
     */
    private static String[] splitWords(String text) {
        if (text != null) {
            // Splits on single whitespace characters, so consecutive spaces yield empty words,
            // which formatText turns into extra spaces.
            return text.split("\\s");
        }
        return new String[0];
    }

    /**
     * 分割混合语言文本（中英文混排）
     */
    private static String[] splitMixed(String text) {
        // Groups runs: consecutive Chinese characters form one part and any other characters
        // another, so latin-latin-Chinese-Chinese-latin gives three parts.
        ArrayList<String> words = new ArrayList<String>();
        String word = "";
        for (int i = 0; i < text.length(); i++) {
            if (isChineseChar(text.charAt(i))) {
                if (word.equals("") || isAllChinese(word)) {
                    word += text.charAt(i);
                } else {
                    words.add(word);
                    word = "" + text.charAt(i);
                }
            } else {
                if (word.equals("") || !isAllChinese(word)) {
                    word += text.charAt(i);
                } else {
                    words.add(word);
                    word = "" + text.charAt(i);
                }
            }
        }
        if (!word.equals("")) {
            words.add(word);
        }
        return (String[]) words.toArray(new String[words.size()]);
    }

    /**
     * 判断文本是否包含中文
     */
    public static boolean containsChinese(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isChineseChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断单个字符是否为中文
     */
    private static boolean isChineseChar(char ch) {
        // A character counts as Chinese only if it is the first entry of some spellTable row; a
        // linear scan per character.
        for (int j = 0; j < PinyinSpelling.spellTable.length; j++) {
            if (PinyinSpelling.spellTable[j][0] == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文本是否全部为中文
     */
    public static boolean isAllChinese(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isChineseChar(text.charAt(i))) {
                return false;
            }
        }
        // An empty string counts as all Chinese.
        return true;
    }

    /**
     * 格式化多行文本（转换为拼音）
     */
    public static String formatLines(String text) {
        if (text != null) {
            StringBuffer sb = new StringBuffer();
            // split drops trailing empty lines; each line gets a newline, and the final one is cut
            // off below.
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                sb.append(formatText(lines[i]));
                sb.append('\n');
            }
            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - 1).toString();
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 格式化文本（中文转拼音）
     */
    public static String formatText(String text) {
        String[] words = splitWords(text);
        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < words.length; i++) {
            if (containsChinese(words[i])) {
                if (isAllChinese(words[i])) {
                    result.append(new PinyinSpelling(words[i], true).getSpelling());
                } else {
                    String[] subWords = splitMixed(words[i]);
                    for (int j = 0; j < subWords.length; j++) {
                        result.append(new PinyinSpelling(subWords[j], true).getSpelling());
                    }
                }
            } else {
                result.append(words[i]);
            }
            // Every word is followed by one space, so non-empty output always ends with a space:
            // "a b" becomes "a b ".
            result.append(" ");
        }
        return result.toString();
    }
}
