/*
 * Saves and updates a conversation's draft as an MMS through PduPersister, keeping the draft's URI
 * in the uri string of ConversationUiState. buildTaskUri deletes a draft already stored in the MMS
 * draft box and clears that URI. createMessage saves a fresh text-body draft. updateMessage either
 * moves an existing message back into the draft box and reloads it, or saves the cached or a new
 * slideshow. The prepare and send hooks do nothing here.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.hn.i;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.recycle.ConversationUiState;

public class ConversationAttachmentHelper implements CacheQuery {
    private static final String LOG_TAG = "ConversationAttachentHelper";
    private final static boolean FLAG_ENABLED = true;
    private final static boolean FLAG_DISABLED = !FLAG_ENABLED;
    /**
     * Holds the task type given to the constructor; getTaskType returns it unchanged.
     */
    private int sessionIndex;

    public ConversationAttachmentHelper(int taskType) {
        sessionIndex = taskType;
    }


    /**
     * Copies the address into the UI state only when the slideshow has exactly one part and that
     * part has an address part. In every other case the state is left unchanged.
     */
    private void applySingleAttachmentData(ConversationUiState uiState, Slideshow cachedData) {

        if (cachedData.size() != 1) {
            return;
        }
        MmsPart part = cachedData.get(0);
        if (!part.hasAddressPart())
            return;
        uiState.setAddress(part.getAddressPart().getAddress());
    }


    @Override
    public void prepareTask(ConversationUiState uiState) {

    }

    @Override
    public Uri buildTaskUri(Context context, ConversationUiState uiState) {
        if (uiState.getUriString() != null) {
            // Only a draft stored in the MMS draft box is deleted here.
            if (uiState.getUriString().startsWith(Telephony.Mms.Draft.CONTENT_URI.toString())) {
                ConversationUtil.sendDeleteMessageAction(uiState.getParsedUri(), null, null);
                // Besides the delete action, a background job is started with the draft's
                // subscription id. The stored URI is then cleared so the same draft is not deleted
                // twice.
                BackgroundWorkerService.startActionWithId("action_delete_draft", uiState.getSubscriptionId());
                uiState.setUriString(null);
            }
        }
        return uiState.getParsedUri();
    }

    @Override
    public Slideshow createMessage(ConversationUiState uiState, Slideshow cacheData, String address) {

        try {
            Slideshow newDraft = ConversationUtil.createTextBodyDraft(MmsApp.getAppContext());

            // The UI state's address is written into the new draft before saving, so the stored
            // draft carries it.
            if (uiState.getAddress() != null)
                newDraft.get(0).getAddressPart().setAddress(uiState.getAddress());
            Uri uri = ConversationUtil.saveDraftMms(newDraft, (PduPersister) getTaskData(), uiState.getMessageInfo(), address);
            uiState.setUriString(uri.toString());
            return newDraft;
        } catch (i e) {
            AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    public Object getTaskData() {
        // Fetches the persister from the application context on every call.
        return PduPersister.getPduPersister(MmsApp.getAppContext());
    }

    @Override
    public void sendScheduledTask(Context context, ConversationUiState uiState, int mId, ScheduledSendInfo scheduledSendInfo) {

    }

    @Override
    public Slideshow updateMessage(Context context, ConversationUiState uiState, String address, Slideshow cachedData) {
        try {
            PduPersister persister = (PduPersister) getTaskData();

            if (uiState.getParsedUri() != null) {
                // move returns the message's new URI in the draft box, which replaces the stored
                // one. The slideshow is then reloaded from that URI, so the cachedData argument is
                // ignored on this path.
                uiState.setUriString(persister.move(uiState.getParsedUri(), Telephony.Mms.Draft.CONTENT_URI).toString());
                cachedData = Slideshow.loadFromUri(context,uiState.getParsedUri());
                applySingleAttachmentData(uiState,cachedData);
            } else {
                if (cachedData == null) {
                    cachedData = ConversationUtil.createTextBody(context);
                    if (uiState.getAddress() != null)
                        cachedData.get(0).getAddressPart().setAddress(uiState.getAddress());
                }else
                    cachedData.prepareForSave();
                Uri uri = ConversationUtil.saveDraftMms(cachedData, persister, uiState.getMessageInfo(), address);
                uiState.setUriString(uri.toString());
            }
            return cachedData;
        } catch (i e) {
            AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void sendMmsTask(Context context, ConversationUiState uiState, Slideshow cacheData, com.velrodex.mms.pdu.p pduHeader, int mId, ScheduledSendInfo scheduledSendInfo, AttachmentData attachmentData) {

    }

    @Override
    public int getTaskType() {
        return sessionIndex;
    }
}
