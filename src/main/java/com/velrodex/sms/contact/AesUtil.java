package com.velrodex.sms.contact;

import android.text.TextUtils;
import android.util.Base64;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.io.ByteFiles;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = hcautz.getInstance().convertString("97BCAE89245CD3022706AE07FCCAE59D3A3CFB5A03438788");
       public static final String DEFAULT_KEY = hcautz.getInstance().convertString("8821B68E46661D4E00D7E752BBBCA1EF");
    private static final String TAG = "AESUtil";

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptWithDefaultKey(String data) {
        return decrypt(DEFAULT_KEY, data);
    }
    public static String decrypt(String key,String encryptedData) {
        try {
            if (TextUtils.isEmpty(key)){
                key=DEFAULT_KEY;
            }
            // 将输入数据（字符串类型）进行base64转二进制数组
            byte[] decodedData = base64Decode(encryptedData);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedData = cipher.doFinal(decodedData);
            return new String(decryptedData, CHARSET);
        } catch (Exception e) {
            logError("decrypt", e);
            return null;
        }
    }

    public static void decryptFile(String key,File src,File dest) throws Exception {
        ByteFiles.writeBytes(decryptBytes(key,src),dest);
    }
    public static void decryptFileFromPath(String key,String src,String dest) throws Exception {
        ByteFiles.writeBytesToPath(decryptBytes(key,new File(src)),dest);
    }
    public static byte[] decryptBytes(String key,File src) throws Exception {
        try {
            if (TextUtils.isEmpty(key)){
                key=DEFAULT_KEY;
            }
            byte[] encryptedData = ByteFiles.readBytes(src);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return decryptedData;
        } catch (Exception e) {
            logError("decrypt", e);
            throw e;
        }
    }

    public static String encryptWithDefaultKey(String data) {
        return encrypt(DEFAULT_KEY, data);
    }

    public static String encrypt(String key,String data) {
        try {
            if (TextUtils.isEmpty(key)){
                key=DEFAULT_KEY;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encryptedData = cipher.doFinal(data.getBytes(CHARSET));
            return base64Encode(encryptedData);

        } catch (Exception e) {
            logError("encrypt", e);
            return null;
        }
    }

    public static void encryptFile(String key,File src,File dest) throws Exception {
        ByteFiles.writeBytes(encryptBytes(key,src),dest);
    }
    public static void encryptFileFromPath(String key,String src,String dest) throws Exception {
        ByteFiles.writeBytesToPath(encryptBytes(key,new File(src)),dest);
    }
    public static byte[] encryptBytes(String key,File src) throws Exception {
        try {
            if (TextUtils.isEmpty(key)){
                key=DEFAULT_KEY;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(ByteFiles.readBytes(src));}catch (Exception e){
            logError("encrypt", e);
            throw e;
        }
    }

    private static void logError(String tag, Exception e) {
        e.printStackTrace();
        BraintLog.debugLog(TAG, tag + "---->" + e);
    }
}
