package com.velrodex.sms.tp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.conversation.pushmsg.OperatordataAdapter;
import com.velrodex.sms.ui.conversation.pushmsg.PushData;
import com.velrodex.sms.ui.conversation.pushmsg.TeamPushMsgMode;
import com.velrodex.sms.ui.conversation.pushmsg.TeamPushTypeAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The team's pushed notices (new or updated theme, app update, guide) that arrive as the data of a
 * push thread row: a TeamPushMsgMode JSON object (id, type, data required). Rows it recognises are
 * remembered by their id, which the message item keeps as its custom content (the topic code).
 */
public final class PushMsgManager {
    public static final PushMsgManager INSTANCE = new PushMsgManager();

    private static final String TAG = "PushMsgManager";

    private final Map<String, TeamPushMsgMode> modes = new ConcurrentHashMap<>();
    private final JsonAdapter<TeamPushMsgMode> adapter = new Moshi.Builder()
            .add(new TeamPushTypeAdapter())
            .add(new OperatordataAdapter())
            .build()
            .adapter(TeamPushMsgMode.class);

    private PushMsgManager() {
    }

    /** Parses the row data; a recognised mode is remembered under its id. Null when it is no mode. */
    private TeamPushMsgMode parse(String data) {
        if (TextUtils.isEmpty(data) || !data.trim().startsWith("{")) {
            return null;
        }
        try {
            TeamPushMsgMode mode = adapter.fromJson(data);
            if (mode != null) {
                modes.put(String.valueOf(mode.getId()), mode);
            }
            return mode;
        } catch (Exception e) {
            AppLog.logDefault(TAG, "not a push mode: " + e.getMessage());
            return null;
        }
    }

    public boolean isCustomMessage(String data) {
        return parse(data) != null;
    }

    /** The topic code of the row's mode (its id), or null when the data is no mode. */
    public String getCustomContent(String data) {
        TeamPushMsgMode mode = parse(data);
        return mode == null ? null : String.valueOf(mode.getId());
    }

    public TeamPushMsgMode findMode(String topicCode) {
        if (TextUtils.isEmpty(topicCode)) {
            return null;
        }
        return modes.get(topicCode);
    }

    /** A list snippet that is a push mode's data. */
    public boolean isPushText(String text) {
        return parse(text) != null;
    }

    /** The text a list row shows for a push mode: its title, else its content. */
    public String extractText(String text) {
        TeamPushMsgMode mode = parse(text);
        if (mode == null) {
            return text;
        }
        PushData data = mode.getData();
        return TextUtils.isEmpty(data.getTitle()) ? data.getContent() : data.getTitle();
    }

    /**
     * Themes open their store page by name; an app update opens its download link (else the app's
     * store page); a guide or other notice opens its link.
     */
    public void openPushMode(Context context, TeamPushMsgMode mode) {
        if (context == null || mode == null) {
            return;
        }
        PushData data = mode.getData();
        UpdateType type = mode.getType();
        if (type == UpdateType.NEWTHEME || type == UpdateType.UPDATETHEME) {
            Router.getInstance().openUrl(context, data.getSkinName());
            return;
        }
        String url = data.getActionUrl();
        if (type == UpdateType.APPUPDATE) {
            url = !TextUtils.isEmpty(data.getDownloadUrl()) ? data.getDownloadUrl()
                    : "market://details?id=" + context.getPackageName();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logDefault(TAG, "no activity for " + url);
        }
    }
}
