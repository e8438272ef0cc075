package com.velrodex.sms.wear2;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.GsonFactory;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes what the watch asks for into files under the app's data folder, which
 * IncomingRequestService then sends to the watch: a copy of the message database (exportDb) and
 * one conversation's messages as JSON (exportHistory). Each returns the file's path, or null
 * when nothing could be written.
 */
public class WearDbExporter {
    private static final String TAG = "WearDbExporter";

    public static String exportDb() {
        File db = new File(AppPaths.getDatabasesDir(MmsApp.getAppContext()), MessageDatabaseHelper2.DATABASE_NAME);
        File target = new File(AppPrefs.getAppDataPath(), MessageDatabaseHelper2.DATABASE_NAME + ".wear");
        if (!db.exists() || !CommonUtils.ensureParentDirectory(target.getPath()) || !CommonUtils.copyFile(db, target)) {
            AppLog.logMessage(TAG, "exportDb failed: " + db);
            return null;
        }
        return target.getPath();
    }

    /**
     * The last count messages of conversation conversationId dated before beforeTime, oldest
     * first.
     */
    public static String exportHistory(int conversationId, long beforeTime, int count) {
        List<Message2> messages = new ArrayList<>();
        for (Message2 message : ContentTypes.queryMessages(String.valueOf(conversationId), -1)) {
            if (message.getDate() < beforeTime) {
                messages.add(message);
            }
        }
        if (count > 0 && messages.size() > count) {
            messages = messages.subList(messages.size() - count, messages.size());
        }
        File target = new File(AppPrefs.getAppDataPath(), "wear_history_" + conversationId + ".json");
        if (!CommonUtils.ensureParentDirectory(target.getPath())) {
            return null;
        }
        try (FileWriter writer = new FileWriter(target)) {
            writer.write(GsonFactory.newGson().toJson(messages));
        } catch (Exception e) {
            AppLog.logMessage(TAG, "exportHistory failed: " + e);
            return null;
        }
        return target.getPath();
    }
}
