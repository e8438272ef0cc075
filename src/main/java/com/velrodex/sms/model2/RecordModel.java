/*
 * Adds nothing to BubbleManager.BubbleInfo: its constructors either build an empty instance or
 * pass a Cursor or JSONObject straight to the matching superclass constructor.
 */
package com.velrodex.sms.model2;

import android.database.Cursor;

import com.velrodex.sms.util.BubbleManager;

import org.json.JSONObject;

public class RecordModel extends BubbleManager.BubbleInfo {
    public RecordModel() {
    }

    public RecordModel(Cursor cursor) {
        super(cursor);
    }

    public RecordModel(JSONObject json) {
        super(json);
    }
}
