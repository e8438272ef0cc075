/*
 * Builds the message path strings from a lazily created singleton. Each getter passes the /message
 * segment through addAppPrefix from BasePath and adds a fixed subpath. It then appends /name only
 * when the given value is non-empty. getWearLogPath reuses the phone-request builder with the name
 * wearlog.
 */
package com.velrodex.sms.wear;

import android.text.TextUtils;

public final class MessagePath extends BasePath {
    private static MessagePath INSTANCE;


    public static final String MESSAGE_PATH = "/message";

    public static MessagePath getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessagePath();
        }
        return INSTANCE;
    }

    private MessagePath() {
    }

    @Override
    protected String getPathSegment() {
        return MESSAGE_PATH;
    }

    public String getPartFilePath(String name) {
        final StringBuilder builder = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike, so both skip the suffix; for example, a
        // gives prefix(/message)/partfile/a, while null gives prefix(/message)/partfile.
        if (!TextUtils.isEmpty(name)) {
            builder.append('/').append(name);
        }
        return addAppPrefix(getPathSegment()) + "/partfile" + builder.toString();
    }

    public String getHistoryMsgPath(String threadId) {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(threadId)) {
            builder.append('/').append(threadId);
        }
        return addAppPrefix(getPathSegment()) + "/historymsg" + builder.toString();
    }

    public String getPhoneRequestFilePath(String name) {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append('/').append(name);
        }
        return addAppPrefix(getPathSegment()) + "/phoneRequestFile" + builder.toString();
    }

    /**
     * Resolves to the phone request file path with /wearlog appended.
     */
    public String getWearLogPath() {
        return getPhoneRequestFilePath("wearlog");
    }

    public String getUpdateMsgPath(String threadId) {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(threadId)) {
            builder.append('/').append(threadId);
        }
        return addAppPrefix(getPathSegment()) + "/updatemsg" + builder.toString();
    }
}
