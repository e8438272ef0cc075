package com.velrodex.sms.crypto;

import android.util.Base64;

import com.velrodex.sms.ui.base.AppLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a given block mode and padding ("GCM", "NoPadding" gives AES/GCM/NoPadding), key and
 * IV. GCM takes the IV with a 128-bit tag. Text is UTF-8, its cipher text Base64 (no wrap).
 * A failed operation answers null.
 */
public class AesCipher {
    private static final String TAG = "AesCipher";
    private final String transformation;
    private final SecretKeySpec key;
    private final AlgorithmParameterSpec params;

    public AesCipher(String mode, String padding, byte[] key, byte[] iv) {
        this.transformation = "AES/" + mode + "/" + padding;
        this.key = new SecretKeySpec(key, "AES");
        this.params = iv == null ? null : ("GCM".equalsIgnoreCase(mode) ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    public String encryptText(String text) {
        byte[] out = encrypt(text.getBytes(StandardCharsets.UTF_8));
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decryptText(String text) {
        byte[] out;
        try {
            out = decrypt(Base64.decode(text, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            AppLog.logMessage(TAG, "decryptText: not base64: " + e);
            return null;
        }
        return out == null ? null : new String(out, StandardCharsets.UTF_8);
    }

    private byte[] run(int opmode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (params == null) {
                cipher.init(opmode, key);
            } else {
                cipher.init(opmode, key, params);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            AppLog.logMessage(TAG, transformation + (opmode == Cipher.ENCRYPT_MODE ? " encrypt" : " decrypt") + " failed: " + e);
            return null;
        }
    }
}
