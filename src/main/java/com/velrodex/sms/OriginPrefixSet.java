package com.velrodex.sms;

import com.fenravio.library.InsertionOrigin;

import java.util.LinkedHashSet;

/**
 * The prefixes that InsertionOrigin builds origin strings from (pack, channel, mood, recommendation).
 */
public class OriginPrefixSet extends LinkedHashSet<String> {

    public OriginPrefixSet() {
        add(InsertionOrigin.packPrefix);
        add(InsertionOrigin.channelPrefix);
        add(InsertionOrigin.moodPrefix);
        add(InsertionOrigin.recommendationPrefix);
    }
}
