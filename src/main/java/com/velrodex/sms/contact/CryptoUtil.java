/*
 * Wraps outgoing SMS text and attachment bytes in an encrypted form, and unwraps incoming ones,
 * but only for contacts that NetUtil marks as encrypted. Every public method passes the same gates
 * in the same order: it checks the peer, reads the confirmed local phone, derives a shared key
 * from both pkeys, and falls back as soon as any step yields nothing. Text is tagged with
 * MSG_PREFIX and bytes with FILE_HEADER_BYTES. The decrypt methods recognise data only by those
 * same markers, so both sides must keep them in step. Each successful encrypt or decrypt records
 * its own stats event.
 */
package com.velrodex.sms.contact;

import android.text.TextUtils;

import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppUtils;

import java.util.Arrays;

public class CryptoUtil {
    private static final String TAG = "CryptoUtil";

    public static final boolean ENABLED = DebugUtil.CHECK_ENABLED;

    /**
     * 加密文本前缀
     */
    public static final String MSG_PREFIX = "hc*#";
    /**
     * 加密文件头
     */
    public static final String FILE_HEADER = "hce";
    /**
     * 加密文件头二进制
     */
    public static final byte[] FILE_HEADER_BYTES = FILE_HEADER.getBytes();

    /**
     * 根据两个用户的pkey生成相同的key
     */
    private static String createMd5Key(final String fromAddress, final String toAddress) {
        // Returns null when either phone has no pkey, and every caller treats that as a reason to
        // skip encryption or decryption.
        String fk = NetUtil.getPkeyByPhone(fromAddress);
        String tk = NetUtil.getPkeyByPhone(toAddress);
        if (TextUtils.isEmpty(fk) || TextUtils.isEmpty(tk)) {
            BraintLog.infoLog(TAG, "encrypt msg from key or to key is null");
            return null;
        }
        // Sorting makes the key independent of direction, so sender and receiver derive the same
        // value: pkeys "b" and "a" hash "a;b" on both sides.
        String[] keys = {fk, tk};
        Arrays.sort(keys);
        String md5Key = AppUtils.md5Hex(keys[0] + ";" + keys[1]);
        BraintLog.infoLog(TAG, "encrypt msg from " + fromAddress + ",to " + toAddress + ",create a md5 key");
        return md5Key;
    }

    /**
     * Every fallback (peer not encrypted, no local phone, no shared key) returns the input
     * unchanged, so the caller always gets sendable text; only the full path returns MSG_PREFIX
     * followed by AesMsgUtil's output.
     */
    public static String encryptMsg(final String msg, final String toAddress) {
        if (!NetUtil.isEncryptedByPhone(toAddress)) {
            BraintLog.infoLog(TAG, "msg encrypt false,no need encrypt");
            return msg;
        }
        String fromAddress = NetUtil.getConfirmPhone(AppUtils.getAppContext());
        if (TextUtils.isEmpty(fromAddress)) {
            BraintLog.infoLog(TAG, "encrypt msg local phone is null");
            return msg;
        }
        String md5Key = createMd5Key(fromAddress, toAddress);
        BraintLog.infoLog(TAG, "encrypt msg from " + fromAddress + ",to " + toAddress + ",create a md5 key");
        if (TextUtils.isEmpty(md5Key)) {
            BraintLog.infoLog(TAG, "encrypt md5Key is null");
            return msg;
        }
        String en = AesMsgUtil.encryptText(msg);
        BraintLog.infoLog(TAG, "encrypt msg encrypt text to be:" + en);
        StatsReporter.recordEvent(446);
        return CryptoUtil.MSG_PREFIX + en;
    }

    /**
     * Unlike encryptMsg, every fallback here returns null instead of the input, so a null result
     * means no encryption took place.
     */
    public static byte[] encryptBytes(byte[] bytes, final String toAddress) {
        if (!NetUtil.isEncryptedByPhone(toAddress)) {
            BraintLog.infoLog(TAG, "msg encrypt false,no need encrypt");
            return null;
        }
        String fromAddress = NetUtil.getConfirmPhone(AppUtils.getAppContext());
        if (TextUtils.isEmpty(fromAddress)) {
            BraintLog.infoLog(TAG, "encrypt part local phone is null");
            return null;
        }
        String md5Key = createMd5Key(fromAddress, toAddress);
        BraintLog.infoLog(TAG, "encrypt part from " + fromAddress + ",to " + toAddress + ",create a md5 key");
        if (TextUtils.isEmpty(md5Key)) {
            BraintLog.infoLog(TAG, "encrypt md5Key is null");
            return null;
        }
        byte[] enBytes = AesMsgUtil.encryptBytes(bytes);
        BraintLog.infoLog(TAG, "encrypt bytes src(" + bytes.length + ") to en(" + enBytes.length + ")");

        // The output is the header followed by the ciphertext: a 3-byte header plus 16 encrypted
        // bytes gives a 19-byte array with the header at indexes 0 to 2, and decryptBytes strips
        // exactly this prefix.
        byte[] merge = new byte[enBytes.length + FILE_HEADER_BYTES.length];
        System.arraycopy(FILE_HEADER_BYTES, 0, merge, 0, FILE_HEADER_BYTES.length);
        System.arraycopy(enBytes, 0, merge, FILE_HEADER_BYTES.length, enBytes.length);
        BraintLog.infoLog(TAG, "merge en(" + enBytes.length + ") and fix(" + FILE_HEADER_BYTES.length + ") to merge(" + merge.length + ")");
        StatsReporter.recordEvent(448);
        //存储加密头
        return merge;
    }

    /**
     * A message that does not start with MSG_PREFIX passes through unchanged, so plain text from
     * an encrypted contact still reads. The empty check runs after the peer check, so a null msg
     * from a non-encrypted peer comes back as null, while from an encrypted peer it becomes "".
     */
    public static String decryptMsg(final String msg, final String fromAddress) {
        if (!NetUtil.isEncryptedByPhone(fromAddress)) {
            BraintLog.infoLog(TAG, "msg encrypt false,no need decrypt");
            return msg;
        }
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String result;
        if (msg.startsWith(MSG_PREFIX)) {
            BraintLog.infoLog(TAG, "decrypt msg match start with " + MSG_PREFIX);
            // Removes the marker before decryption, so "hc*#XYZ" leaves "XYZ".
            String de = msg.substring(MSG_PREFIX.length());
            String toAddress = NetUtil.getConfirmPhone(AppUtils.getAppContext());
            if (TextUtils.isEmpty(toAddress)) {
                BraintLog.infoLog(TAG, "decrypt msg local phone is null");
                return msg;
            }
            String md5Key = createMd5Key(fromAddress, toAddress);
            BraintLog.infoLog(TAG, "decrypt msg from " + fromAddress + ",to " + toAddress + ",create a md5 key");
            if (TextUtils.isEmpty(md5Key)) {
                BraintLog.infoLog(TAG, "decrypt md5Key is null");
                return msg;
            }
            result = AesMsgUtil.decryptText(de);
            BraintLog.infoLog(TAG, "decrypt msg decrypt text:" + msg);
            StatsReporter.recordEvent(447);
        } else {
            result = msg;
            BraintLog.infoLog(TAG, "decrypt msg no match");
        }
        return result;
    }

    /**
     * Returns null whenever no decryption happened, and that includes data that lacks the
     * FILE_HEADER marker.
     */
    public static byte[] decryptBytes(byte[] bytes, final String fromAddress) {
        if (!NetUtil.isEncryptedByPhone(fromAddress)) {
            BraintLog.infoLog(TAG, "msg encrypt false,no need decrypt");
            return null;
        }
        String toAddress = NetUtil.getConfirmPhone(AppUtils.getAppContext());
        if (TextUtils.isEmpty(toAddress)) {
            BraintLog.infoLog(TAG, "decrypt part local phone is null");
            return null;
        }
        String md5Key = createMd5Key(fromAddress, toAddress);
        BraintLog.infoLog(TAG, "decrypt part from " + fromAddress + ",to " + toAddress + ",create a md5 key");
        if (TextUtils.isEmpty(md5Key)) {
            BraintLog.infoLog(TAG, "decrypt md5Key is null");
            return null;
        }

        // Reads three bytes by index, so bytes must be non-null and at least three long. The count
        // is fixed at three to match FILE_HEADER, and both sides use the platform default charset.
        byte[] header = new byte[]{bytes[0], bytes[1], bytes[2]};
        if (!FILE_HEADER.equals(new String(header))) {
            BraintLog.infoLog(TAG, "not hc encrypt file,no need to decrypt");
            return null;
        }

        // Copies everything after the header: a 19-byte input yields the 16 bytes handed to
        // AesMsgUtil.decryptBytes.
        byte[] enBytes = new byte[bytes.length - FILE_HEADER_BYTES.length];
        System.arraycopy(bytes, FILE_HEADER_BYTES.length, enBytes, 0, enBytes.length);
        BraintLog.infoLog(TAG, "split bytes en1(" + enBytes.length + ") from en(" + bytes.length + ")");
        byte[] deBytes = AesMsgUtil.decryptBytes(enBytes);
        BraintLog.infoLog(TAG, "decrypt bytes en1(" + enBytes.length + ") to de(" + deBytes.length + ")");
        StatsReporter.recordEvent(449);
        return deBytes;
    }
}
