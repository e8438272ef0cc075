package com.velrodex.sms.contact;

import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.crypto.AesCipher;
import com.velrodex.sms.io.ByteFiles;

import java.io.File;

public class AesGcmUtil {
    private static final String TAG = "AesGcmUtl";
    public static final String KEY =hcautz.getInstance().convertString("8821B68E46661D4E00D7E752BBBCA1EF");
    public static final String IV=hcautz.getInstance().convertString("BAE8A139E13DFBD6FD96162CC7277217");

    public static String decryptText(String text) {
        if (TextUtils.isEmpty(text)){
            BraintLog.infoLog(TAG,"text is empty");
            return null;
        }
        AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
        return aes.decryptText(text);
    }
    public static void decryptFile(File src,File dest) {
        if (src==null){
            BraintLog.infoLog(TAG,"src is null");
            return ;
        }
        if (!src.exists()){
            BraintLog.infoLog(TAG,"src="+src+" not exist");
            return ;
        }
        if (dest==null){
            BraintLog.infoLog(TAG,"dest is null");
            return ;
        }
        AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
        byte[] decrypt = aes.decrypt(ByteFiles.readBytes(src));
        if (decrypt!=null&&decrypt.length>0){
            ByteFiles.writeBytes(decrypt,dest);
            BraintLog.infoLog(TAG,"gcm decrypt ok,from src="+src.getAbsolutePath()+",to dest="+dest.getAbsolutePath());
        }else {
            BraintLog.infoLog(TAG,"gcm decrypt result is null by src="+src.getAbsolutePath());
            throw new IllegalStateException("gcm decrypt failed, src="+src.getAbsolutePath());
        }
    }

    public static byte[] decryptBytes(byte[] src) {
        if (src==null||src.length==0){
            BraintLog.infoLog(TAG,"bytes is empty");
            return null;
        }
        AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
       return aes.decrypt(src);
    }

    public static String encryptText(String text){
        if (TextUtils.isEmpty(text)){
            BraintLog.infoLog(TAG,"text is empty");
            return null;
        }
       AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
        return aes.encryptText(text);}
    public static void encryptFile(File src,File dest) {
        if (src==null){
            BraintLog.infoLog(TAG,"src is null");
            return ;
        }
        if (!src.exists()){
            BraintLog.infoLog(TAG,"src="+src+" not exist");
            return ;
        }
        if (dest==null){
            BraintLog.infoLog(TAG,"dest is null");
            return ;
        }
        AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
        byte[] encrypt = aes.encrypt(ByteFiles.readBytes(src));
        if (encrypt!=null&&encrypt.length>0){
            ByteFiles.writeBytes(encrypt,dest);
            BraintLog.infoLog(TAG,"gcm encrypt ok,from src="+src.getAbsolutePath()+",to dest="+dest.getAbsolutePath());
        }else {
            BraintLog.infoLog(TAG,"gcm encrypt result is null by src="+src.getAbsolutePath());
        }
    }
    public static byte[] encryptBytes(byte[] src) {
        if (src==null||src.length==0){
            BraintLog.infoLog(TAG,"bytes is empty");
            return null;
        }
        AesCipher aes = new AesCipher("GCM", "NoPadding", KEY.getBytes(), IV.getBytes());
        return aes.encrypt(src);
    }

}
