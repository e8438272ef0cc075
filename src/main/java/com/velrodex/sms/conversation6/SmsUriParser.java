/*
 * Extracts recipient numbers from sms, mms, smsto and mmsto Uris. parseRecipients first checks the
 * scheme through isSmsUri, then takes the scheme-specific part and drops everything after the
 * first '?'. It converts any Unicode decimal digits to ASCII and splits the result on ';' or ','.
 * Non-matching Uris and empty number parts give null.
 */
package com.velrodex.sms.conversation6;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 用于解析短信 Uri 中的接收方号码
 */
public class SmsUriParser {

    private static final String SCHEME_SMS = "sms";
    private static final String SCHEME_MMS = "mms";
    private static final String SCHEME_SMSTO = "smsto";
    private static final String SCHEME_SMSTO_ALT = "mmsto";

    // 支持的 scheme 列表
    public static final HashSet<String> SUPPORTED_SCHEMES = new HashSet<>(Arrays.asList(
            SCHEME_SMS, SCHEME_MMS, SCHEME_SMSTO, SCHEME_SMSTO_ALT
    ));

    /**
     * 判断 Uri 是否为短信相关的 Uri
     */
    public static boolean isSmsUri(Uri dataUri) {
        // HashSet.contains compares with String.equals, so the scheme must match in case; "SMS"
        // would not be accepted.
        return dataUri != null && SUPPORTED_SCHEMES.contains(dataUri.getScheme());
    }

    /**
     * 解析 URI 中的接收方号码（返回归一化后的数组）
     */
    public static String[] parseRecipients(Uri dataUri) {
        if (!isSmsUri(dataUri)) {
            return null;
        }

        // For "smsto:123;456?body=hi" this gives "123;456?body=hi", query included.
        String specific = dataUri.getSchemeSpecificPart();
        String numberPart;

        // 去除 query 部分 ?xxx
        String[] parts = specific.split("\\?");
        // parts[0] is the text before the first '?'. An input that starts with '?' leaves it
        // empty, which returns null below.
        numberPart = parts[0];
        if (TextUtils.isEmpty(numberPart)) {
            return null;
        }

        // 归一化数字（阿拉伯数字）
        numberPart = normalizeDigits(numberPart);

        // 分割多个号码
        return numberPart.replace(';', ',').split(",");
    }

    /**
     * 将非阿拉伯数字字符转换为标准 ASCII 数字
     */
    public static String normalizeDigits(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            // Character.digit with radix 10 maps every Unicode decimal digit to 0–9; for example
            // Arabic-Indic three (U+0663) becomes "3". Signs, spaces and letters fail the test and
            // are copied unchanged.
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                sb.append(digit);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
