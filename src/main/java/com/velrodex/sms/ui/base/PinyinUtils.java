package com.velrodex.sms.ui.base;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.StringUtil;

/**
 * 拼音工具类
 */
public class PinyinUtils {

    /**
     * 获取字符串的拼音首字母
     */
    public static String toPinyinInitials(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }

        if (result.getBytes().length > result.length()) {
            StringBuffer sb = new StringBuffer();
            char[] chars = result.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] > 128) {
                    try {
                        String letter = hcautz.getInstance().chitoSimpleFirst(String.valueOf(chars[i]));
                        if (letter != null) {
                            if ("-1".equals(letter)) {
                                sb.append(chars[i]);
                            } else {
                                sb.append(letter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(chars[i]);
                }
            }
            result = sb.toString();
            result = result.replaceAll("\\W", "").trim();
        }
        return result;
    }

    /**
     * 获取用于搜索的拼音首字母关键字
     */
    public static String toSearchKey(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }

        // 如果包含非 ASCII 字符（中文），进行拼音转换
        if (result.getBytes().length > result.length()) {
            return hcautz.getInstance().chitoSimpleIncludeCode(result, false);
        }

        // 如果为空，返回空字符串
        if (StringUtil.isEmpty(result)) {
            return "";
        }

        // 返回首字符 + 分隔符 + 完整字符串
        StringBuilder sb = new StringBuilder();
        sb.append(result.substring(0, 1));
        sb.append('\u0001');
        sb.append(result);
        return sb.toString();
    }

    /**
     * 获取完整拼音
     */
    public static String toFullPinyin(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }

        if (result.getBytes().length > result.length()) {
            StringBuffer sb = new StringBuffer();
            char[] chars = result.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] > 128) {
                    try {
                        String pinyin = hcautz.getInstance().chitoSimpleFull(String.valueOf(chars[i]));
                        if (pinyin != null) {
                            if ("-1".equals(pinyin)) {
                                sb.append(chars[i]);
                            } else {
                                sb.append(pinyin);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(chars[i]);
                }
            }
            result = sb.toString();
            result = result.replaceAll("\\W", "").trim();
        }
        return result;
    }
}
