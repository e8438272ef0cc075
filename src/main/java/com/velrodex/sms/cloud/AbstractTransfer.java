/*
 * Attachment base that pairs its content with a MeetItem record and an enabled flag. Three
 * constructors hand type, cid, name and one content source (DRM content, a Uri or raw bytes) to
 * Attachment and then store the record. The fourth takes only a Uri and leaves cid and name null.
 * Replacing the record calls notifyChanged(true), while toggling enabled changes only the field.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.dom.DomEvent;
import com.velrodex.sms.jo.DrmContent;
import com.velrodex.sms.mms.MmsException;

import java.io.IOException;

public abstract class AbstractTransfer extends Attachment{
    protected MeetItem record;
    /**
     * Starts true; only setEnabled changes it.
     */
    protected boolean enabled =true;
    
    public AbstractTransfer(Context context,String type,String cid,String name,DrmContent content,MeetItem meet)throws IOException{
        super(context, type, cid, name, content);
        this.record = meet;
    }
    
    public AbstractTransfer(Context context,String type,String cid,String name,Uri uri,MeetItem meet) throws MmsException {
        super(context, type, cid, name ,uri);
        this.record = meet;
    }
    
    public AbstractTransfer(Context context,String type,String cid,String name,byte[] data,MeetItem meet) {
        super(context, type, cid, name, data);
        this.record = meet;
    }
    
    public AbstractTransfer(Context context, String type, Uri uri, MeetItem meet) throws MmsException {
        this(context, type, null, null, uri, meet);
    }

    public MeetItem getRecord() {
        return record;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setRecord(MeetItem record) {
        this.record = record;
        notifyChanged(true);
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A presentation event for this item; media that show or play react to it, others ignore it.
     */
    public void handleEvent(DomEvent event) {
    }
}
