package com.velrodex.sms.media;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The media content types an MMS may carry (image, audio, video). Each call returns a new list the
 * caller may extend.
 */
public class MimeTypes {
    private static final String[] IMAGE_TYPES = {"image/jpeg", "image/jpg", "image/gif", "image/png",
            "image/vnd.wap.wbmp", "image/x-ms-bmp", "image/bmp"};
    private static final String[] AUDIO_TYPES = {"audio/aac", "audio/amr", "audio/amr-wb", "audio/imelody",
            "audio/mid", "audio/midi", "audio/mp3", "audio/mp4", "audio/mpeg3", "audio/mpeg", "audio/mpg",
            "audio/x-mid", "audio/x-midi", "audio/x-mp3", "audio/x-mpeg3", "audio/x-mpeg", "audio/x-mpg",
            "audio/3gpp", "audio/x-wav", "application/ogg"};
    private static final String[] VIDEO_TYPES = {"video/3gpp", "video/3gpp2", "video/h263", "video/mp4"};

    public static ArrayList<String> getImageTypes() {
        return new ArrayList<String>(Arrays.asList(IMAGE_TYPES));
    }

    public static ArrayList<String> getAudioTypes() {
        return new ArrayList<String>(Arrays.asList(AUDIO_TYPES));
    }

    public static ArrayList<String> getVideoTypes() {
        return new ArrayList<String>(Arrays.asList(VIDEO_TYPES));
    }
}
