/*
 * Shrinks a GIF file to fit the app's maximum MMS size by running a native transcoder at a
 * computed width and retrying at narrower widths until the output file is small enough. The native
 * library is loaded in the static initializer, so it is in place before any transcode call.
 */
package com.velrodex.common;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

public class GifNewTranscoder {
    static {
        // Runs once when the class is initialized; transcodeInternal can only be called after this
        // load succeeds.
        System.loadLibrary("gifns");
    }


    /**
     * Transcodes the gif to a smaller width, retrying with narrower widths
     * until the output is below the size limit.
     */
    public static boolean compressToTargetSize(File src, File dst, int toWidth) {
        // The MMS limit is multiplied by 1024, and the result is the byte count that dst.length()
        // is compared against.
        long size = AppUtils.getMaxMmsSize(AppUtils.getAppContext2()) * 1024;
        // Scales by the square root of the size ratio, treating file size as proportional to pixel
        // area: toWidth 400, limit 307200 bytes and source 1228800 bytes give sqrt(0.25) = 0.5, so
        // width 200.
        int width = (int) (toWidth * (float) Math.sqrt(size / (float) src.length()));
        if(width<=0){
            return false;
        }
        // Rounds down to a multiple of 5, e.g. 203 becomes 200; widths of 5 or less are kept as
        // they are.
        if(width>5){
            width=width/5*5;
        }
        // At most 20 attempts, each 20 pixels narrower than the last; the loop also stops once the
        // width drops to 0 or below.
        int retryCount = 20;
        for (int i = 0; i < retryCount && width > 0; i++) {
            try {
                int code = transcode(src.getPath(), dst.getPath(), width);
                // Only return code 0 counts as a successful transcode; any other code ends the
                // retries with false.
                if (code == 0) {
                    AppLog.logMessage("", "resize to width:" + width + " success");
                    if (dst.length() < size) {
                        AppLog.logDefault("", "resized file size less target size ok!");
                        return true;
                    } else {
                        // The output is still too large, so the next attempt is narrower, e.g. 200
                        // becomes 180.
                        width -= 20;
                        continue;
                    }
                } else {
                    AppLog.logEverywhere("", "transcode gif failed,with code:" + code);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
        return false;
    }

    public static int transcode(String src, String dst, int width) {
        return transcodeInternal(src, dst, width);
    }

    public static native int transcodeInternal(String src, String dst, int width);
}
