package com.velrodex.sms.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.conversation3.ColorItem;

/**
 * Draws one participant's avatar at a given size at once (no Glide): the contact photo, or the
 * name or default avatar the request's settings call for.
 */
public class AvatarRenderer {
    private final Context context;
    private final ParticipantAvatar request;
    private final int width;
    private final int height;

    public AvatarRenderer(Context context, ParticipantAvatar request, int width, int height) {
        this.context = context;
        this.request = request;
        this.width = width;
        this.height = height;
    }

    public Bitmap render() {
        if (request.getAvatarConfig() == null) {
            // The avatar's size travels in the request's ColorItem, as CollageTransform sets it.
            request.setAvatarConfig(new ColorItem(width, height, null));
        }
        return request.loadAvatar(context);
    }
}
