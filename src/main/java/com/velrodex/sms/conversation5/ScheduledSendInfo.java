/*
 * Holds one scheduled send (time, picker type and picker values, ids and status) and converts it
 * for storage. The whole object round-trips as JSON through the shared Gson instance via fromJson
 * and getScheduledDraftData. The schedule itself is stored as a string that
 * ScheduledHelper.buildCronExpression builds from time, picker type and picker values; the picker
 * type is put in front, the default time zone id is added after it, and the result goes through
 * hcautz. decodePickerData reads such a string back into pickerType and pickerDatas.
 */
package com.velrodex.sms.conversation5;

import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.notice.ScheduledUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@KM
public class ScheduledSendInfo implements Serializable{
    private long scheduledTime;
    private int cacheMsgId;
    private long customStartScheduledTime;

    private long nextScheduledTime;
    private int scheduledId;
    /**
     * Starts at -1 until setMessageId is called, while the other ids start at 0.
     */
    private int messageId = -1;
    private int pickerType;

    private int status;

    private List<Integer> pickerDatas;
    private String scheduledTimeStr;

    public ScheduledSendInfo() {

    }

    /**
     * Sets picker type 5 and the time only; pickerDatas stays null.
     */
    public ScheduledSendInfo(long scheduledTime) {
        setPickerType(5);
        setScheduledTime(scheduledTime);
    }

    public static ScheduledSendInfo fromJson(String json) {
        return GsonHolder.getGson().fromJson(json, ScheduledSendInfo.class);
    }

    /**
     * Returns "" for null or empty data without calling hcautz. Otherwise the text passed to
     * encrpyt is <pickerType>@<data>@<zoneId>; for example, type 0, data d and zone UTC give
     * 0@d@UTC.
     */
    public String encryptSchedule(String data) {

        if(TextUtils.isEmpty(data)) return "";

        data =  getPickerType()+"@"+data+"@"+ TimeZone.getDefault().getID();
        return hcautz.getInstance().encrpyt(data);
    }

    /**
     * Expects the decrpyt result to split on "@" into at least a type and data, the layout
     * encryptSchedule builds; the zone id after them is not read. Type 4 stores the single value
     * from ScheduledUtil.parseRepeatDays. Types 0 to 3 split the data on spaces and read a comma
     * list from field 1, 4, 2 or 3 respectively. Any other type sets pickerType but leaves
     * pickerDatas empty.
     */
    public void decodePickerData (String data) {
        if(TextUtils.isEmpty(data)) return;
        String[] pickerData = hcautz.getInstance().decrpyt(data).split("@");
        String type = pickerData[0];
        String originData  = pickerData[1];
        pickerType = Integer.valueOf(type);
        pickerDatas = new ArrayList<Integer>();
        if("4".equals(type)) {
            int repeatTime = ScheduledUtil.parseRepeatDays(originData);
            pickerDatas.add(repeatTime);
        } else {
            String[] temp = originData.split(" ");
            String[] strings = null;
            // Example: type 2 with data "a b 1,3 c" picks field 2, "1,3", and stores [1, 3].
            if ("0".equals(type)) {
                strings = temp[1].split(",");
            } else if ("1".equals(type)) {
                strings = temp[4].split(",");
            } else if ("2".equals(type)) {
                strings = temp[2].split(",");
            } else if ("3".equals(type)) {
                strings = temp[3].split(",");
            }
            if (strings == null) return;
            for (int i = 0; i < strings.length; i++) {
                pickerDatas.add(Integer.valueOf(strings[i]));
            }
        }


    }



    public int getCacheMsgId() {
        return cacheMsgId;
    }

    public long getCustomStartScheduledTime() {
        return customStartScheduledTime;
    }

    public int getMessageId() {
        return messageId;
    }
    public long getNextScheduledTime() {
        return nextScheduledTime;
    }

    public List<Integer> getPickerDatas() {
        return pickerDatas;
    }

    public int getPickerType() {
        return pickerType;
    }

    /**
     * Serializes the whole object to JSON, the inverse of fromJson.
     */
    public String getScheduledDraftData(){
        return GsonHolder.getGson().toJson(this);
    }

    public int getScheduledId() {
        return scheduledId;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    /**
     * Rebuilt on every call from the current time, picker type and picker values; nothing is
     * cached.
     */
    public String getScheduledTimeDbData() {
        return encryptSchedule(ScheduledHelper.buildCronExpression(getScheduledTime(), getPickerType(), pickerDatas));
    }

    public String getScheduledTimeStr() {
        return scheduledTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public void setCacheMsgId(int cacheMsgId) {
        this.cacheMsgId = cacheMsgId;
    }

    public void setCustomStartScheduledTime(long customStartScheduledTime) {
        this.customStartScheduledTime = customStartScheduledTime;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setNextScheduledTime(long nextScheduledTime) {
        this.nextScheduledTime = nextScheduledTime;
    }

    public void setPickerDatas(List<Integer> pickerDatas) {
        this.pickerDatas = pickerDatas;
    }

    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

    public void setScheduledId(int scheduledId) {
        this.scheduledId = scheduledId;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setScheduledTimeStr(String scheduledTimeStr) {
        this.scheduledTimeStr = scheduledTimeStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
