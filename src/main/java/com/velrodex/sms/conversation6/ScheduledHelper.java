/*
 * Turns a message draft plus a ScheduledSendInfo into a stored scheduled task and its cached
 * message, and holds the helpers this needs. scheduleMmsTask and scheduleSmsTask read the draft,
 * resolve the conversation id, and work out the next run time from the encoded repeat data. They
 * then fill a ScheduleTask and an MmsMessage and hand both to saveAndSend. saveAndSend stores the
 * task, links and replaces the cached message, updates or dispatches the stored scheduled row by
 * action, and asks ScheduleReceiver to plan the next run. The remaining methods build cron
 * patterns, copy parts between the two MmsPart types, look up a stored row and delete a reminder.
 */
package com.velrodex.sms.conversation6;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.ui.base.AppLog;
import it.sauronsoftware.cron4j.Predictor;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.conversation5.ConversationDraft;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.task.MmsMessage;
import com.velrodex.sms.task.ScheduleTask;
import com.velrodex.sms.task.TaskStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduledHelper {
    private static final String TAG="ConversationScheduledHelper";
    /**
     * Copies each part field by field into the message-package type, and _data takes the part's
     * uri as well. Null or empty input returns null rather than an empty list.
     */
    public static List<com.velrodex.sms.message.MmsPart> toScheduledParts(List<com.velrodex.sms.conversation.MmsPart> mmsParts){
        if(mmsParts==null||mmsParts.size()==0)
            return null ;
        List<com.velrodex.sms.message.MmsPart> mmsParts1=new ArrayList<>();
        for(com.velrodex.sms.conversation.MmsPart mmsPart:mmsParts){
            com.velrodex.sms.message.MmsPart part1=new com.velrodex.sms.message.MmsPart();
            part1.setCl(mmsPart.getCl());
            part1.setCt(mmsPart.getCt());
            part1.setUri(mmsPart.getUri());
            part1.setPage(mmsPart.getPage());
            part1.setText(mmsPart.getText());
            part1.setDur(mmsPart.getDur());
            part1.setLayout(mmsPart.getLayout());
            part1.set_data(mmsPart.getUri());
            part1.setMid(mmsPart.getMid());
            part1.setCid(mmsPart.getCid());
            mmsParts1.add(part1);
        }
        return mmsParts1;
    }
    /**
     * Runs three steps in order: delete the scheduled task, delete the cached message, then reset
     * the cached message's task id to 0. An exception stops the remaining steps and is only
     * logged, so a failure can leave the later records in place.
     */
    public static void deleteReminderMessage(Context context, int scheduledId, int messageId, int cacheMessageId, int cid){
        try {
            ScheduledUtil.deleteTask(context, (long) scheduledId);
            AppLog.logDefault(TAG, "deleteReminderMessage delete scheduled task success scheduledId：" + scheduledId);
            TaskStore.deleteMessage( cacheMessageId);
            AppLog.logDefault(TAG, "deleteReminderMessage delete scheduled task message success taskMsgId： " + cacheMessageId);
            new TaskActionImpl().updateCacheTaskId(messageId, cid, 0);
            AppLog.logDefault(TAG, "deleteReminderMessage update cache message taskid  success mid: " + messageId + " cid: " + cid);
        } catch (Exception e) {
            AppLog.logEverywhere(TAG, "delete error!");
            e.printStackTrace();
        }
    }
    /**
     * Puts the current time in hex after a "T"; for example, 255 ms gives "Tff". Two calls in the
     * same millisecond give the same id.
     */
    private static String generateTaskId() {
        return "T" + Long.toHexString(System.currentTimeMillis());
    }

    /**
     * Returns "*" for null or empty input, so the cron field matches any value. Otherwise, for
     * example, [1, 3] is built as "1,3," and the trailing comma is removed to give "1,3".
     */
    public static String joinIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null && ids.size()>0) {
            for (Integer id : ids) {
                builder.append(id);
                builder.append(",");
            }
            return builder.deleteCharAt(builder.length() - 1).toString();
        }
        return "*";
    }
    public static com.velrodex.sms.conversation5.ScheduleTask getHcScheduledMode(Context context,int scheduledId){
        // A value of -1 means no stored schedule; a missing row also yields null.
        if(scheduledId==-1) {
            AppLog.logDefault(TAG, "getHcScheduledModeByScheduledid scheduledId fail");
            return null ;
        }
        Uri uri = ContentUris.withAppendedId(HcSysProvider.SCHEDULED_MESSAGE_URI, scheduledId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // Only the first row is read, since the id appended to the uri selects a single scheduled
        // message.
        if (cursor != null && cursor.moveToFirst()) {
            return new com.velrodex.sms.conversation5.ScheduleTask(cursor);
        }
        return null ;
    }
    public static String buildCronExpression(long scheduledTime, int repeatType, List<Integer> data) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduledTime);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (repeatType) {
            case 0:
                builder.append(minute);
                builder.append(" ");
                builder.append(joinIds(data));
                builder.append(" * * *");
                break;
            case 1:
                builder.append(minute);
                builder.append(" ");
                builder.append(hour);
                builder.append(" * * ");
                builder.append(joinIds(data));
                break;
            case 2:
                builder.append(minute);
                builder.append(" ");
                builder.append(hour);
                builder.append(" ");
                builder.append(joinIds(data));
                builder.append(" * *");
                break;
            case 3:
                builder.append(minute);
                builder.append(" ");
                builder.append(hour);
                builder.append(" ");
                builder.append(day);
                builder.append(" ");
                builder.append(joinIds(data));
                builder.append(" *");
                break;
            case 4:
                builder.append(minute);
                builder.append(" ");
                builder.append(hour);
                builder.append(" ");
                // data must hold at least one value here; only its first value is used, as the
                // step between days.
                builder.append("*/" + data.get(0));
                builder.append(" * *");
                break;
        }
        return builder.toString();
    }
    /**
     * Default entry for MMS drafts, starting with attempts 1.
     */
    public static void scheduleMms(ConversationDraft draft, ScheduledSendInfo scheduledItem, int status, int action){
        scheduleMmsTask(draft,scheduledItem,status,action, 1);
    }

    public static void scheduleMmsTask(ConversationDraft draft, ScheduledSendInfo scheduledItem, int status, int action, int attempts){
        // A null draft is ignored, and scheduledItem must be non-null.
        if(draft==null) return;
        int subId=scheduledItem.getMessageId();
        int taskMsgId=scheduledItem.getCacheMsgId();
        String[] address = draft.getAddresses2();
        String target=draft.getBodyText();
        String mid=draft.getExtraInfo();
        String subject = draft.getSubject();
        long m_size=draft.getM_size();
        long exp=draft.getExp();
        // readStatus 2 (message type 1 plus one) selects task type 2 and adds the subject and
        // multipart header fields below.
        int readStatus = draft.getMsgType2() + 1;
        int enabled=draft.getExtraId();
        // With no usable conversation id on the draft, the id is looked up from the draft's extra
        // info; if nothing is found it stays as read.
        if(enabled<=0&&!TextUtils.isEmpty(mid)){
            Conversation conversation=ContentTypes.findConversation(mid, false);
            if(conversation!=null){
                enabled=conversation.get_id();
            }
        }
        int scheduledId= scheduledItem.getScheduledId();
        long time=scheduledItem.getScheduledTime();
        String extraInfo=scheduledItem.getScheduledTimeDbData();
        int taskType=(readStatus==2)?2:1;
        // State 2 marks a repeating schedule (encoded repeat data present), and state 1 marks a
        // one-off.
        int repeatEnabled=!TextUtils.isEmpty(extraInfo)? 2:1;
        long nextRun;
        if(!TextUtils.isEmpty(extraInfo)){
            // The decoded text holds a type and a value separated by "@". It must contain the
            // separator, or items[1] is out of bounds. Type "4" carries a list of repeat days; any
            // other type carries a cron pattern.
            String decString=hcautz.getInstance().decrpyt(extraInfo);
            String[] items = decString.split("@");
            if(("4").equals(items[0])) {
                long customTime = ScheduledUtil.alignNextTime(time, ScheduledUtil.parseRepeatDays(items[1]));
                nextRun=customTime;
            }else {
                // The next match is counted from now, unlike the SMS path, which may start from a
                // later custom start time.
                Predictor cron = new Predictor(items[1]);
                nextRun = cron.nextMatchingTime();
            }
        }else {
            // A one-off task runs at its scheduled time.
            nextRun=time;
        }
        // Derived from the same values that go into the task, and stored as its extra data.
        String extrData =ScheduledUtil.computeHash(taskType,repeatEnabled,address,extraInfo,time,target,null);

        ScheduleTask  scheduleTask=new ScheduleTask();
        scheduleTask.setTaskId(scheduledId);
        scheduleTask.setStartTime(time);
        scheduleTask.setEnabled(enabled);
        scheduleTask.setResult(1);
        scheduleTask.setExtraInfo(extraInfo);
        scheduleTask.setNumber(target);
        scheduleTask.setType(taskType);
        scheduleTask.setLabel(ScheduledUtil.joinAddresses(address));
        scheduleTask.setEndTime(0);
        scheduleTask.setRepeatUntil(System.currentTimeMillis());
        scheduleTask.setNextRun(nextRun);
        scheduleTask.setAttempts(attempts);
        scheduleTask.setState(repeatEnabled);
        scheduleTask.setExtraData(extrData);
        // The retries field carries the cached message id, which saveAndSend reads back with
        // getRetries, just as it reads the conversation id back from enabled.
        scheduleTask.setRetries(taskMsgId);


        MmsMessage mmsMessage=new MmsMessage();
        if(readStatus==2){
            mmsMessage.setSubject(subject);
            mmsMessage.setMessageType(0x80);
            mmsMessage.setDeliveryTime(m_size);
            mmsMessage.setSubjectCharset(0x6a);
            mmsMessage.setContentType("application/vnd.wap.multipart.related");
            mmsMessage.setTransactionId(generateTaskId());
            mmsMessage.setMmsVersion(0x12);
        }
        // The sim slot carries the id from scheduledItem.getMessageId(). saveAndSend deletes the
        // stored message with that id, unless it is -1, before saving this one.
        mmsMessage.setSimSlot(subId);
        mmsMessage.setAddress(target);
        mmsMessage.setTimestamp(System.currentTimeMillis());
        mmsMessage.setStatus(status);
        mmsMessage.setDate(exp);
        mmsMessage.setPriority(4);
        mmsMessage.setReadStatus(readStatus);
        // Parts are converted to the message-package type; with no parts this is null.
        mmsMessage.setParts(ScheduledHelper.toScheduledParts(draft.getParts()));
        mmsMessage.setMessageId(draft.getExtraInfo());
        saveAndSend(mmsMessage,scheduleTask,action,attempts);
    }
    /**
     * Default entry for SMS drafts, starting with attempts 0.
     */
    public static void scheduleSms( ConversationDraftData draft,ScheduledSendInfo scheduledItem,int status, int action){
        scheduleSmsTask(draft,scheduledItem,status,action,0);
    }
    public static void scheduleSmsTask( ConversationDraftData draft,ScheduledSendInfo scheduledItem,int status, int action,int attempts){
        if(draft==null) return;
        int subId=scheduledItem.getMessageId();
        int taskMsgId=scheduledItem.getCacheMsgId();
        String[] address = draft.getAddresses();
        String target=draft.getMsgBody();
        String mid=draft.getAddress3();
        String subject = draft.getSubject();
        long m_size=draft.getM_size();
        long exp=draft.getExp();
        int readStatus = draft.getMsg_type() + 1;
        int enabled=draft.getThreadId();
        if(enabled<=0&&!TextUtils.isEmpty(mid)){
            Conversation conversation=ContentTypes.findConversation(mid, false);
            if(conversation!=null){
                enabled=conversation.get_id();
            }
        }
        int scheduledId= scheduledItem.getScheduledId();
        long time=scheduledItem.getScheduledTime();
        String extraInfo=scheduledItem.getScheduledTimeDbData();
        // Custom start time: it can shift the search start for the next run and is stored on the
        // task as its send time.
        long sendTime=scheduledItem.getCustomStartScheduledTime();
        int taskType=(readStatus==2)?2:1;
        int repeatEnabled=!TextUtils.isEmpty(extraInfo)? 2 : 1;

        long nextRun;
        if(!TextUtils.isEmpty(extraInfo)){
            String decString=hcautz.getInstance().decrpyt(extraInfo);
            String[] items = decString.split("@");
            if("4".equals(items[0])){
                // Type "4" day lists are aligned using the scheduled time, the custom start and
                // the current time together.
                long customTime= ScheduledUtil.calcNextRepeatTime(time, sendTime, System.currentTimeMillis(), ScheduledUtil.parseRepeatDays(items[1]));
                nextRun=customTime;
            }else {
                long now=System.currentTimeMillis();
                // A future custom start moves the cron search start forward, so the first run is
                // the first match after it; a past or zero start is ignored.
                if(sendTime>0&&sendTime>now){
                    now=sendTime;
                }
                Predictor cron = new Predictor(items[1],now);
                nextRun = cron.nextMatchingTime();
            }
        }else {
            nextRun=time;
        }
        String extrData =ScheduledUtil.computeHash(taskType,repeatEnabled,address,extraInfo,time,target,null);

        ScheduleTask  scheduleTask=new ScheduleTask();
        scheduleTask.setTaskId(scheduledId);
        scheduleTask.setStartTime(time);
        scheduleTask.setEnabled(enabled);
        scheduleTask.setResult(1);
        scheduleTask.setExtraInfo(extraInfo);
        scheduleTask.setNumber(target);
        scheduleTask.setType(taskType);
        scheduleTask.setLabel(ScheduledUtil.joinAddresses(address));
        scheduleTask.setEndTime(0);
        scheduleTask.setRepeatUntil(System.currentTimeMillis());
        scheduleTask.setNextRun(nextRun);
        scheduleTask.setAttempts(attempts);
        scheduleTask.setState(repeatEnabled);
        scheduleTask.setExtraData(extrData);
        scheduleTask.setRetries(taskMsgId);
        scheduleTask.setSendTime(sendTime);

        MmsMessage mmsMessage=new MmsMessage();

        mmsMessage.setAddress(target);
        if(readStatus==2){
            mmsMessage.setSubject(subject);
            mmsMessage.setMessageType(0x80);
            mmsMessage.setDeliveryTime(m_size);
            mmsMessage.setSubjectCharset(0x6a);
            mmsMessage.setContentType("application/vnd.wap.multipart.related");
            mmsMessage.setTransactionId(generateTaskId());
            mmsMessage.setMmsVersion(0x12);
        }
        mmsMessage.setSimSlot(subId);
        mmsMessage.setTimestamp(System.currentTimeMillis());
        mmsMessage.setStatus(status);
        mmsMessage.setDate(exp);
        mmsMessage.setPriority(4);
        mmsMessage.setReadStatus(readStatus);
        // Parts are taken over as they are, without the conversion used on the MMS path.
        mmsMessage.setParts(draft.getParts());
        mmsMessage.setMessageId(draft.getAddress3());
        saveAndSend(mmsMessage,scheduleTask,action,attempts);
    }
    /**
     * Stores the task and message, then acts on the stored row. If saving the task yields no
     * positive id, it returns before storing the message or planning a run.
     */
    public static void saveAndSend(MmsMessage mmsMessage,ScheduleTask scheduleTask,int action,int attempts){
        int enabled=scheduleTask.getEnabled();
        int taskMsgId=scheduleTask.getRetries();
        int scheduledId= TaskStore.saveTask(scheduleTask);
        if(scheduledId<=0) {
            AppLog.logDefault(TAG, "sendScheduledBaseMessage saveScheduledTask faile");
            return;
        }
        // The message's box type holds the new task id, which links the message to its task.
        mmsMessage.setBoxType(scheduledId);
        int subId = mmsMessage.getSimSlot();
        if (subId != -1)
            TaskStore.deleteMessage(subId);
        TaskStore.saveMessage(mmsMessage);
        // Reads back the stored row so the changes below apply to what was saved. If the row is
        // missing, only the next-run planning still happens.
        com.velrodex.sms.conversation5.ScheduleTask scheduledMode=getHcScheduledMode(MmsApp.getAppContext(),scheduledId);
        TaskActionImpl taskAction=new TaskActionImpl();
        // For a reminder, attempts 2 only writes the task id onto the cached message. Other
        // attempt values update the stored task with the conversation id, cached message id and
        // attempts.
        if(action==2){//reminder
            if(scheduledMode!=null){
                scheduledMode.setCid(enabled);
                scheduledMode.setCacheMid(taskMsgId);
                scheduledMode.setAttempts(attempts);
                if(attempts==2){
                    taskAction.updateCacheTaskId(taskMsgId,enabled,scheduledId);
                    AppLog.logDefault(TAG, "sendScheduledBaseMessage add reminder update cache message cacheMid: " + taskMsgId + " cid: " + enabled + "scheduledID: " + scheduledId);
                }else {
                    taskAction.updateTask(scheduledMode);
                }
            }
        }else {
            // For other actions the row is passed to handleReceived, and the cached message id and
            // conversation id are sent on as a pair.
            if(scheduledMode!=null) {
                scheduledMode.setCid(enabled);
                scheduledMode.setAttempts(attempts);
                taskAction.handleReceived(scheduledMode);
                new MessageActionHandler().sendIntPair(taskMsgId, enabled);
            }
        }
        // Runs after every successful save, whichever action was taken.
        ScheduleReceiver.scheduleNextRun(MmsApp.getAppContext());

    }
}
