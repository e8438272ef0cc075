/*
 * Supplies direct-share targets to the system share sheet on Android M and later.
 * onGetChooserTargets reads a capped number of conversations from the app's provider and skips
 * those with thread id -1 and group ones. Each remaining conversation becomes a ChooserTarget with
 * its names as title and its middle-size avatar as icon. The target carries an extras bundle and
 * points at LaunchConversationActivity.
 */
package com.velrodex.sms.sharing;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class ConversationChooserService extends ChooserTargetService {

    public final static String CONVERSATION_CID = "cid";
    public final static String CONVERSATION_THREADID = "threadid";
    public final static String CONVERSATION_PHONES = "phones";

    /**
     * Row cap for loadConversations, carried as a limit clause inside the sort-order string.
     */
    int cov_limit = 20;


    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName componentName, IntentFilter intentFilter) {
        ComponentName self = new ComponentName(getPackageName(), LaunchConversationActivity.class.getCanonicalName());

        List<ChooserTarget> targets = new ArrayList<>();
        for (Conversation info : loadConversations()) {
            // A thread id of -1 or a group conversation yields no target, so the list can hold
            // fewer than cov_limit entries.
            if (info.getThread_id() == -1 || info.isGroup()) {
                continue;
            }
            Bitmap bitmap = ConvAvatarUtil.getMiddleAvatarBitmap(MmsApp.getAppContext(), info.getSenderIds(), info.getPhones());
            Bundle bundle = new Bundle();
            // These extras reach LaunchConversationActivity when the target is chosen.
            bundle.putInt(CONVERSATION_CID, info.get_id());
            bundle.putLong(CONVERSATION_THREADID, info.getThread_id());
            bundle.putString(CONVERSATION_PHONES, info.getPhones());

            // Every target gets the same score of 1, so this code ranks none above another.
            ChooserTarget target = new ChooserTarget(info.getNames(), Icon.createWithBitmap(bitmap), 1f, self, bundle);
            targets.add(target);
        }

        return targets;
    }


    private List<Conversation> loadConversations() {
        List<Conversation> conversations = new ArrayList<>();

        // Sorted by avatar, then theme, then pinned flag, each descending; the trailing limit
        // takes effect only if the provider passes the order text into its SQL unchanged.
        String order = MessageDatabaseHelper2.ConversationColumns.CONVERSATION_AVATAR + " desc,"
                + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THEME + " desc,"
                + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc" + " limit " + cov_limit;

        Cursor cursor = null;
        ContentResolver contentResolver = MmsApp.getAppContext().getContentResolver();
        try {
            cursor = contentResolver.query(MessageProvider.CONVERS_URI,
                    null, null, null, order);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        final Conversation c = new Conversation(cursor);
                        conversations.add(c);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // Any failure while querying or reading is only printed; the conversations read so far
            // are still returned, and the finally block closes the cursor either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversations;
    }
}
