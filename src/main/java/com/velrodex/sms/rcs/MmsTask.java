/*
 * Describes one MMS send or download job and converts it to and from WorkManager Data, so it can
 * be queued and later rebuilt as an Intent inside the worker. toData copies the task id, the type
 * name, the target component class and three intent extras (message URI, the int under
 * TaskBundle.KEY_TYPE, and a transaction type) into Data under MmsWorker keys. SEND tasks also
 * carry a nonzero SRS flag. intentFromData reverses this and resolves the component by class name
 * against the application context. A missing int extra becomes -1 on both sides, and a missing URI
 * becomes null.
 */
package com.velrodex.sms.rcs;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.rcsp.SRS;

import java.util.UUID;

public class MmsTask {

    public enum TaskType {
        SEND,
        DOWNLOAD
    }
    private final String taskId;
    private final TaskType taskType;
    /**
     * This intent is the source of everything toData writes. It must be non-null before toData
     * runs, because its component and extras are read directly.
     */
    private Intent intent;
    /**
     * This count lives only in memory. toData does not write it into Data, so it does not survive
     * queuing.
     */
    private int attemptCount;


    public MmsTask(String taskId,TaskType taskType,Intent intent) {
        this.taskId = taskId;
        this.taskType = taskType;

        this.intent = intent;
    }

    /**
     * Each factory call creates a fresh random UUID, so two tasks built from the same intent still
     * get distinct ids and distinct WorkManager tags.
     */
    public static MmsTask createDownloadTask(Intent intent){
        return new MmsTask(UUID.randomUUID().toString(), TaskType.DOWNLOAD,intent);
    }
    public static MmsTask createSendTask(Intent intent){
        return new MmsTask(UUID.randomUUID().toString(), TaskType.SEND,intent);
    }

    private static Intent buildDownloadIntent(final Data inputData){
        try {


            Intent intent=new Intent();
            // With no stored class name, the intent has no component. A Class.forName failure is
            // caught below, and the method then returns null.
            if (inputData.getString(MmsWorker.KEY_COMPONENT_CLASS)!=null){
                String className = inputData.getString(MmsWorker.KEY_COMPONENT_CLASS);
                Context appContext = MmsApp.getAppContext();
                intent.setClass(appContext, Class.forName(className));
            }



            intent.putExtra(TaskBundle.KEY_URI, inputData.getString(MmsWorker.KEY_URI));
            // The int stored under MmsWorker.KEY_SUB_ID goes back under TaskBundle.KEY_TYPE,
            // mirroring what toDataForDownload wrote.
            intent.putExtra(TaskBundle.KEY_TYPE, inputData.getInt(MmsWorker.KEY_SUB_ID,-1));
            intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, inputData.getInt(MmsWorker.KEY_EXTRA_INT,-1));


            return intent;

        }catch (Exception exception){
            // Any failure, such as an unknown class name, returns null without logging.
            // buildSendIntent prints the stack trace instead.
            return null;
        }

    }

    private static Intent buildSendIntent(final Data inputData){
        try {

            Intent intent=new Intent();
            if (inputData.getString(MmsWorker.KEY_COMPONENT_CLASS)!=null){
                String className = inputData.getString(MmsWorker.KEY_COMPONENT_CLASS);
                Context appContext = MmsApp.getAppContext();
                intent.setClass(appContext, Class.forName(className));
            }
            // An absent flag reads as 0, which matches toDataForSend leaving out zero values.
            intent.putExtra(SRS.CONFIG_KEY_D, inputData.getInt(MmsWorker.KEY_SRS_FLAG,0));
            intent.putExtra(TaskBundle.KEY_URI, inputData.getString(MmsWorker.KEY_URI));
            intent.putExtra(TaskBundle.KEY_TYPE, inputData.getInt(MmsWorker.KEY_SUB_ID,-1));
            intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, inputData.getInt(MmsWorker.KEY_EXTRA_INT,-1));


            return intent;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }


    private  Data toDataForDownload(){
        Data.Builder builder = new Data.Builder();
        builder.putString(MmsWorker.KEY_TASK_ID, taskId);
        // The type is stored by its enum name so that intentFromData can restore it with
        // TaskType.valueOf.
        builder.putString(MmsWorker.KEY_TASK_TYPE, getTaskType().name());

        if (intent.getComponent()!=null){
            String className = intent.getComponent().getClassName();
            builder.putString(MmsWorker.KEY_COMPONENT_CLASS,className);
        }
        builder.putString(MmsWorker.KEY_URI, intent.getStringExtra(TaskBundle.KEY_URI));
        builder.putInt(MmsWorker.KEY_SUB_ID, intent.getIntExtra(TaskBundle.KEY_TYPE,-1));
        builder.putInt(MmsWorker.KEY_EXTRA_INT, intent.getIntExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE,-1));
        return builder.build();
    }
    public static Intent intentFromData( Data data) {
        String taskId = data.getString(MmsWorker.KEY_TASK_ID);
        String taskTypeValue = data.getString(MmsWorker.KEY_TASK_TYPE);
        // Data without an id or a type gives null. An unknown type name makes valueOf throw
        // IllegalArgumentException instead of returning null.
        if (taskId == null || taskTypeValue == null) {
            return null;
        }

        TaskType taskType = TaskType.valueOf(taskTypeValue);
        if (taskType == TaskType.SEND) {
            return buildSendIntent(data);
        } else if (taskType == TaskType.DOWNLOAD) {
          return buildDownloadIntent(data);
        }
        return null;
    }

    private Data toDataForSend() {
        Data.Builder builder = new Data.Builder();
        builder.putString(MmsWorker.KEY_TASK_ID, taskId);
        builder.putString(MmsWorker.KEY_TASK_TYPE, getTaskType().name());

        if (intent.getComponent()!=null){
            String className = intent.getComponent().getClassName();
            builder.putString(MmsWorker.KEY_COMPONENT_CLASS,className);
        }

       // Only a nonzero flag is stored, so a zero flag and an absent one both come back as 0.
       if (intent.getIntExtra(SRS.CONFIG_KEY_D,0)!=0){
           builder.putInt(MmsWorker.KEY_SRS_FLAG,intent.getIntExtra(SRS.CONFIG_KEY_D,0));
       }

        builder.putString(MmsWorker.KEY_URI, intent.getStringExtra(TaskBundle.KEY_URI));
        builder.putInt(MmsWorker.KEY_SUB_ID, intent.getIntExtra(TaskBundle.KEY_TYPE,-1));
        builder.putInt(MmsWorker.KEY_EXTRA_INT, intent.getIntExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE,-1));


        return builder.build();
    }
    public String getTaskId() {
        return taskId;
    }


    public TaskType getTaskType() {
        return taskType;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public Data toData() {
        // SEND data differs from DOWNLOAD data only by the optional SRS flag; every other key is
        // shared.
        if (taskType==TaskType.SEND){
            return toDataForSend();
        }else if(taskType==TaskType.DOWNLOAD) {
            return toDataForDownload();
        }else {
            return null;
        }

    }

    public void incrementAttemptCount() {
        attemptCount++;
    }
}
