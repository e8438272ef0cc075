/*
 * Holds the string keys for profile fields. Each value equals the name of a ContactProfile field;
 * chatType has no key here.
 */
package com.velrodex.sms.xmpp;

public class ProfileKeys {
    public static final String ALLOW_QUERY_KEY = "allowQuery";
    public static final String MEMO_KEY = "memo";
    public static final String NAME_KEY = "name";
    public static final String JID_KEY = "jid";
    public static final String AVATAR_KEY = "avatar";
    public static final String SIGNATURE_KEY = "signature";
    public static final String BIND_PHONE_NUMBER_KEY = "bindPhoneNumber";
    public static final String BINDED_KEY = "binded";
    public static final String NICKNAME_KEY = "nickname";
}
