package com.velrodex.sms.conversation4;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.MessagePart;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.AttachmentHelper;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.conversation6.ScheduledMessagePlantHelper;
import com.velrodex.sms.conversation6.SchedulePanel;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.reactive.Disposables;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.R;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.conversation.utils.AiHelper;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.SuperTabHostView;
import java.util.ArrayList;

/**
 * Fragment that composes and sends messages for one conversation. It keeps the counter, title and
 * toolbar menu in step with the input, and receives palette, keyboard, editor, tab, schedule,
 * draft, attachment and sticker callbacks.
 */
public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener,
        KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener,
        FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback,
        SchedulePanel.Listener, ConversationDraftData.DraftCallback, AttachmentHelper.AttachmentListener,
        StickerListener {

    // ============================================================
    // Send actions / toolbar item ids
    // ============================================================

    public static final int ACTION_CLEAR = 17;
    public static final int ACTION_SPEAK = 18;

    // ============================================================
    // State
    // ============================================================

    private int codeUnitCount;
    private int msgCount;
    private boolean attached;
    SchedulePanel schedulePanel;
    private LinearLayout contactContainer;
    int conversationState;
    private ComposeEditText messageInput;
    private TextView titleView;
    private EditText subjectInput;
    private LinearLayout bottomPanel;
    ToolbarController actionModeController;
    private ImageView sttIcon;
    private ProgressBar progressBar;
    private FloatingActionButton aiFab;
    private ConversationUiState conversationInfo;
    private ConversationLoader<ConversationData> bindings;
    private TextView countView;
    private MessageRecyclerAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    private boolean isFirstLoad;
    private BatchCheckable batchSelector;
    private AttachmentHolder attachmentData;
    FileHelper2 audioHelper;
    Disposables disposables;
    /**
     * Read and cleared by the send worker threads.
     */
    private boolean draftPending = false;
    protected FullEditorDialog composerController = null;
    private boolean editModeLocked = false;
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Empty until loadSignatureSettings runs, so a send before that appends nothing.
     */
    protected String signatureTail = "";
    protected String signatureTailSim2 = "";
    private boolean signatureEnabled = false;
    private boolean sim2SignatureEnabled = false;
    protected String prefixText = "";
    private boolean prefixEnabled = false;
    protected boolean autoConvertMms = true;
    /**
     * Read once when the fragment is created, so this instance does not pick up later preference
     * changes.
     */
    private int mmsThreshold = AppPrefs.getMmsThreshold();
    private int simConfig = AppPrefs.INT_CONFIG_A;
    private TextToSpeech textToSpeech = null;
    protected boolean useByteCounter = false;
    protected boolean keepMmsMode = false;
    /**
     * Limit used by the byte counter in updateCounter.
     */
    private int byteLimit = 80;

    // ============================================================
    // Gesture callbacks
    // ============================================================

    private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Long press and single tap stop playback only when a helper exists and its isPlaying
            // flag is false.
            FileHelper2 helper = ComposeFragment.this.audioHelper;
            if (helper != null && !helper.isPlaying) {
                helper.stopPlayback();
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            FileHelper2 helper = ComposeFragment.this.audioHelper;
            if (helper != null && !helper.isPlaying) {
                helper.stopPlayback();
            }
            return false;
        }
    });
    private boolean messageTextIsMms = false;
    private boolean autoType = false;
    boolean pendingRefresh = false;

    // ============================================================
    // Send core
    // ============================================================

    private synchronized void sendMessage(final int simSlot) {
        // The lock covers only composing the message and starting the worker. The send itself runs
        // on a new thread outside the lock, and that thread writes draftPending.
        scrollToBottom();
        int configA = AppPrefs.INT_CONFIG_A;
        // Slot 1 selects SIM config B and every other slot value falls back to config A. The
        // worker thread repeats the same mapping.
        int configS = simSlot == 1 ? AppPrefs.INT_CONFIG_B : configA;

        // When the chosen SIM is not allowed, only the dialog is shown. Nothing is composed or
        // sent, and sendDeleteAfterSend is skipped.
        if (!ConversationUtil.isSimAllowed(getActivity2(), configS)) {
            ConversationUtil.showSimEnableDialog(getActivity());
        } else {
            SharedPreferences mSharedPref = CommonUtils.getDefaultPreferences(getActivity2());
            // Without message info the address list is empty, which keeps needSplit false.
            final String[] smsAdress = conversationInfo.getMessageInfo() != null ? conversationInfo.getMessageInfo().getAddresses() : new String[0];
            final boolean needSplit = mSharedPref.getBoolean("pkey_split_thread", false)
                    && smsAdress.length > 1
                    && !isGroupMessage();

            String body = conversationInfo.getMessageText();
            // In state 0 the signature and prefix are always added, because loadSignatureSettings
            // leaves them empty when disabled. For example, prefix "P\n", text "ok" and signature
            // "\nS" give "P\nok\nS". Slot 1 uses the SIM 2 signature instead.
            if (conversationState == 0) {
                if (simSlot == 1) {
                    if (TextUtils.isEmpty(body)) {
                        body = signatureTailSim2;
                    } else {
                        body = body + signatureTailSim2;
                    }
                } else if (TextUtils.isEmpty(body)) {
                    body = signatureTail;
                } else {
                    body = body + signatureTail;
                }
                body = prefixText + body;

                // Localizing after the prefix and signature are added converts them as well.
                if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2())) {
                    body = AppUtils.getLocalizedString(body);
                }
            } else {
                // Other states add the signature only when the loaded flag and the per-address MMS
                // setting are both on. The prefix below follows the same double check.
                if (simSlot == 1) {
                    boolean enableSim2Sig =
                            AppPrefs.getSim2SignatureEnabled(getActivity2(), this.conversationInfo.getAddress());
                    AppLog.logMessage(tag, "mSignaturnEnable: " + sim2SignatureEnabled + " configSim2SigneEnable: " + enableSim2Sig);
                    if (sim2SignatureEnabled && enableSim2Sig) {
                        if (!TextUtils.isEmpty(body)) {
                            body = body + signatureTailSim2;
                        } else {
                            body = signatureTailSim2;
                        }
                    }
                } else {
                    boolean enableSignature =
                            AppPrefs.isMmsSignatureEnabled(getActivity2(), this.conversationInfo.getAddress());
                    AppLog.logMessage(tag, "mSignaturnEnable: " + signatureEnabled + " configSigneEnable: " + enableSignature);
                    if (signatureEnabled && enableSignature) {
                        if (!TextUtils.isEmpty(body)) {
                            body = body + signatureTail;
                        } else {
                            body = signatureTail;
                        }
                    }
                }

                boolean enablePrefix =
                        AppPrefs.isMmsPrefixEnabled(getActivity2(), this.conversationInfo.getAddress());
                AppLog.logMessage(tag, "mPrefixEnable: " + prefixEnabled + " configMMsPrefixEnable: " + enablePrefix);
                if (prefixEnabled && enablePrefix) {
                    body = prefixText + body;
                }
            }

            // The attachment link text goes in front of everything, prefix included. For example,
            // link L, prefix "P\n" and text "ok" give "LP\nok". A link record is stored for the
            // attachment before anything is sent.
            AttachmentHolder attachment = this.attachmentData;
            if (attachment != null && attachment.hasAttachment()) {
                String mmsplusText =
                        MmsPlusLinkUtils.buildMmsPlusText(this.attachmentData.getAttachmentModel());
                if (!TextUtils.isEmpty(body)) {
                    body = mmsplusText + body;
                } else {
                    body = mmsplusText;
                }
                MmsPlusLinkUtils.insertLinkRecord(getActivity2(), this.attachmentData.getAttachmentModel());
            }

            final String address = this.conversationInfo.getAddress();
            final boolean isScheduleSms = this.conversationInfo.isScheduled();
            final int state = this.conversationInfo.getState();
            SchedulePanel panel = this.schedulePanel;
            ScheduledSendInfo scheduleItem;
            if (panel != null) {
                scheduleItem = panel.getScheduleInfo();
            } else {
                scheduleItem = null;
            }

            final boolean hasContact = this.conversationInfo.hasContact();
            final String[] cachedAddressArray = this.conversationInfo.getRecipientAddresses();
            final String[] cachedDisplayNames = this.conversationInfo.getRecipientNames();

            ConversationDraftData data;
            // With a contact, the draft is built from the contact and the addresses only. The
            // subject, body, quote and parts set in the other branch are not applied to it.
            if (hasContact) {
                data = createDraftFromTemplate(this.conversationInfo.getContact(), smsAdress);
            } else {
                data = new ConversationDraftData();
                data.setDraftCallback(this);
                data.setSubject(this.subjectInput.getText().toString());
                data.setMsgBody(body);
                data.setMsgType(conversationState);
                data.setTextIsMms(this.messageTextIsMms);
                data.setAutoType(this.autoType);
                data.setAddresses(smsAdress);
                data.setThreadId((int) this.conversationInfo.getThreadId());
                data.setAddress(address);
                AttachmentHolder attachments = this.attachmentData;
                if (attachments != null) {
                    // For type 8 the first part's text is merged with the body and the quote flag
                    // is set, and no parts are attached. Any other type attaches all parts as they
                    // are.
                    if (attachments.getType() == 8) {
                        data.setMsgBody(ContentTypes.buildQuoteText(
                                ((MessagePart) this.attachmentData.getAttachments().get(0)).getText(), body));
                        data.setQuote(1);
                    } else {
                        data.setParts(this.attachmentData.getAttachments());
                    }
                }
            }

            if (isScheduleSms) {
                ScheduledMessagePlantHelper.Companion.getInstance()
                        .removeTranscriptionResult(scheduleItem.getCacheMsgId(), 0);
                data.setTaskConfig(scheduleItem.getScheduledDraftData());
            }

            // This runs after every draft field is set, so the message is filled from the final
            // draft contents.
            data.fillMessage((int) this.conversationInfo.getThreadId(), this.conversationInfo.getAddress());
            AppLog.logMessage(tag,
                    "groupstate sendmsg mConversatinState: " + conversationState + " messageTextIsMms: " + messageTextIsMms
                            + "\n address: " + address + " subject text: " + this.subjectInput.getText().toString()
                            + " sendMsgText: " + body + "\nthreadid: " + this.conversationInfo.getThreadId());

            // Thread lookup, scheduling and sending run off the main thread. The reload is posted
            // back with runOnUiThread because views may only be touched on the main thread.
            if (isScheduleSms) {
                final ConversationDraftData finalData = data;
                final ScheduledSendInfo finalScheduleItem = scheduleItem;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long threadId = ConversationUtil.getOrCreateThreadId(smsAdress);
                        long msgId = ContentTypes.getMsgIdFromThread(threadId);
                        ComposeFragment.this.saveScheduleTime(msgId, threadId);
                        // The thread id is taken again from conversationInfo, not from the one
                        // just looked up.
                        finalData.setThreadId((int) ComposeFragment.this.conversationInfo.getThreadId());
                        if (finalData.getQuote() == 1) {
                            StatsReporter.recordEvent(398);
                        }
                        ScheduledHelper.scheduleSms(finalData, finalScheduleItem, simSlot, state);
                        // The draft is deleted only when one was pending, and the flag is cleared
                        // either way.
                        if (ComposeFragment.this.draftPending) {
                            finalData.deleteDraft((int) msgId);
                        }
                        ComposeFragment.this.draftPending = false;
                        ComposeFragment.this.getActivity2().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ComposeFragment.this.loadConversation();
                            }
                        });
                    }
                }).start();
            } else {
                final ConversationDraftData finalData = data;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logDefault(ComposeFragment.this.tag,
                                "send address:" + address + ",hasDraftData:" + ComposeFragment.this.draftPending);
                        AppLog.logMessage(ComposeFragment.this.tag, "start Thread send msg");
                        int configA = AppPrefs.INT_CONFIG_A;
                        int configS = simSlot == 1 ? AppPrefs.INT_CONFIG_B : configA;
                        Uri uri;
                        // Contact sends use the address and name arrays captured before the thread
                        // started. Only the first returned URI is kept, and a null array gives a
                        // null URI.
                        if (hasContact) {
                            Uri[] uriArray =
                                    MessageSender.sendMultiMessage(ComposeFragment.this.getActivity2(), cachedAddressArray,
                                            cachedDisplayNames, configS, 0, address);
                            uri = uriArray != null ? uriArray[0] : null;
                        } else {
                            uri = MessageSender.sendSingleMessage(ComposeFragment.this.getActivity2(), address, finalData,
                                    configS, 0);
                        }

                        AppLog.logMessage(ComposeFragment.this.tag, "Thread send msg end uri:" + uri);

                        // A privacy-box result with no pending draft ends the worker here. The
                        // draft cleanup, address fill-in, auto-delete and conversation reload
                        // below do not run for it.
                        if (AppUtils.isPrivacyMmsUri(uri) && !ComposeFragment.this.draftPending && uri != null) {
                            AppLog.logMessage(ComposeFragment.this.tag, "is pbox msg");
                            ComposeFragment.this.showPrivacyAutoMoveToast();
                            return;
                        }
                        long threadId;
                        // A privacy-box result with a pending draft looks the thread up from the
                        // recipient addresses instead of the returned URI, then deletes the draft.
                        // The saveScheduleTime and sendAddress steps of the other branch are not
                        // run.
                        if (AppUtils.isPrivacyMmsUri(uri) && ComposeFragment.this.draftPending) {
                            AppLog.logMessage(ComposeFragment.this.tag, "is pbox msg,and has Draft Data ");
                            ComposeFragment.this.showPrivacyAutoMoveToast();
                            threadId = ConversationUtil.getOrCreateThreadId(smsAdress);
                            long msgId = ContentTypes.getMsgIdFromThread(threadId);
                            if (ComposeFragment.this.draftPending) {
                                finalData.deleteDraft((int) msgId);
                            }
                            ComposeFragment.this.draftPending = false;
                        } else {
                            long msgId;
                            if (uri != null) {
                                int isMms = !uri.toString().contains("sms") ? 1 : 0;
                                long messageId = Long.parseLong(uri.getLastPathSegment());
                                threadId = MessageStore.getInstance(ComposeFragment.this.getActivity2())
                                        .getThreadIdByLmid(messageId, isMms);
                                // A thread id of 0 means the lookup by message id found nothing.
                                // The message row is then resolved from the URI id first, and the
                                // thread from that row.
                                if (threadId == 0L) {
                                    msgId = ContentTypes.getMsgIdByUri(messageId, isMms);
                                    threadId = ContentTypes.getThreadIdByMsgId((int) msgId);
                                } else {
                                    msgId = ContentTypes.getMsgIdByThread(threadId);
                                }
                            } else {
                                // With no URI both ids take the same placeholder value. That value
                                // is still passed to deleteDraft, saveScheduleTime, sendAddress
                                // and the auto-delete call below.
                                msgId = -10L;
                                threadId = -10L;
                            }

                            if (ComposeFragment.this.draftPending) {
                                finalData.deleteDraft((int) msgId);
                            }
                            ComposeFragment.this.draftPending = false;
                            ComposeFragment.this.saveScheduleTime(msgId, threadId);
                            new MessageActionHandler().sendAddress(ContentTypes.getAddressByMsgId((int) msgId));
                        }

                        // A conversation started without an address gets its recipients from the
                        // resolved thread once the send is done.
                        if (address == null) {
                            ComposeFragment.this.conversationInfo.setAddress(
                                    MessageUtils.getThreadRecipients(ComposeFragment.this.getActivity2(), threadId));
                        }

                        // Auto-delete is applied only for message types 0 and 1, each with its own
                        // settings instance.
                        if (finalData.getMsgType() == 0) {
                            AutoDeleteSettings.getSmsInstance().applyAutoDelete(ComposeFragment.this.getActivity2(), threadId,
                                    ComposeFragment.this.conversationInfo.getAddress());
                        } else if (finalData.getMsgType() == 1) {
                            AutoDeleteSettings.getMmsInstance().applyAutoDelete(ComposeFragment.this.getActivity2(), threadId,
                                    ComposeFragment.this.conversationInfo.getAddress());
                        }

                        ComposeFragment.this.getActivity2().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ComposeFragment.this.loadConversation();
                            }
                        });
                    }
                }).start();
            }

            // This runs on the calling thread right after the worker is started, so it never waits
            // for the send or schedule to finish.
            sendDeleteAfterSend(needSplit);
        }
    }

    // ============================================================
    // Counter
    // ============================================================

    private void updateCounter() {
        String text = messageInput.getText().toString();
        // The count covers the prefix and the slot 1 signature as well as the typed text. This
        // matches what sendMessage adds in state 0 on that slot.
        String body = prefixText + text + signatureTail;

        if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2())) {
            body = AppUtils.getLocalizedString(body);
        }

        // [message count, code units used, code units remaining]
        int[] now = SmsMessage.calculateLength(body, false);
        int count = msgCount = now[0];
        int codeUnits = codeUnitCount = now[1];
        int y = now[2];

        // For empty text one segment with nothing used is reported. Remaining is then set to 160,
        // the capacity of a single GSM 7-bit SMS.
        if (count == 1 && codeUnits == 0) {
            y = 160;
        }

        if (useByteCounter) {
            // In byte mode, byteLimit 80 and 30 width units show "50/80". Conversion starts only
            // above the limit (81 or more), while SMS mode converts at the threshold itself.
            int koCount = AppUtils.charWidthUnits(body);
            // The counter is shown only once the input wraps past one line.
            if (messageInput.getLineCount() <= 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(String.valueOf(byteLimit - koCount) + "/" + byteLimit);
            }
            AppLog.logMessage(tag,
                    "updateCounter  mAutoConvertMms: " + autoConvertMms + " mMsgCount: " + msgCount + " koCounter: "
                            + byteLimit);
            // Returning here also skips the state 1 check at the end, so with auto-convert off the
            // counter stays as set above.
            if (!autoConvertMms) {
                return;
            }
            updateConversationState(2, koCount > byteLimit);
        } else {
            if (messageInput.getLineCount() <= 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                // Shows the remaining units, then the segment count, for example "40/2".
                titleView.setText(y + "/" + msgCount);
            }
            AppLog.logMessage(tag,
                    "updateCounter  mAutoConvertMms: " + autoConvertMms + " mMsgCount: " + msgCount + " MMS_THRESHOLD: "
                            + mmsThreshold);
            if (!autoConvertMms) {
                return;
            }
            updateConversationState(2, msgCount >= mmsThreshold);
        }

        // Reached only with auto-convert on. In state 1 the counter is hidden whatever was set
        // above.
        if (this.conversationState == 1) {
            titleView.setVisibility(View.GONE);
        }
    }

    // ============================================================
    // Small utilities
    // ============================================================

    private void scrollToBottom() {
        MessageRecyclerAdapter adapter = this.messageAdapter;
        // Without an adapter nothing is scrolled.
        if (adapter != null) {
            this.layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void updateEncryptedMenu() {
        AppLog.logDefault(tag,
                "EncryptedC test updateEncryptedCommunicationMenu: " + this.conversationInfo.getUphone());
        MenuItem enableNetworkAccess =
                this.optionsHost.getNormalMenus().findItem(R.id.encrypted_communication);
        // The item exists only when the menu was inflated with it; otherwise nothing changes.
        if (enableNetworkAccess != null) {
            boolean enabled =
                    EncryptedCommunicationUtil.isConversationEncryptionEnabled(this.conversationInfo.getUphone());
            AppLog.logDefault(tag, "EncryptedC test updateEncryptedCommunicationMenu enableNetworkAccess: " + enabled);
            enableNetworkAccess.setChecked(enabled);
        }
    }

    private int findGroupTypeIndex() {
        int i = 0;
        String inputChat = getRecipientAddress();
        String[] groupTypeLabels =
                MmsApp.getAppContext().getResources().getStringArray(R.array.pref_group_type_values);
        String type = resolveNetworkType(inputChat);
        while (i < groupTypeLabels.length) {
            if (groupTypeLabels[i].equals(type)) {
                return i;
            }
            i++;
        }
        // An unmatched type and a match on the first entry both return 0.
        return 0;
    }

    private void toggleSelectAll() {
        if (this.batchSelector.isSelectAll()) {
            this.batchSelector.uncheckAll();
        } else {
            this.batchSelector.checkAll();
        }
        // Redraws every row so its check mark follows the new selection.
        this.messageAdapter.notifyDataSetChanged();
    }

    private void refreshBarState(boolean isTemplateType) {
        updateConversationState(5, isTemplateType);
        updateHint();
    }

    private boolean hasAttachments() {
        AttachmentHolder attachment = this.attachmentData;
        // A null holder, or a type of 0 or less, counts as no attachment.
        return attachment != null && attachment.getType() > 0;
    }

    // ============================================================
    // Toolbar / menu
    // ============================================================

    private Menu updateNormalBarItems(Menu topMenu) {
        AppLog.logDefault(tag, "EncryptedC test updateNormalBarItem");
        // The menu is cleared first so repeated calls do not stack items. Type 3, and any type not
        // handled below, ends with an empty menu.
        topMenu.clear();

        if (this.conversationInfo.getType() == 3) {
            return topMenu;
        }

        if (this.conversationInfo.getType() == 1) {
            // A positive thread id gets the full conversation menu; otherwise the smaller menu for
            // a message without a thread yet is used.
            if (this.conversationInfo.getThreadId() > 0L) {
                getActivity2().getMenuInflater().inflate(R.menu.composmsg_msg_activity, topMenu);
                ConversationUtil.setComposeMenuTitles(getActivity2(), topMenu);

                MenuItem mi = topMenu.findItem(R.id.copynumber);
                // Copying the number and encrypted communication are hidden for group
                // conversations.
                if (this.conversationInfo.isGroup()) {
                    mi.setVisible(false);
                } else {
                    mi.setVisible(true);
                }

                topMenu.findItem(R.id.add_member).setVisible(true);
                topMenu.findItem(R.id.encrypted_communication).setVisible(!this.conversationInfo.isGroup());

                updateEncryptedMenu();
            } else {
                getActivity2().getMenuInflater().inflate(R.menu.comschmsg_activity, topMenu);
                ConversationUtil.setMenuTitle(topMenu, R.id.attachment,
                        getString(R.string.add_attachment));
                ConversationUtil.setMenuTitle(topMenu, R.id.subject,
                        getString(R.string.add_subject));
                ConversationUtil.setMenuTitle(topMenu, R.id.quciktext,
                        getString(R.string.menu_qucik_text));
            }
            updateMenuIcons(topMenu);
        } else if (this.conversationInfo.getType() == 5) {
            getActivity2().getMenuInflater().inflate(R.menu.common_menu, topMenu);
            topMenu.findItem(R.id.menu2).setVisible(false);
            topMenu.findItem(R.id.menu1)
                    .setIcon(MsgDrawables.getInstance().getActivityIcon(R.string.dr_nav_add_contact));
        } else if (this.conversationInfo.getType() == 6) {
            getActivity2().getMenuInflater().inflate(R.menu.newcomposemesage_more_menu2, topMenu);
            Drawable moreDrawable = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_more);

            MenuItem more = topMenu.findItem(R.id.more);
            if (more != null) {
                more.setIcon(moreDrawable);
            }

            MenuItem oMenuItemFilterPhoneNumber = topMenu.findItem(R.id.item_filterphone);
            MenuItem oMenuItemHideContact = topMenu.findItem(R.id.item_hid_contact);
            oMenuItemFilterPhoneNumber.setCheckable(true);
            oMenuItemHideContact.setCheckable(true);

            oMenuItemFilterPhoneNumber.setTitle(
                    getResources().getString(R.string.item_newmessage_filterphone_title));
            oMenuItemHideContact.setTitle(
                    getResources().getString(R.string.item_newmessage_showcontact_title));

            // Check marks are set from the stored preferences.
            if (AppPrefs.isOnlyShowMobile(MmsApp.getAppContext())) {
                oMenuItemFilterPhoneNumber.setChecked(true);
            }
            if (AppPrefs.isHideContactEnabled(MmsApp.getAppContext())) {
                oMenuItemHideContact.setChecked(true);
            }
        }

        return topMenu;
    }

    // ============================================================
    // Input state / text
    // ============================================================

    private boolean hasText() {
        return messageInput.length() > 0;
    }

    private void updateCounterFromLength() {
        // Passes the character count of the input.
        updateButtonsVisibility(messageInput.length());
    }

    // ============================================================
    // Signature / prefix settings
    // ============================================================

    private void loadSignatureSettings() {
        // Signature settings are keyed by the normalized number, while prefix settings use the
        // address as stored.
        this.signatureEnabled = AppPrefs.isSignatureEnabled(getActivity2(),
                PhoneNumberHelper.normalizeNumber(this.conversationInfo.getAddress()));
        this.sim2SignatureEnabled = AppPrefs.isSim2SignatureEnabled(getActivity2(),
                PhoneNumberHelper.normalizeNumber(this.conversationInfo.getAddress()));

        if (this.signatureEnabled) {
            this.signatureTail = AppPrefs.getSigText(getActivity2(), PhoneNumberHelper
                    .normalizeNumber(this.conversationInfo.getAddress()));
            this.signatureTail = AppUtils.unwrapStyle(this.signatureTail);
            // The newline separates the signature from the body. An empty signature adds none, so
            // the body is left unchanged.
            if (this.signatureTail.length() > 0) {
                this.signatureTail = "\n" + this.signatureTail;
            }
        } else {
            this.signatureTail = "";
        }

        if (this.sim2SignatureEnabled) {
            this.signatureTailSim2 = AppPrefs.getSim2SigText(getActivity2(), PhoneNumberHelper
                    .normalizeNumber(this.conversationInfo.getAddress()));
            this.signatureTailSim2 = AppUtils.unwrapStyle(this.signatureTailSim2);
            if (this.signatureTailSim2.length() > 0) {
                this.signatureTailSim2 = "\n" + this.signatureTailSim2;
            }
        } else {
            this.signatureTailSim2 = "";
        }

        this.prefixEnabled = AppPrefs.getPrefixEnabled(getActivity2(), this.conversationInfo.getAddress());
        if (this.prefixEnabled) {
            this.prefixText = AppPrefs.getPrefixText(getActivity2(), this.conversationInfo.getAddress());
            this.prefixText = AppUtils.unwrapStyle(this.prefixText);
            // The newline goes after the prefix, so "P" becomes "P\n".
            if (this.prefixText.length() > 0) {
                this.prefixText = this.prefixText + "\n";
            }
        } else {
            this.prefixText = "";
        }

        this.prefixEnabled = AppPrefs.getPrefixEnabled(getActivity2(), this.conversationInfo.getAddress());
        if (this.prefixEnabled) {
            this.prefixText = AppPrefs.getPrefixText(getActivity2(), this.conversationInfo.getAddress());
            this.prefixText = AppUtils.unwrapStyle(this.prefixText);
            if (this.prefixText.length() > 0) {
                this.prefixText = this.prefixText + "\n";
            }
        } else {
            this.prefixText = "";
        }
    }

    // ============================================================
    // Button visibility / lines
    // ============================================================

    private void updateAiButtonVisibility() {
        // The AI button is shown only when AI is enabled and the conversation type is not 3.
        int isEnabled = AiHelper.Companion.isAiEnabled()
                && this.conversationInfo.getType() != 3 ? 1 : 0;
        this.aiFab.setVisibility(isEnabled == 0 ? View.GONE : View.VISIBLE);
    }

    private void setEditLines() {
        View subject = this.subjectInput;
        // Without a visible subject field the input gets 4 lines in SIM mode and 3 otherwise. A
        // visible subject takes one line from each.
        if (subject == null || subject.getVisibility() != View.VISIBLE) {
            if (ConversationUtil.isSimMode(getActivity2())) {
                this.messageInput.setMaxLines(4);
            } else {
                this.messageInput.setMaxLines(3);
            }
        } else if (ConversationUtil.isSimMode(getActivity2())) {
            this.messageInput.setMaxLines(3);
            if (this.messageInput.getLineCount() > 3) {
                // setLines shrinks input that is already taller than the new maximum.
                this.messageInput.setLines(3);
            }
            AppLog.logDefault("", "setEditLines:3");
        } else {
            this.messageInput.setMaxLines(2);
            if (this.messageInput.getLineCount() > 2) {
                this.messageInput.setLines(2);
            }
            AppLog.logDefault("", "setEditLines:2");
        }
    }

    // ============================================================
    // Title
    // ============================================================

    private void updateTitleBar() {
        boolean hasData = this.bindings.hasData();
        boolean isTemplateType = false;
        String name;
        String description;
        boolean isFavorite;
        String groupName;

        // Loaded conversation data takes precedence over conversationInfo for the title.
        if (hasData) {
            name = this.bindings.getData().getNames();
            description = this.bindings.getData().getDisplayPhones();
            isFavorite = this.bindings.getData().isConversationFlagged();
            groupName = this.bindings.getData().getGroupName();
            boolean isGroup = this.bindings.getData().isGroup();
            String uphone = this.bindings.getData().getUphone();
            // The group flag and uphone are copied into conversationInfo before
            // updateEncryptedMenu, which reads uphone from there.
            this.conversationInfo.setGroup(isGroup);
            this.conversationInfo.setUphone(uphone);
            AppLog.logDefault(tag, "EncryptedC test updataTitle uphone: " + uphone);

            updateEncryptedMenu();

            AppLog.logMessage(tag, "groupstate updataTitle names :" + name + " phones" + description
                    + " grounpName" + groupName + " isGroup :" + isGroup);
        } else {
            description = this.conversationInfo.getAddress();
            isFavorite = this.conversationInfo.getStarred();
            boolean empty = TextUtils.isEmpty(description);
            groupName = null;

            // No address means a new message: the title is the new-message string and it is never
            // shown as a favorite.
            if (empty) {
                name = getString(R.string.new_message);
                isFavorite = false;
            } else {
                name = this.conversationInfo.getMessageInfo().getDisplayName();
                // Favorites show the display address instead of the raw address.
                if (isFavorite) {
                    description = this.conversationInfo.getMessageInfo().getDisplayAddress();
                }

                int recipientCount = this.conversationInfo.getMessageInfo().getContactList().size();
                AppLog.logMessage(tag, "groupstate updatatitle contatccount: " + recipientCount);
                // More than one recipient marks the conversation as a group. This branch never
                // clears the flag.
                if (recipientCount > 1) {
                    this.conversationInfo.setGroup(true);
                }
            }
        }

        // isTemplateType is still false here, so the flag is true only for a group that
        // isGroupMessage confirms.
        updateConversationState(5, this.conversationInfo.isGroup() && isGroupMessage() ? true : isTemplateType);

        // Falls back to the phone or address text when no name is known.
        if (TextUtils.isEmpty(name)) {
            name = description;
        }

        // A group name replaces the contact name in the title.
        if (TextUtils.isEmpty(groupName)) {
            this.titleBar.updateTitle(name + " ");
        } else {
            this.titleBar.updateTitle(groupName + " ");
        }

        // The subtitle is shown only when the custom preference for this description is on and the
        // conversation is a favorite or has a group name.
        if (AppPrefs.getCustomBooleanPref(getActivity2(), description) && (isFavorite || !TextUtils.isEmpty(groupName))) {
            this.titleBar.updateSubTitle(description + " ");
        } else {
            this.titleBar.updateSubTitle("");
        }

        updateLogo(true);
        this.actionModeController.updateToolbarHeight(this.titleBar);
    }

    private void openVoiceInput() {
        // Started only when no TextToSpeech instance exists.
        if (this.textToSpeech == null) {
            Intent intent = new Intent();
            // The action string is produced at runtime by hcautz.convertString.
            intent.setAction(hcautz.getInstance().convertString(
                    "C112FF87ABE99E9BD13C3BD82036E788B60EF5568A7C6D696782B0C12805C9D5F4939B3B94FC0060"));
            // If no activity handles the intent, the exception is swallowed and nothing happens.
            // Otherwise the result comes back with request code 14.
            try {
                startActivityForResult(intent, 14);
            } catch (Exception e) {
            }
        }
    }
}
