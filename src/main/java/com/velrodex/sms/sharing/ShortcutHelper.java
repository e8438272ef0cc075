/*
 * Publishes up to four conversations as long-lived dynamic shortcuts in the app's share-target
 * category. publishShortcuts loads up to twenty conversations whose background column is 0 and
 * skips those with thread id -1 and group ones. For each remaining conversation it builds a
 * shortcut whose intent uses the EntryActivity action. clearShortcuts removes every dynamic
 * shortcut of the app.
 */
package com.velrodex.sms.sharing;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.PersistableBundle;

import androidx.core.app.Person;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.Conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortcutHelper {

    private final static int MAX_SHORTCUTS = 20;

    private static final String SHARE_TARGET_CATEGORY = "com.velrodex.sms.category.SHARE_TARGET";

    public final static String CONVERSATION_CID = "cid";
    public final static String CONVERSATION_THREADID = "threadid";
    public final static String CONVERSATION_PHONES = "phones";


    private static List<Conversation> loadConversations() {
        List<Conversation> conversations = new ArrayList<>();

        // Ordered by avatar, theme and pinned columns descending; the MAX_SHORTCUTS limit rides on
        // the sort-order string and takes effect only if the provider puts that string into its
        // SQL as given.
        String order = MessageDatabaseHelper2.ConversationColumns.CONVERSATION_AVATAR + " desc,"
                + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THEME + " desc,"
                + MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc" + " limit " + MAX_SHORTCUTS;

        Cursor cursor = null;
        ContentResolver contentResolver = MmsApp.getAppContext().getContentResolver();
        try {
            cursor = contentResolver.query(MessageProvider.CONVERS_URI,
                    null, MessageDatabaseHelper2.ConversationColumns.CONVERSATION_BACKGROUND + "=0", null, order);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        final Conversation c = new Conversation(cursor);
                        conversations.add(c);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // Errors are printed and whatever was read before the failure is returned; an empty
            // list leads publishShortcuts to add no shortcuts.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversations;
    }


    public static void publishShortcuts(Context context) {
        ArrayList<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        Set<String> categories = new HashSet<>();
        categories.add(SHARE_TARGET_CATEGORY);

        for (Conversation info : loadConversations()) {
            if (info.getThread_id() == -1 || info.isGroup()) {
                continue;
            }
            Bitmap bitmap = ConvAvatarUtil.getMiddleAvatarBitmap(MmsApp.getAppContext(), info.getSenderIds(), info.getPhones());
            String lable = info.getNames();
            long cid = info.get_id();
            long threadid = info.getThread_id();
            String address = info.getPhones();

            Intent intent = new Intent();
            intent.setAction("com.velrodex.sms.ui.EntryActivity");
            // CLEAR_TOP means that if the target activity is already in the task, the activities
            // above it are closed rather than a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The thread_id extra carries the conversation id cid, while stockThreadId carries the
            // thread id.
            intent.putExtra("thread_id", cid);
            intent.putExtra("address", address);
            intent.putExtra("stockThreadId", threadid);

            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putLong(CONVERSATION_CID, cid);
            persistableBundle.putString(CONVERSATION_PHONES, address);
            persistableBundle.putLong(CONVERSATION_THREADID, threadid);

            // The id joins cid, thread id and address with commas, e.g. cid 7, thread 42, address
            // "12345" gives "7,42,12345"; publishing an id that already exists updates that
            // shortcut.
            String shortcutid = cid + "," + threadid + "," + address;

            IconCompat icon = IconCompat.createWithBitmap(bitmap);

            final ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, shortcutid)
                    .setShortLabel(lable)
                    .setIcon(icon)
                    .setIntent(intent)
                    .setLongLived(true)
                    .setCategories(categories)
                    .setPerson(new Person.Builder().setName(lable).build());

            shortcuts.add(builder.build());
            // Only the first four usable conversations in query order become shortcuts, though up
            // to twenty are loaded.
            if (shortcuts.size() >= 4) {
                break;
            }
        }

        // Shortcuts are added, not replaced, so shortcuts from an earlier call remain unless
        // clearShortcuts runs first or their ids are reused.
        ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts);
    }

    public static void clearShortcuts(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }
}
