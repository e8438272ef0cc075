package com.velrodex.sms;

/**
 * The container an inserted sticker came from, as InsertionOrigin reads it from an origin string:
 * its kind (the origin's prefix without the trailing '_', such as "sticker_pack") and its id or name.
 * NONE stands for an origin with no known prefix.
 */
public final class ContainerId {

    public static final ContainerId NONE = new ContainerId(null, null);

    public final String type;
    public final String id;

    public ContainerId(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
