package com.velrodex.sms.restore;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BackupRecordHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * The record of one restore (of any restore type), carried in the service intent and written to the backup record
 * table (type 3, a restore) when the restore ends. The selection map holds the restored parts
 * under "sms", "pbox", "task" and "settings".
 */
public class RestoreRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int RECORD_TYPE_RESTORE = 3;

    private HashMap<String, Object> selection;
    private boolean sameDevice;
    private boolean fileMode;
    private String sourceName;
    private String url;
    private int result;
    private long recordId = -1;

    public static RestoreRecord create(HashMap<String, Object> selection, BackUpRestoreService.OperationType type) {
        RestoreRecord record = new RestoreRecord();
        record.selection = selection;
        return record;
    }

    public void setSameDevice(boolean sameDevice) {
        this.sameDevice = sameDevice;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setFileMode(boolean fileMode) {
        this.fileMode = fileMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Inserts the record. Without a selection map (a whole restore) every part counts as restored.
     */
    public void save() {
        recordId = BackupRecordHelper.getInstance(MmsApp.getAppContext()).insertRecord(result, new Date().getTime(),
                RECORD_TYPE_RESTORE, isSelected("sms"), isSelected("pbox"), isSelected("task"), isSelected("settings"),
                null, sourceName, null, fileMode, sameDevice);
    }

    private boolean isSelected(String key) {
        return selection == null || selection.containsKey(key);
    }
}
