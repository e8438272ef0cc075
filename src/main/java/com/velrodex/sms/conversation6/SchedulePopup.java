/*
 * Shows an anchored popup for a scheduled message and lets the user pause or restart it, open its
 * details, or delete it. showPopup loads the schedule row through queryScheduleRecord, which
 * caches it in scheduleRecord, and loadScheduledSms then copies that row into scheduledSms. The
 * click handlers later read and update both cached fields, not values captured when the popup was
 * built. Pausing and restarting go through ScheduledUtil, and the flipped status is then persisted
 * with TaskActionImpl.updateStatus. The popup is shown 50 ms after it is built, and dismiss clears
 * popupWindow so that a pending show is skipped.
 */
package com.velrodex.sms.conversation6;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.AnchorPopup;

public class SchedulePopup {
    private Context context;
    /**
     * Current popup: set by showPopup, cleared by dismiss, and checked by the delayed show so that
     * a dismissed popup is never displayed.
     */
    private AnchorPopup popupWindow;
    /**
     * Rebuilt by every successful loadScheduledSms call; the status click handler reads and
     * updates it at click time.
     */
    private ScheduledSendInfo scheduledSms;
    /**
     * Last row read by queryScheduleRecord; a failed query leaves the previous record in place,
     * because the field is assigned only on success.
     */
    private ScheduleTask scheduleRecord;

    public SchedulePopup(Context context) {
        this.context = context;
    }

    /**
     * Pauses the task through ScheduledUtil, shows toast kind 3 and persists scheduleRecord with
     * whatever status it holds at this moment.
     */
    private void cancelSchedule(Context context, int scheduledId) {
        ScheduledUtil.pauseTask(context, scheduledId);
        ScheduledUtil.showScheduleToast(context, 3);
        new TaskActionImpl().updateStatus(scheduleRecord);
    }

    /**
     * Restarts the task with the given message text and shows toast kind 4; unlike cancelSchedule,
     * it persists nothing itself.
     */
    private void resendSchedule(Context context, int scheduledId, String text) {
        ScheduledUtil.restartTask(context, scheduledId, text);
        ScheduledUtil.showScheduleToast(context, 4);
    }

    /**
     * Closes the popup if it is showing and drops the reference.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        this.popupWindow = null;
    }

    public ScheduleTask getScheduleRecord() {
        return this.scheduleRecord;
    }

    public ScheduledSendInfo getScheduledSms() {
        return this.scheduledSms;
    }

    /**
     * Reads the row through queryScheduleRecord and builds a fresh scheduledSms from it; when no
     * row comes back it returns null and keeps the old scheduledSms.
     */
    public ScheduledSendInfo loadScheduledSms(int scheduleId) {
        ScheduleTask record = queryScheduleRecord(scheduleId);
        if (record == null) {
            return null;
        }
        long time = record.getScheduledTime();
        this.scheduledSms = new ScheduledSendInfo();
        this.scheduledSms.setScheduledTime(time);
        this.scheduledSms.setNextScheduledTime(record.getNextScheduledTime());
        this.scheduledSms.setStatus(record.getStatus());
        this.scheduledSms.setScheduledId(record.getScheduledId());
        this.scheduledSms.decodePickerData(record.getEncryptedBody());
        this.scheduledSms.setMessageId(record.getMessageId());
        this.scheduledSms.setCacheMsgId(record.getCacheMsgId());
        this.scheduledSms.setCustomStartScheduledTime(record.getCustomStartScheduledTime());
        // Schedule type 1 forces picker type 5, which showPopup treats as having no next send
        // time: it hides the subtitle and the status button.
        if (record.getScheduleType() == 1) {
            this.scheduledSms.setPickerType(5);
        }
        // The third argument is true only for picker type 3, and the type used here is the one
        // after the override above.
        this.scheduledSms.setScheduledTimeStr(DateTimePickerHelper.formatTimeText(this.scheduledSms.getPickerType(), time, this.scheduledSms.getPickerType() == 3));
        return this.scheduledSms;
    }

    /**
     * Queries the single row at SCHEDULED_MESSAGE_URI with scheduleId appended and caches it in
     * scheduleRecord; any exception is printed and yields null.
     */
    public ScheduleTask queryScheduleRecord(int scheduleId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(HcSysProvider.SCHEDULED_MESSAGE_URI, scheduleId), null, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The cursor is available to ScheduleTask only during construction, because finally
            // closes it before the record is used.
            this.scheduleRecord = new ScheduleTask(cursor);
            return this.scheduleRecord;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the popup views. When a listener is given, it loads the schedule for messageItem,
     * fills in the title and the next-send subtitle, wires the buttons and shows the popup at
     * anchor after 50 ms. With a null listener, or when no schedule row is found, the popup is
     * created and stored but never shown.
     */
    public void showPopup(final MessageRecyclerAdapter.MessageActionListener listener, final MessageItem messageItem, final View anchor) {
        ImageButton editBtn;
        ImageView deleteBtn;
        View contentView = LayoutInflater.from(this.context).inflate(ResourceIds.layout.scheduled_popup_layout, null, false);
        this.popupWindow = new AnchorPopup(this.context, contentView);
        // Handlers dismiss this captured instance, which stays usable even after dismiss() has
        // nulled popupWindow.
        final AnchorPopup popup = this.popupWindow;
        TextView titleView = (TextView) contentView.findViewById(ResourceIds.id.schedu_popup_title);
        TextView subTitleView = (TextView) contentView.findViewById(ResourceIds.id.schedu_popup_subtitle);
        editBtn = (ImageButton) contentView.findViewById(ResourceIds.id.schedu_popup_edit_btn);
        ImageView statusBtn = (ImageView) contentView.findViewById(ResourceIds.id.schedu_popup_status_btn);
        deleteBtn = (ImageView) contentView.findViewById(ResourceIds.id.schedu_popup_delete_btn);
        statusBtn.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.string.dr_ic_schedu_pop_starus));
        statusBtn.setBackgroundResource(ResourceIds.drawable.ripple_oval_selector);
        editBtn.setBackgroundResource(ResourceIds.drawable.ripple_oval_selector);
        deleteBtn.setBackgroundResource(ResourceIds.drawable.ripple_oval_selector);
        deleteBtn.setImageResource(ResourceIds.drawable.ic_send_close);
        if(listener!=null) {
            final int scheduleId = messageItem.getScheduleId();
            ScheduledSendInfo info = loadScheduledSms(scheduleId);
            if (info == null) {
                return;
            }
            String title = DateTimePickerHelper.getRepeatDescription(this.context, info);
            if (info.getPickerType() == 5) {
                subTitleView.setVisibility(View.GONE);
                statusBtn.setVisibility(View.GONE);
            } else {
                subTitleView.setText(this.context.getString(ResourceIds.string.scheduled_nextsend_time_str, DateTimePickerHelper.formatScheduledTime(0, info.getNextScheduledTime())));
            }
            titleView.setText(title);
            // Selected exactly when the status is 1, the status that the click handler pauses.
            statusBtn.setSelected(info.getStatus() == 1);
            boolean canDelete = false;
            ScheduleTask record = getScheduleRecord();
            if (record != null) {
                // type and date are messageItem.cid and the item's message id cast to int; both go
                // to deleteReminderMessage together with the record's own message id.
                final int type = messageItem.cid;
                final int date = (int) messageItem.getMessageId();
                final int messageId = record.getMessageId();
                // Deletion is offered only when the record's send state is 2; otherwise the button
                // is hidden even though its listener is still set.
                if (record.getSendState() == 2) {
                    canDelete = true;
                }
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        ScheduledHelper.deleteReminderMessage(SchedulePopup.this.context, scheduleId, date, messageId, type);
                        ScheduleHelper.notifyScheduleChange(SchedulePopup.this.context);
                    }
                });
            }
            // 0 and 8 are View.VISIBLE and View.GONE; without a record the button stays hidden.
            deleteBtn.setVisibility(canDelete ? 0 : 8);
            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Reads the shared fields at click time, so it acts on the schedule most
                    // recently loaded by this instance.
                    int scheduledId = SchedulePopup.this.scheduledSms.getScheduledId();
                    int currentStatus = SchedulePopup.this.scheduledSms.getStatus();
                    // Status 1 pauses the task and flips to 2, and status 2 restarts it with the
                    // body passed through hcautz.decrpyt and flips to 1. Both the
                    // ScheduledSendInfo and the record are updated, so a later click sees the new
                    // state. Any other status is written back unchanged.
                    if (currentStatus == 1) {
                        SchedulePopup.this.cancelSchedule(SchedulePopup.this.context, scheduledId);
                        SchedulePopup.this.scheduledSms.setStatus(2);
                        SchedulePopup.this.scheduleRecord.setStatus(2);
                    } else if (currentStatus == 2) {
                        SchedulePopup.this.resendSchedule(SchedulePopup.this.context, scheduledId, hcautz.getInstance().decrpyt(SchedulePopup.this.scheduleRecord.getEncryptedBody()));
                        SchedulePopup.this.scheduledSms.setStatus(1);
                        SchedulePopup.this.scheduleRecord.setStatus(1);
                    }
                    // Persists the record's status after either branch.
                    new TaskActionImpl().updateStatus(SchedulePopup.this.scheduleRecord);
                }
            });
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        // Passes the cached record, which is the one loaded when the popup was
                        // built unless a later load on this instance has replaced it.
                        listener.showDetail(messageItem, SchedulePopup.this.getScheduleRecord());
                    }
                }
            });
            // Deferred by 50 ms on a Handler bound to the calling thread's looper; a dismiss()
            // during that gap nulls popupWindow and cancels the show.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SchedulePopup.this.popupWindow != null) {
                        SchedulePopup.this.popupWindow.show(anchor, AnchorPopup.DEFAULT_POSITION);
                    }
                }
            }, 50);
        }

    }
}
