/*
 * Builds origin strings by joining a fixed prefix with a pack, channel, mood or recommendation
 * identifier, and parses pack ids, channel ids and mood names back out of them. valid is the check
 * that Tracker reaches by reflection: a non-null origin passes when getContainerId matches one of
 * the prefixes in originPrefixes or OriginParser.parse returns a non-null result.
 */
package com.fenravio.library;

import androidx.annotation.Keep;

import com.fenravio.library.api.model.Pack;
import com.velrodex.sms.ContainerId;
import com.velrodex.sms.OriginParser;
import com.velrodex.sms.OriginPrefixSet;

import java.util.Set;

public class InsertionOrigin {
    public static final String packPrefix = "sticker_pack_";
    public final static String channelPrefix = "channel_";
    public final static String moodPrefix = "emotion_";
    public final static String recommendationPrefix = "recommend_";
    /**
     * getContainerId walks this set in its own iteration order, and the first prefix that matches
     * wins.
     */
    private static Set<String> originPrefixes = new OriginPrefixSet();

    private InsertionOrigin() {
    }

    @Keep
    public static String forPack(Pack pack) {
        return forPack(pack.id);
    }

    @Keep
    public static String forPack(int packId) {
        return packPrefix + packId;
    }

    @Keep
    public static String forChannel(int channelId) {
        return channelPrefix + channelId;
    }

    @Keep
    public static String forMood(String mood) {
        return moodPrefix + mood;
    }

    @Keep
    public static String forRecommendation(String sessionId) {
        return recommendationPrefix + sessionId;
    }

    @Keep
    public static Integer getPackId(String origin) {
        Integer packId = null;
        // Example: "sticker_pack_42" gives 42, while "sticker_pack_x" or a number beyond int range
        // gives null through the caught NumberFormatException; a null origin throws.
        if (origin.startsWith(packPrefix)) {
            try {
                packId = Integer.parseInt(origin.substring(packPrefix.length()));
            } catch (NumberFormatException e) {
            }
        }
        return packId;
    }

    @Keep
    public static Integer getChannelId(String origin) {
        Integer channelId = null;
        if (origin.startsWith(channelPrefix)) {
            try {
                channelId = Integer.parseInt(origin.substring(channelPrefix.length()));
            } catch (NumberFormatException e) {
            }
        }
        return channelId;
    }

    @Keep
    public static String getMoodName(String origin) {
        return origin.startsWith(moodPrefix) ? origin.substring(moodPrefix.length()) : null;
    }

    @Keep
    public static boolean valid(String origin) {
        return origin != null && !(ContainerId.NONE == getContainerId(origin) && OriginParser.parse(origin) == null);
    }

    @Keep
    public static ContainerId getContainerId(String origin) {
        for (String prefix : originPrefixes) {
            if (origin.startsWith(prefix)) {
                // The type drops the prefix's last character, so a matching prefix such as
                // "channel_" would split "channel_7" into "channel" and "7".
                return new ContainerId(origin.substring(0, prefix.length() - 1), origin.substring(prefix.length()));
            }
        }
        return ContainerId.NONE;
    }
}
