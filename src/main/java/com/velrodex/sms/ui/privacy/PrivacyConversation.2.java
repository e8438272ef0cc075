package com.velrodex.sms.ui.privacy;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraft;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.l00.b0;
import com.velrodex.sms.l00.d0;
import com.velrodex.sms.l00.e0;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui2.ConversationInfo;
import com.velrodex.sms.ui2.DoodleActivity;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget5.MenuItem2;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback,
        MsgDrawables.PaletteListener, ConversationUtil.ConversationActionListener,
        DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener,
        AttachmentDataUtil.AttachmentListener {

    public static final int REQUEST_AUDIO = 14;
    private static final boolean DEBUG = false;

    // the max messages count that is used to load
    private static final int MAX_ADAPTER_ITEMS = 50;
    private static PrivacyConversation instance;
    public final static int MODE_STYLE = 6;
    public final static int MENU_ACTION_ATTACH = 18;
    public final static int MSG_DELETE_DONE = 7;
    public final static int MSG_DIALOG = 11;
    private MessageRecyclerAdapter adapter;
    ProgressDialog2 progressDialog;
    private String pendingText;
    private LinearLayout contentLayout;
    AttachmentTask loadTask;
    /**
     * title
     */
    private TextView titleView;
    private AttachmentHolder attachPopup;
    PermissionHelper permissionHelper;
    private Drawable avatar;
    public String address;
    /**
     * input
     */
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    public String displayName;
    public String pendingPath;
    private ProgressDialog2 attachmentLoader;
    private ConversationInfo conversationInfo;
    private String pendingText2;
    private FileUploadTask addressTask;
    private ProgressDialog2 draftLoader;
    private ImageView enlargeButton;
    private ImageUploadTask sendTask;
    private SuperTabHostView adapter2;

    private boolean dualSimEnabled = false;

    public boolean isEdited = false;
    private int maxBodyLength = 80;
    private int replyType = AppPrefs.DEFAULT_REPLY_TYPE;
    private boolean draftSaved = false;

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button sets send mode 0. Any other button, including the negative one,
            // sets mode 1.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };

    boolean keyCodeTFlag = false;

    private SuperTabContent.OnChildClickListener menuClickListener = new SuperTabContent.OnChildClickListener() {

        @Override
        public void onChildClick(View v, int groupPosition, int childPosition) {
            // Called before any item is handled, including the items that return early.
            adapter2.handleBackPressed();
            // The tag holds the menu id given to MenuItem2 in buildMenuItems. Each case here has
            // to match one of those ids.
            switch (((Integer) v.getTag(ResourceIds.IdRes.tag_stabmenu))) {
                case 0:
                    Intent intent_picture = ConversationUtil.createTypeIntent(PrivacyConversation.this, 1);
                    startActivityForResult(intent_picture, 9);
                    break;
                case 1:
                    Intent intent_music = ConversationUtil.createTypeIntent(PrivacyConversation.this, 2);
                    startActivityForResult(intent_music, 10);
                    break;
                case 2:
                    showSelectionDialog(5);
                    break;
                case 3:
                    ConversationUtil.startPhoneBinding(PrivacyConversation.this, address, 8);
                    break;
                case 4:
                    Intent intent_video = ConversationUtil.createTypeIntent(PrivacyConversation.this, 0);
                    startActivityForResult(intent_video, 11);
                    break;
                case 5:
                    DoodleActivity.startDoodleActivity(PrivacyConversation.this, 18, 0, null, 1,
                            AppUtils.getVelrodexPath(".results", "/doodle_tmp.jpg"));
                    break;
                case 6:
                    Intent intent = ConversationUtil.createLoginIntent(PrivacyConversation.this);
                    // The login intent can be null. In that case nothing is started.
                    if (intent != null) {
                        startActivityForResult(intent, MSG_DELETE_DONE);
                    }
                    break;
                case 8:
                    startMediaPicker(0);
                    break;
                case 9:
                    openEnlargeEditorIfAllowed();
                    break;
                case 10:
                    // While the attachment popup is of type 7, the subject editor is not opened.
                    if(attachPopup!=null&&attachPopup.getType()== 7){
                        return;
                    }
                    showEditBox();
                    break;
                case 11:
                    ImageUtils.startImagePicker(PrivacyConversation.this, 16);
                    break;
                case 13:
                    // Without camera permission, this only asks for it and returns. The user has
                    // to tap the item again once it is granted.
                    String[] needPermissions = new String[]{Manifest.permission.CAMERA};
                    if (!permissionHelper.hasAllPermissions(needPermissions)) {
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }


                    // The timestamp gives each capture its own file name. The path is kept in a
                    // field so it is still known after this method returns.
                    pendingText2 = StoragePaths.getPublicDownloadsPath() + AssetUtil.fixPath
                            ("/velrodex/HC_images/hc_" + System.currentTimeMillis() + ".jpg");
                    AppLog.logMessage("PrivacyConversation", " takePicPath: " + pendingText2);
                    Intent takePicIntent = ConversationUtil.createImageCaptureIntent(pendingText2);
                    // If starting the capture activity throws, for example because no camera app
                    // can handle the intent, the stack trace is printed and the activity keeps
                    // running.
                    try {
                        startActivityForResult(takePicIntent, 12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    // Both voice entries need audio permission first. A missing permission is
                    // requested and the tap is dropped.
                    needPermissions = new  String[]{Manifest.permission.RECORD_AUDIO};
                    if(!permissionHelper.hasAllPermissions(needPermissions)){
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }
                    VoiceRecognitionUtil.startVoiceFromActivity(PrivacyConversation.this,PrivacyConversation.this, 2);
                    break;
                case 15:
                    needPermissions = new  String[]{Manifest.permission.RECORD_AUDIO};
                    if(!permissionHelper.hasAllPermissions(needPermissions)){
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }
                    VoiceRecognitionUtil.startRecordActivity(PrivacyConversation.this,PrivacyConversation.this, 10);
                    break;
                case 16:
                    if(AppUtils.ensurePermission(PrivacyConversation.this)) {
                        showQuickTextPicker(inputEditor);
                    }
                    break;
                case 17:
                    // Scheduling is refused, with a toast, while the popup is of type 7 or while
                    // an attachment editor is open.
                    if(attachPopup!=null&&attachPopup.getType()== 7){
                        Toast.makeText(PrivacyConversation.this, getResources().getString(ResourceIds.StringRes.str_schedule_more_photo), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(hasAttachmentEditor()){
                        Toast.makeText(PrivacyConversation.this, getResources().getString(ResourceIds.StringRes.str_schedule_editing), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showScheduleTypeDialog();
                    break;
                case 19:
                    intent = new Intent( Intent.ACTION_GET_CONTENT);
                    // Any MIME type is accepted. CATEGORY_OPENABLE limits the picker to content
                    // that can be opened as a stream.
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 20);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draft listener implementation.
     */
    private ConversationDraft.DraftListener draftListener = new ConversationDraft.DraftListener() {
        @Override
        public void onDraftDeleted() {
            // draftSaved always holds the result of the latest draft callback.
            draftSaved = false;
        }

        @Override
        public void onDraftLoaded(boolean loaded) {
            draftSaved = loaded;
        }

        @Override
        public void onDraftSaved(boolean saved) {
            // The toast appears only when the save succeeded.
            draftSaved = saved;
            if (draftSaved) {
                Toast.makeText(PrivacyConversation.this, ResourceIds.StringRes.message_saved_as_draft, Toast.LENGTH_SHORT).show();
            }
        }

    };

    private com.velrodex.sms.r40.a.e transcodeListener = new com.velrodex.sms.r40.a.e() {

        @Override
        public void d(double v) {

        }

        // Runs when transcoding completes. The transcoded file is measured again, because it can
        // still be over the media limit. Only a file within the limit updates the input length.
        @Override
        public void a() {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

            long newLength = AppUtils.getFileLength(pendingPath);
            long max = MediaContentChecker.getMaxSize();
            if (newLength > max) {
                AppLog.logDefault("PrivacyConversation", "onTranscodeCompleted,out limit  video size:" + newLength);
                Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.video_compression_fail), Toast.LENGTH_SHORT).show();
            } else {
                syncInputLength();
            }


        }

        // Only closes the loader. No message is shown.
        @Override
        public void b() {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

        }

        // Shows the same compression-failure toast as an oversized result.
        @Override
        public void c(Exception e) {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

            AppLog.logDefault("PrivacyConversation", "onTranscodeCompleted error:" + e.getMessage());
            Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.video_compression_fail), Toast.LENGTH_SHORT).show();
        }
    };

    private PasswordVerifyDialog mediaPicker = null;
    private boolean includeQuote = false;
    private boolean includeSignature = false;


    private void saveDraft(String text) {
        // Nothing is inserted when text is null or equals what the editor already shows.
        if (text == null || text.equals(inputEditor.getText().toString()))
            return;

        CharSequence sequence = text;
        // Smileys are replaced only when the per-address preference is set and a SmileyManager
        // loads for that address. Otherwise the raw text is inserted.
        if (AppPrefs.getTlBooleanPref(this, address)) {
            SmileyManager smileyManager = SmileyManager.load(this, address);
            if (smileyManager != null)
                sequence = smileyManager.replaceSmileys(text);
        }
        String emojiStyle = AppPrefs.getEditboxFont(this,
                address);
        ConversationUtil.insertEmoji(this, sequence, address, emojiStyle, inputEditor);

    }


    public static PrivacyConversation getInstance() {
        return instance;
    }


    private synchronized void selectSim() {
        if (dualSimEnabled) {
            boolean smsEnabled = MultiSimProvider.getInstance(this)
                    .supportsSmsSlot();
            boolean mmsEnabled = MultiSimProvider.getInstance(this)
                    .supportsMmsSlot();
            if (!dualSimEnabled && mmsEnabled && smsEnabled) {
                if (AppUtils.isSkinNetwork()) {
                    if (mmsEnabled) {
                        setSendMode(0);
                    } else {
                        if (smsEnabled)
                            setSendMode(1);
                    }
                } else {
                    if (mmsEnabled) {
                        setSendMode(0);
                    } else {
                        if (smsEnabled) {
                            setSendMode(1);
                        }
                    }
                }
            } else if (dualSimEnabled) {
                // With two SIMs, replyType 1 selects mode 0 and replyType 2 selects mode 1. Any
                // other value leaves the send mode as it is.
                if (replyType == 1) {
                    setSendMode(0);
                } else if (replyType == 2) {
                    setSendMode(1);
                }
            } else {
                ThemedAlertDialog.Builder.createAdaptive(this).setIconRes(
                                android.R.drawable.ic_dialog_alert)
                        .setTitleRes(ResourceIds.StringRes.confirm)
                        .setMessageRes(ResourceIds.StringRes.network_type_confirm)
                        .positiveButtonRes(ResourceIds.StringRes.network_type_cdma,
                                confirmClickListener)
                        .negativeButtonRes(ResourceIds.StringRes.network_type_gsm,
                                confirmClickListener).showDialog();
            }
        } else {
            // With dual SIM turned off, send mode 0 is always used.
            setSendMode(0);
        }
    }

    /**
     * show progress dialog while the file upload task runs
     */
    private void showSendingDialog() {
        attachmentLoader = new ProgressDialog2(this);
        attachmentLoader.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        // Going back out of the dialog ends the upload as well.
        attachmentLoader.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                // The isCancelled check keeps a second cancel from closing the client again.
                if (addressTask != null && !addressTask.isCancelled()) {
                    AppLog.logMessage("", "close http client");
                    // The upload client is closed before cancel(true). Interrupting a thread does
                    // not unblock ordinary socket I/O, so an upload stuck on the network would
                    // otherwise keep running.
                    RestClient.closeUploadClient();
                    addressTask.cancel(true);
                }

            }
        });
        attachmentLoader.show();
    }

    private boolean canUseMedia() {
        // Media is allowed when the conversation is either enabled or activated.
        return conversationInfo.isEnabled() || conversationInfo.isActivated();
    }

    private void showQueryDialog() {
        draftLoader = new ProgressDialog2(this);
        draftLoader.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        draftLoader.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                // Backing out of the dialog cancels the send task if one exists.
                if (sendTask != null) {

                    sendTask.cancel(true);
                }

            }
        });
        draftLoader.show();
    }

    /**
     * The HashSet merges duplicate entries, so each distinct entry is looked up only once.
     */
    private long calcSize(String[] photos) {
        HashSet<String> address = new HashSet<String>();
        address.addAll(Arrays.asList(photos));
        return PrivacyUtil.getOrCreateThreadIds(this, address);
    }


    private void recycleBackground() {
        // Only bitmap-backed drawables hold a bitmap that can be recycled. Any other drawable is
        // left as it is.
        if (avatar != null && (avatar instanceof BitmapDrawable)) {
            Bitmap bm = ((BitmapDrawable) avatar).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                // The field is cleared only after a recycle, so a recycled bitmap is never drawn
                // again through it.
                avatar = null;
                AppLog.logMessage("", "recycle compose personal background ");
            }
        }

    }

    /**
     * show loading dialog.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog2(this);
        progressDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                // The task is copied to a local first, then the field is cleared once the task is
                // cancelled.
                AsyncTask task = loadTask;
                if (task != null) {
                    task.cancel(true);
                    loadTask = null;
                }
            }
        });

        progressDialog.show();
    }

    /**
     * Returns the id of the first selected message, or -1 when none is selected. In select-all
     * mode that is the first adapter item not in the unchecked set. Otherwise it is the first key
     * in the checked set.
     */
    private int getSelectedId() {
        int position = 0;
        if (isSelectAll()) {
            for (position = 0; position < adapter.getItemCount(); position++) {
                // Item ids are cut down to int, matching the int keys of the check sets.
                int id = (int) adapter.getItemId(position);
                if (getNoCheckIds().get(id) == null) {
                    return id;
                }
            }
        } else {
            if (getCheckIds().size() > 0) {
                return getCheckIds().keyAt(0);
            }
        }
        return -1;
    }

    /**
     * Resizes every picture attachment (type 0 with a non-empty path) so that the pictures
     * together fit in what is left of the media size limit, then hands the whole list to
     * addAttachments. The list is changed in place: each resized entry gets a new path, and
     * entries are found again by their index.
     */
    private void resizeSlides(final List<AttachmentData> attachmentList, final long slideSize) {
        final Map<Integer, String> mapPath = new HashMap<>();
        for (int i = 0; i < attachmentList.size(); i++) {
            AttachmentData data = attachmentList.get(i);
            int type = data.getType();
            String path = data.getPath();
            if (type == 0 && !TextUtils.isEmpty(path)) {
                mapPath.put(i, path);
            }
        }

        // With no picture to resize, the list is added straight away and no wait dialog is shown.
        if (mapPath.size() <= 0) {
            addAttachments(attachmentList);
            return;
        }

        AppLog.logMessage("", "start slide Observable mapSize: " + mapPath.size());
        b0.Y0(new e0<Object[]>() {

            @Override
            public void a(d0<Object[]> emitter) throws Exception {
                try {
                    int MAXSIZE = MediaContentChecker.getMaxSize();
                    // The remaining budget is split evenly between the pictures. For example, a
                    // limit of 300000 bytes, slideSize of 100000 and two pictures give 100000
                    // bytes each.
                    int maxSize = (int) ((MAXSIZE - slideSize) / mapPath.size());
                    AppLog.logMessage("", "start slide subscribe maxResize: " + maxSize +
                            "MAXSIZE: " + MAXSIZE + " slideSize: " + slideSize);
                    if (maxSize <= 0) {
                        emitter.d(null);
                    } else {
                        for (Integer pos : mapPath.keySet()) {
                            String path = mapPath.get(pos);
                            // Paths that already start with a "file" or "content" scheme are
                            // parsed as URIs. Anything else is taken as a plain filesystem path.
                            Uri uri = path.startsWith("file") || path.startsWith("content") ? Uri
                                    .parse(path) : Uri.fromFile(new File(path));
                            ImageMetadata imageMetadata = new ImageMetadata(PrivacyConversation.this, uri);
                            imageMetadata.setResizeEnabled(true);
                            // The target size is 5000 bytes under the per-picture share, and each
                            // side is capped at 4096 pixels. With a 100000-byte share, each
                            // picture is aimed at 95000 bytes.
                            PduPart pduPart = imageMetadata.getResizedPart(
                                    4096,
                                    4096,
                                    maxSize - 5000, imageMetadata.getContentType());
                            // If a picture cannot be resized, nothing is emitted for it, so that
                            // attachment keeps its original path.
                            if (pduPart == null) {
                                AppLog.logMessage("", "start slide subscribe part is null: ");
                                continue;
                            }
                            String fileName = new String(pduPart.e());
                            String newPicPath = MmsPlusLinkUtils.getMmsCacheDir() + fileName;
                            // The cache subdirectory may not exist yet, and the write below would
                            // fail without it.
                            CommonUtils.ensureParentDirectory(newPicPath);
                            File outFile = new File(newPicPath);
                            byte[] bytes = pduPart.h();
                            AppUtils.writeBytesToFile(bytes, outFile);
                            // Sends the list index together with the new file so the observer can
                            // update the right attachment.
                            emitter.d(new Object[]{pos, newPicPath});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onComplete();
            }
        }).m5(com.velrodex.sms.o10.b.c()).E3(com.velrodex.sms.o00.a.b()).a(
                new com.velrodex.sms.k10.e<Object[]>() {

                    ProgressDialog2 waitDialog;

                    @Override
                    protected void a() {
                        super.a();
                        waitDialog = new ProgressDialog2(PrivacyConversation.this);
                        // The wait dialog cannot be cancelled, so the user cannot leave it while
                        // files are being rewritten.
                        waitDialog.setCancelable(false);
                        waitDialog.setOwnerActivity(PrivacyConversation.this);
                        waitDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
                        waitDialog.show();
                    }

                    @Override
                    public void d(Object[] o) {
                        int pos = (int) o[0];
                        String newPicPath = (String) o[1];
                        attachmentList.get(pos).setPath(newPicPath);
                        AppLog.logMessage("", "start slide onNext pos: " + pos +
                                " newPicPath: " + newPicPath);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage("", "start Observable onComplete");
                        // The attachments are added only after every resize has reported back.
                        addAttachments(attachmentList);
                        waitDialog.dismiss();
                        waitDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage("", "start Observable onError");
                        waitDialog.dismiss();
                        waitDialog.cancel();
                    }
                });
    }


    /**
     * Builds the attachment menu. Any style other than 0 gets an empty list.
     */
    private List<MenuItem2> buildMenuItems(int style) {
        List<MenuItem2> children = new ArrayList<MenuItem2>();
        if (style != 0) {
            return children;
        }
        children.add(new MenuItem2(0, getString(ResourceIds.StringRes.dr_xml_ic_stab_pic), getString(ResourceIds.StringRes.pictrue)));
        children.add(new MenuItem2(13, getString(ResourceIds.StringRes.dr_xml_ic_stab_camera_panel), getString(ResourceIds.StringRes.camera)));
        children.add(new MenuItem2(4, getString(ResourceIds.StringRes.dr_xml_ic_stab_tv), getString(ResourceIds.StringRes.video)));
        String name = AppPrefs.getVoiceSetting(MmsApp.getInstance());
        // At most one voice entry is added: id 14 for the TYPE_HC setting, id 15 for TYPE_GOOGLE,
        // and none for any other value.
        if (VoiceRecognitionUtil.TYPE_HC.equals(name)) {
            children.add(new MenuItem2(14, getString(ResourceIds.StringRes.dr_xml_ic_stab_conver_text), getString(ResourceIds.StringRes.convertext)));
        } else if (VoiceRecognitionUtil.TYPE_GOOGLE.equals(name)) {
            children.add(new MenuItem2(15, getString(ResourceIds.StringRes.dr_xml_ic_stab_recording), getString(ResourceIds.StringRes.record_audio)));
        }
        children.add(new MenuItem2(1, getString(ResourceIds.StringRes.dr_xml_ic_stab_music), getString(ResourceIds.StringRes.music)));
        children.add(new MenuItem2(17,getString(ResourceIds.StringRes.dr_xml_btn_edit_more_time),getString(ResourceIds.StringRes.schedule_task_title)));
        children.add(new MenuItem2(2, getString(ResourceIds.StringRes.dr_xml_ic_stab_contact), getString(ResourceIds.StringRes.contact)));
        // The file reference entry (id 19) is only offered when AppUtils.isSdkAtLeast21 returns
        // true.
        if (AppUtils.isSdkAtLeast21()) {
            children.add(new MenuItem2(19, getString(ResourceIds.StringRes.dr_xml_ic_stab_reft), getString(ResourceIds.StringRes.ref_str)));
        }
        children.add(new MenuItem2(3, getString(ResourceIds.StringRes.dr_xml_ic_stab_locate), getString(ResourceIds.StringRes.location)));
        children.add(new MenuItem2(6, getString(ResourceIds.StringRes.dr_xml_ic_stab_stroe), getString(ResourceIds.StringRes.my_store_title)));
        children.add(new MenuItem2(16, getString(ResourceIds.StringRes.dr_xml_ic_stab_template), getString(ResourceIds.StringRes.menu_qucik_text)));
        children.add(new MenuItem2(5, getString(ResourceIds.StringRes.dr_xml_ic_stab_scrawl), getString(ResourceIds.StringRes.graffiti)));
        children.add(new MenuItem2(8, getString(ResourceIds.StringRes.dr_xml_ic_stab_slide), getString(ResourceIds.StringRes.slideshow)));
        children.add(new MenuItem2(9, getString(ResourceIds.StringRes.dr_xml_ic_stab_spellcheck), getString(ResourceIds.StringRes.spelling)));
        children.add(new MenuItem2(10, getString(ResourceIds.StringRes.dr_xml_ic_stab_addsubject), getString(ResourceIds.StringRes.add_subject)));
        children.add(new MenuItem2(11, getString(ResourceIds.StringRes.dr_xml_ic_stab_e_card), getString(ResourceIds.StringRes.ecard)));

        return children;
    }


}
