/*
 * Keeps a private MMS attachment as a draft behind the CacheQuery interface. The text to store
 * travels in the ConversationUiState address field; it is written as the first slide's text of a
 * draft under PrivacyMmsProvider.DRAFTS_URI, and the stored URI is recorded back in the UI state.
 * createMessage always writes a fresh draft. updateMessage moves an existing URI into the drafts
 * location and reloads it, or writes a fresh draft when there is none. buildTaskUri returns the
 * parsed URI unless it already points into the drafts location; in that case it deletes that row
 * on a background thread and returns null.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.net.Uri;

import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.cloud.Slide;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.recycle.ConversationUiState;

public class PrivacyAttachmentHelper implements CacheQuery {

    private static final String TAG = "PrivacyContionAttachmentHlper";
    /**
     * Set once by the constructor and returned by getTaskType.
     */
    private int type;

    public PrivacyAttachmentHelper(int type) {
        this.type = type;
    }

    /**
     * Only persists; nothing is sent. Recipients from uiState and mRecipientText go into new
     * headers, the slideshow becomes the PDU body, and MmsUriManager.persist writes it under the
     * drafts URI. After that, sd.sync is called with the same body. MmsException from persist
     * propagates to the caller.
     */
    private Uri sendAttachment(ConversationUiState uiState, Slideshow sd, String mRecipientText) throws MmsException {
        PduHeaders2 headers = new PduHeaders2();
        ConversationUtil.applyRecipients(headers, uiState.getMessageInfo(), mRecipientText);
        Uri uri = null;
        PduBody pb = sd.toPduBody();
        headers.setBody(pb);
        uri = getTaskData().persist(headers, PrivacyMmsProvider.DRAFTS_URI);

        sd.sync(pb);
        return uri;
    }

    /**
     * Copies the text of a single-slide draft back into the UI state's address. Drafts with zero
     * or several slides, or whose first slide has no text, leave the address unchanged. This is
     * the reverse of createMessage and updateMessage, which write the address into slide 0.
     */
    private void applyAttachmentName(ConversationUiState uiState, Slideshow sd) {
        if (sd.size() != 1)
            return;
        Slide is0 = sd.get(0);
        if (!is0.hasText()) {
            return;
        }
        String attName = is0.getTextModel().getText();
        uiState.setAddress(attName);
    }

    @Override
    public void prepareTask(ConversationUiState uiState) {

    }

    @Override
    public Uri buildTaskUri(Context context, ConversationUiState uiState) {
        // A URI whose string starts with the drafts URI is deleted on a new thread, and null is
        // returned. Any other parsed URI, or null, is returned unchanged.
        Uri uri = uiState.getParsedUri();
        if (uri != null && uri.toString().startsWith(PrivacyMmsProvider.DRAFTS_URI.toString())) {
            // Copied to a final local because the anonymous Runnable can capture only effectively
            // final variables, and uri is reassigned below.
            final Uri mm = uri;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QueryHelper.delete(MmsApp.getAppContext(),
                            MmsApp.getAppContext().getContentResolver(), mm, null, null);
                }
            }).start();
            uri = null;
        }
        return uri;
    }

    @Override
    public Slideshow createMessage(ConversationUiState uiState, Slideshow sd, String mRecipientText) {
        try {
            String address = uiState.getAddress();
            sd = ConversationUtil.createTextBodyDraft(MmsApp.getAppContext());
            if (address != null) {
                sd.get(0).getTextModel().setText(address);
            }
            Uri uri = sendAttachment(uiState, sd, mRecipientText);
            uiState.setUriString(uri == null ? "" : uri.toString());
        } catch (MmsException e) {
            AppLog.logInfoError(TAG, e.getMessage(), e);
        }
        return sd;
    }

    @Override
    public void sendScheduledTask(Context context, ConversationUiState uiState, int subId, ScheduledSendInfo sendInfo) {

    }

    @Override
    public Slideshow updateMessage(Context context, ConversationUiState uiState, String mRecipientText, Slideshow sd) {
        Slideshow draft = null;
        try {
            Uri uri = uiState.getParsedUri();
            String address = uiState.getAddress();
            if (uri != null) {
                uri = getTaskData().move(uri, PrivacyMmsProvider.DRAFTS_URI);
                uiState.setUriString(uri == null ? "" : uri.toString());

                draft = Slideshow.createFromUri(MmsApp.getAppContext(), uri);
                applyAttachmentName(uiState, draft);
            } else {
                draft = ConversationUtil.createTextBody(MmsApp.getAppContext());
                if (address != null) {
                    draft.get(0).getTextModel().setText(address);
                }
                uri = sendAttachment(uiState, draft, mRecipientText);
                uiState.setUriString(uri == null ? "" : uri.toString());
            }
        } catch (MmsException e) {
            AppLog.logInfoError(TAG, e.getMessage(), e);
        }
        return draft;
    }

    @Override
    public void sendMmsTask(Context context, ConversationUiState uiState, Slideshow slideshow, PduHeaders2 headers, int subId, ScheduledSendInfo scheduledTaskInfo, AttachmentData attachmentData) {

    }

    @Override
    public int getTaskType() {
        return type;
    }

    @Override
    public MmsUriManager getTaskData() {
        return MmsUriManager.getInstance(MmsApp.getAppContext());
    }
}
