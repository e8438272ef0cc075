package com.velrodex.nextsms.views;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's protection library, whose class of this name is not part of the source.
 * It decodes nothing: every hidden-text lookup (a1, convertString, decrypt, decode, getXString ...)
 * hands the encoded text back as it is, so keys stay distinct and consistent; encrypt-like calls
 * hand back their input. Sign-in, membership and licence checks always answer "no", and the
 * account queries return no account. The file calls compress with GZIP and answer 0 on success,
 * with the key unused.
 */
public class hcautz {

    private static final hcautz INSTANCE = new hcautz();

    private hcautz() {
    }

    public static hcautz getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String a1(String text) {
        return text;
    }

    public String convertString(String text) {
        return text;
    }

    public String decrypt(String text) {
        return text;
    }

    public String decryptString(String text) {
        return text;
    }

    public String decode(String text) {
        return text;
    }

    public String decodeString(String text) {
        return text;
    }

    public String getXString(String text) {
        return text;
    }

    public String decrpyt(String text) {
        return text;
    }

    public String decrpytByKey(String text, String key) {
        return text;
    }

    public String encrpyt(String text) {
        return text;
    }

    public String encrpytUrl(String text) {
        return text;
    }

    public String encryptByKey(String text, String key) {
        return text;
    }

    /** Same as the String-key form, for callers holding the key as bytes. */
    public String decrpytByKey(String text, byte[] key) {
        return text;
    }

    public String encryptByKey(String text, byte[] key) {
        return text;
    }

    public byte[] lpsr0(byte[] name, int nameLength, byte[] password, int passwordLength) {
        byte[] out = new byte[passwordLength];
        System.arraycopy(password, 0, out, 0, passwordLength);
        return out;
    }

    /**
     * No pinyin table: "-1" tells the callers to keep the character as it is.
     */
    public String chitoSimpleFirst(String text) {
        return "-1";
    }

    public String chitoSimpleFull(String text) {
        return "-1";
    }

    public String chitoSimpleIncludeCode(String text, boolean withCode) {
        return text;
    }

    public boolean isLogined(Context context) {
        return false;
    }

    public boolean isVipMember(Context context) {
        return false;
    }

    public boolean checkAppAUTZ(Context context, String feature) {
        return false;
    }

    public boolean userInfoVerify(String account, String password) {
        return false;
    }

    public boolean userAUTZVerify(String imei, String imsi, String account, String grantInfo,
                                  String key, String mac) {
        return false;
    }

    public String getMac() {
        return "";
    }

    public String getUserLoginInfo(String account, String password, String imei, String imsi) {
        return "";
    }

    public String getUserLoginInfo2(String account, String imei, String imsi) {
        return "";
    }

    public String getUserSignInfo(String account, String imei, String imsi) {
        return "";
    }

    public int compressFile(String source, String target) {
        return copy(source, target, true);
    }

    public int compressFileByKey(String key, String source, String target) {
        return copy(source, target, true);
    }

    public int deCompressfile(String source, String target) {
        return copy(source, target, false);
    }

    public int deCompressFileByKey(String key, String source, String target) {
        return copy(source, target, false);
    }

    private static int copy(String source, String target, boolean compress) {
        try (InputStream in = compress ? new FileInputStream(source)
                : new GZIPInputStream(new FileInputStream(source));
             OutputStream out = compress ? new GZIPOutputStream(new FileOutputStream(target))
                     : new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
