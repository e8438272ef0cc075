/*
 * Declares the steps a scheduled-send handler provides for a conversation screen. These are:
 * preparing from the UI state; creating, updating and sending a scheduled MMS slideshow; building
 * its uri; and sending a scheduled task with an action and ScheduledSendInfo.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.net.Uri;

import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.recycle.ConversationUiState;

public interface ScheduledTaskHandler {
    int getTaskType();
    void prepareTask(ConversationUiState uiState);
    void sendMmsTask(Context context,ConversationUiState uiState, Slideshow slideshow, PduHeaders2 headers, int type, ScheduledSendInfo scheduledSendInfo, AttachmentData otherAttachment);
    Slideshow createMessage(ConversationUiState uiState, Slideshow slideshow, String address);
    Uri buildTaskUri(Context context, ConversationUiState uiState);
    /**
     * Receives the previous slideshow and returns the one to use after the update.
     */
    Slideshow updateMessage(Context context, ConversationUiState uiState, String address, Slideshow oldSlideShow);
    Object getTaskData();
    void sendScheduledTask(Context context, ConversationUiState uiState, int action, ScheduledSendInfo scheduledSendInfo);
}
