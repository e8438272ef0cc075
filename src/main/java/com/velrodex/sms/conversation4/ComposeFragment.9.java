package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.fragment.BaseFragment;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.widget4.ComposeHelper;
import com.velrodex.sms.ui.conversation.mode.AiOrderMode;
import com.velrodex.sms.ui.conversation.utils.AiHelper;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MimeTypes;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.recycle.CameraXActivity;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.rx.Disposable;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.composedata.AiAskData;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.composedata.ChatGroupData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.picker.PickerExtras;
import com.velrodex.sms.photopicker.MediaPickerActivity;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.resources.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Compose area of a conversation. It routes picker, camera, speech, schedule and AI results into
 * the input or into attachments, and reacts to configuration and skin changes.
 */
public class ComposeFragment extends BaseFragment
  implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener
{
  public static final int MODE_EMAIL = 2;
  public static final int ACTION_INSERT_LOCATION = 8;
  public static final int ACTION_INSERT_TEMPLATE = 10;
  public static final int ACTION_INSERT_VIDEO = 13;
  public static final int ACTION_PICK_GALLERY = 22;
  public static final String EXTRA_REQUEST_CODE = "requstcode";
  /**
   * Static and mutable, so its value is shared by every instance.
   */
  public static int maxAttachCount = 25;
  PermissionHelper attachmentManager;
  private int currentMode;
  private boolean isAttachPending;
  private View contentView;
  private LinearLayout attachmentContainer;
  private LinearLayout attachmentPanel;
  private SendEditPanelView sendEditPanel;
  private String textToSpeak;
  private ComposeEditText messageInput;
  private TextView titleView;
  private LinearLayout bottomLayout;
  private LinearLayout emojiPanel;
  private ThemeImageView firstSendButton;
  private ThemeImageView secondSendButton;
  private SuperTabHostView menuController;
  private ComposeHelper composeHelper;
  private Activity hostActivity;
  private LinearLayout featureBar;
  ToolbarController actionModeController;
  private ImageView attachmentIcon;
  private AiOrderMode aiOrder;
  private FloatingActionButton aiFab;
  private ConversationUiState conversationInfo;
  private ConversationLoader<ConversationData> bindings;
  private MessageRecyclerAdapter messageAdapter;
  SuperTabContent popupMenu;
  private boolean isLandscape;
  private boolean isKeyboardHidden;
  private BatchCheckable batchSelector;
  Disposable disposable;
  private boolean draftPending = false;
  protected FullEditorDialog composerController = null;
  private boolean editModeLocked = false;
  /**
   * Sends use INT_CONFIG_A until the second send button is pressed.
   */
  private int defaultSubscription = AppPrefs.INT_CONFIG_A;
  private TextToSpeech textToSpeech = null;
  private boolean groupUpdated = false;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

  private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener()
  {
    @Override
    public void onInit(int paramAnonymousInt)
    {
      // Logs the status and then speaks the pending text whatever the status.
      AppLog.logMessage("", "tts oninit,value:" + paramAnonymousInt);
      ComposeFragment.this.speakText(ComposeFragment.this.textToSpeak);
    }
  };
  private BroadcastReceiver actionReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      // A broadcast without action_type updates the menu with 0.
      int i = paramAnonymousIntent.getIntExtra("action_type", 0);
      menuController.updateView(i);
    }
  };
  boolean slidePickPending = false;

  @Override
  public void onSettingsResult(int paramInt1, int paramInt2, Bundle paramBundle)
  {
    super.onSettingsResult(paramInt1, paramInt2, paramBundle);
    // Request 10 picks up a new skin name. View work is done only when the view still exists.
    if (paramInt1 == 10)
    {
      ((ConversationActivity)getActivity()).themeSkinName = ThemeSkinUtil.getInstance().getCovSkinName(getRecipientAddress());
      if (getView() != null)
      {
        this.skinHost.getAppToolUtil().bindViewState(this.viewState);
        this.viewState.attachView(getView());
        this.skinHost.setMultMode(this.actionModeController);
        this.skinHost.initSuperToolBar();
        if ("0".equalsIgnoreCase(this.themeProvider.getStringEx("conversation_title_background_enable", false)))
          this.skinHost.hideToolbarBackground(this.themeProvider);
        // Type 6 conversations also reload their list after the skin changes.
        if (this.conversationInfo.getType() == 6)
          loadConversationList(getContactList());
      }
    }
  }

  @Override
  public void onYearDayTimeSet(int paramInt1, int paramInt2, int paramInt3)
  {
  }

  /**
   * Every path first updates the counter and clears the pending-attach flag. Result data is then
   * handled by request code.
   */
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    AppLog.logMessage(tag, "onActivityResult$requestCode:" + requestCode + "|resultCode:" + resultCode + "|data:" + (data == null ? "null" : CommonUtils.intentToString(data)));
    updateCounter();
    boolean enabledFlag = false;
    isAttachPending = false;
    if (requestCode == 13)
    {
      MsgDrawables.init(themeProvider, conversationInfo.getFilename());
      if (menuHost.getNormalMenus() != null)
      {
        updateMenuIcons(menuHost.getNormalMenus());
      }
      if (AppPrefs.isFeatureEnabled(getContext(), conversationInfo.getFilename()))
      {
        featureBar.setVisibility(View.VISIBLE);
      }
      else
      {
        featureBar.setVisibility(View.GONE);
      }
      if (data != null)
      {
        enabledFlag = data.getBooleanExtra("key_refresh_sendpan", false);
      }
      refreshBottomBar(enabledFlag);
      messageAdapter.setEnabledFlag(true);
      messageAdapter.notifyDataSetChanged();
      return;
    }
    if (requestCode == 14)
    {
      AppLog.logMessage("", "tts check tts return:" + resultCode);
      // A positive check result creates the engine, and speaking waits for onInit. Otherwise the
      // system is asked to install voice data.
      if (resultCode > 0)
      {
        this.textToSpeech = new TextToSpeech(getActivity2(), this.ttsInitListener);
      }
      else
      {
        // no voice data available, ask the system to install it
        Intent installIntent = new Intent();
        installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        AppUtils.startActivitySafely(getActivity2(), installIntent);
      }
    }
    // Request 13 returned above, so it runs whatever the result code is. Every other code,
    // including 14, stops here unless the result equals RESULT_OK (-1).
    if (resultCode != -1)
    {
      // A cancelled request 19 puts state 3 back to 0. Any other state is left as it is.
      if ((requestCode == 19) && (this.conversationInfo.getState() == 3))
        this.conversationInfo.setState(0);
      return;
    }
    // A reselect request reopens the media picker under the same code 9 and skips the switch, so
    // the result becomes a new round trip.
    if ((requestCode == 9) && (data.getBooleanExtra(PickerExtras.EXTRA_RESELECT, false)))
    {
      Intent pickerIntent = new Intent(getActivity2(), MediaPickerActivity.class);
      pickerIntent.putExtra("type", 1);
      startActivityForResult(pickerIntent, 9);
      return;
    }
    switch (requestCode)
    {
      case 1:
      {
        slidePickPending = false;
        ArrayList localArrayList3 = data.getParcelableArrayListExtra("slidelist");
        long slideSize = data.getLongExtra("slidesize", 0L);
        if (localArrayList3 == null)
          break;
        // A single slide copies its text into the input and attaches its path. Type 0 is a photo
        // and type 1 is sent as a type 8 attachment. An empty path ends the whole handler.
        if (localArrayList3.size() == 1)
        {
          AttachmentData localAttachmentData = (AttachmentData)localArrayList3.get(0);
          int j = localAttachmentData.getType();
          String str1 = localAttachmentData.getPath();
          String str2 = localAttachmentData.getText();
          this.messageInput.setText(str2);
          if (j == 0)
          {
            if (TextUtils.isEmpty(str1))
              return;
            setSinglePhotoAttachment(str1, false);
            break;
          }
          if (j == 1)
          {
            if (TextUtils.isEmpty(str1))
              return;
            ResourceInfo localResourceInfo = new ResourceInfo();
            localResourceInfo.setPath(str1);
            sendAttachmentData(false, false, false, 8, str1, localResourceInfo);
          }
          break;
        }
        AppLog.logMessage("", "start slidePicturesResize slideSzie: " + slideSize);
        // Two or more slides go through resizing with the total size reported by the picker.
        resizeAttachments(localArrayList3, slideSize);
        break;
      }
      case 2:
      {
        ArrayList localArrayList4 = data.getStringArrayListExtra("android.speech.extra.RESULTS");
        if ((localArrayList4 != null) && (localArrayList4.size() > 0))
        {
          String str2 = (String)localArrayList4.get(0);
          AppLog.logDefault("", "speech to text result matches size\uff1a" + localArrayList4.size());
          AppLog.logDefault("", "speech to text result matches text\uff1a" + str2);
          // The full-screen editor takes the speech result whenever its dialog and editor both
          // exist. The inline input is used only otherwise.
          if ((this.composerController != null) && (this.composerController.dialog != null) && (this.composerController.editor != null))
          {
            AppLog.logDefault(this.tag, "mFullEditor insertText speechText: " + str2);
            this.composerController.insertText(str2);
            break;
          }
          boolean bool = this.messageInput == null;
          AppLog.logDefault(this.tag, "mTextEditor state: " + bool + "speechText: " + str2);
          int i = this.messageInput.getSelectionStart();
          Editable localEditable = this.messageInput.getEditableText();
          // The recognised text goes in at the cursor when the cursor lies inside the text. For
          // example, "abc" with the cursor at 1 and "xy" gives "axybc". A cursor at the end or a
          // negative selection appends instead.
          if ((i >= 0) && (i < localEditable.length()))
          {
            localEditable.insert(i, str2);
            break;
          }
          localEditable.append(str2);
          break;
        }
        AppLog.logDefault("", "speech to text result matches is null/size is 0");
        break;
      }
      case 3:
      {
        String recognizeResult = data.getStringExtra("recognize_result");
        this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), recognizeResult + " ");
        break;
      }
      case 4:
        AppUtils.hideSoftKeyboard(getActivity2());
        if (data != null)
        {
          String res = (String)data.getCharSequenceExtra("RES");
          // The trimmed text decides whether anything is added, but the untrimmed text is what
          // gets appended.
          if (!StringUtils.isEmpty(res.trim()))
            this.messageInput.append(res);
        }
        break;
      case 5:
        if (data != null)
        {
          String vcard = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("9120872DCD4A8E03B6952840D661FFBF"));
          AppLog.logError("", "return vcard=" + vcard);
          insertVcard(vcard, (String)data.getCharSequenceExtra(hcautz.getInstance().decode("043C0B66AB8EB1AF")));
        }
        break;
      case 6:
        if (data != null)
        {
          String vcard = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("9120872DCD4A8E03B6952840D661FFBF"));
          String vcardPart = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("043C0B66AB8EB1AF"));
          if ((vcard != null) && (!StringUtils.isEmpty(vcard.trim())))
            this.messageInput.setText(vcard);
        }
        break;
      case 7:
        if (data != null)
        {
          boolean isNormal = data.getBooleanExtra("isnomalmms", true);
          boolean compression = data.getBooleanExtra("compression", true);
          ArrayList<String> paths = data.getStringArrayListExtra("paths");
          if ((paths != null) && (paths.size() > 0))
          {
            String sendBitmap = data.getStringExtra("sendBitmap");
            String firstPath = paths.get(0);
            // An explicit sendBitmap path wins over the first picked path.
            sendAttachmentData(isNormal, compression, false, 6, sendBitmap != null ? sendBitmap : firstPath, null);
            break;
          }
          // With no paths, the selected content is inserted at the cursor with a trailing space.
          String selectedContent = data.getStringExtra("selected_content");
          this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), selectedContent + " ");
        }
        break;
      case 8:
        if ((data != null) && (data.getExtras() != null) && (data.getExtras().getString("RES") != null))
          this.messageInput.getEditableText().append(data.getStringExtra("RES"));
        break;
      case 9:
      {
        ArrayList<String> localArrayList2 = data.getStringArrayListExtra("paths");
        boolean ori1 = data.getBooleanExtra("Original", false);
        // In a scheduled state only the first picked photo is kept. A toast tells the user when
        // more than one was chosen.
        if (this.conversationInfo.hasState())
        {
          if (localArrayList2.size() > 1)
            Toast.makeText(getActivity2(), getResources().getString(R.string.str_schedule_more_photo), 1).show();
          setSinglePhotoAttachment(localArrayList2.get(0), ori1);
          break;
        }
        // Outside a scheduled state, several photos go out as one list of type 6 attachments, and
        // a single photo becomes the lone attachment.
        if (localArrayList2.size() > 1)
        {
          sendFileList(AttachmentDataUtil.buildAttachmentList(localArrayList2, 6, ori1));
          break;
        }
        setSinglePhotoAttachment(localArrayList2.get(0), ori1);
        break;
      }
      case 10:
      {
        ResourceInfo locResourceInfo = (ResourceInfo)data.getParcelableExtra("MyAudio");
        if (locResourceInfo == null)
          return;
        boolean isNormal1 = data.getBooleanExtra("isnomalmms", true);
        // A non-normal result clears the input state before the audio attachment is sent.
        if (!isNormal1)
          clearInputState();
        String image = locResourceInfo.getPath();
        if (image.contains("file://"))
          image = Uri.parse(image).getPath();
        else if (image.contains("content://"))
          image = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), Uri.parse(image));
        locResourceInfo.setPath(image);
        locResourceInfo.setName(new File(image).getName());
        sendAttachmentData(isNormal1, false, false, 8, image, locResourceInfo);
        break;
      }
      case 11:
      {
        ArrayList<String> paths = data.getStringArrayListExtra("paths");
        boolean compression = data.getBooleanExtra("compression", true);
        boolean isNormal = data.getBooleanExtra("isnomalmms", true);
        boolean mmsPlusCompress = data.getBooleanExtra("mmspluscompress", false);
        // As with audio, a non-normal result clears the input state first.
        if (!isNormal)
          clearInputState();
        String str1 = paths.get(0);
        if (str1.contains("file://"))
          str1 = Uri.parse(str1).getPath();
        else if (str1.contains("content://"))
          str1 = AppUtils.getMediaPathFromUri(MmsApp.getAppContext(), Uri.parse(str1));
        sendAttachmentData(isNormal, compression, mmsPlusCompress, 7, str1, null);
        break;
      }
      case 12:
        // With CameraX the photo path comes back in the result. Otherwise it is taken from the
        // conversation state.
        if (CameraXActivity.Companion.isSupported())
        {
          String savePath = data.getStringExtra("save_path");
          AppLog.logMessage(tag, "MEDIA_CAMERA_REQUST savePath: " + savePath);
          handleCameraPhoto(savePath);
          break;
        }
        handleCameraPhoto(conversationInfo.getContentType());
        break;
      case 16:
        if ((data != null) && (data.getData() != null))
          sendAttachmentData(false, true, false, 6, data.getData().toString(), null);
        break;
      case 17:
      {
        String str4 = data.getStringExtra("selected_content");
        FullEditorDialog fullEditorDialog = this.composerController;
        if ((fullEditorDialog != null) && (fullEditorDialog.dialog != null))
        {
          AppCompatEditText editor = fullEditorDialog.editor;
          if (editor != null)
          {
            // Template text goes into the full-screen editor when it is open, without the trailing
            // space the inline input gets.
            editor.getText().insert(this.composerController.editor.getSelectionStart(), str4);
            break;
          }
        }
        this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), str4 + " ");
        break;
      }
      case 18:
        if ((data != null) && (data.getParcelableExtra("data") != null))
          sendAttachmentData(false, true, false, 6, data.getParcelableExtra("data").toString(), null);
        break;
      case 19:
      {
        ScheduledSendInfo localScheduledSendInfo = (ScheduledSendInfo)data.getSerializableExtra("scheduleddata");
        if (localScheduledSendInfo != null)
        {
          AppLog.logDefault(this.tag, "scheduled time: " + localScheduledSendInfo.getScheduledTime());
          int i1 = this.conversationInfo.getState();
          // States 0 and 3 both pass on as 1. Any other state is passed unchanged.
          if ((i1 == 0) || (i1 == 3))
            i1 = 1;
          showMessageStatusMenu(localScheduledSendInfo, i1);
        }
        break;
      }
      case 20:
      {
        ChatGroupData localChatGroupData = (ChatGroupData)data.getParcelableExtra("groupChatData");
        this.conversationInfo.setContact(localChatGroupData);
        showTemplateView();
        break;
      }
      case 21:
      {
        Uri localUri = data.getData();
        AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  uri: " + localUri);
        if (localUri != null)
        {
          BaseBundle localBundle = AppUtils.queryDocumentInfo(getActivity2(), localUri);
          String refName;
          String refContentType;
          boolean refOriginal;
          // Without a provider row, name, type and size come from a resolved file path. If that
          // file can't be read, the size check uses the resolved URI string instead.
          if (localBundle == null)
          {
            AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  Bundle is null");
            AppLog.logDefault(this.tag, "REQUEST_CODE_RETF USE filePath get info");
            String filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), localUri);
            File file = new File(filePath);
            String checkPath = !file.canRead() ? AppUtils.resolveUri(localUri).toString() : filePath;
            refName = file.getName();
            refContentType = MimeTypes.guessType(refName, "");
            refOriginal = MmsPlusLinkUtils.isFileSizeValid(checkPath);
          }
          else
          {
            refName = localBundle.getString("_display_name");
            refContentType = localBundle.getString("mime_type");
            String refSize = localBundle.getString("_size");
            // A missing or empty size is taken as within the limit.
            if (TextUtils.isEmpty(refSize))
              refOriginal = false;
            else
              refOriginal = MediaContentChecker.isSizeExceeded(5000, Integer.parseInt(refSize));
          }
          AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  refName: " + refName + " refContentType: " + refContentType);
          // A true flag from either branch rejects the file with a toast. The attachment below is
          // therefore only ever built with compressed and original set to false.
          if (refOriginal)
          {
            Toast.makeText(getActivity(), R.string.exceed_message_size_limitation, 1).show();
            return;
          }
          AttachmentData locAttachmentData = new AttachmentData();
          locAttachmentData.setCompressed(refOriginal);
          locAttachmentData.setOriginal(refOriginal);
          locAttachmentData.setMimeType(refContentType);
          locAttachmentData.setType(12);
          locAttachmentData.setUri(localUri.toString());
          locAttachmentData.setName(refName);
          // The conversation mode is switched before the attachment is shown.
          setConversationMode(1);
          showAttachment(9, locAttachmentData);
        }
        break;
      }
      case 23:
      {
        String str5 = data.getStringExtra("audio_to_text");
        if (!TextUtils.isEmpty(str5))
          getInputField().append(str5);
        break;
      }
      case 25:
      {
        String msg = data.getStringExtra("file");
        AppLog.logMessage(tag, "onActivityResult ai select img : " + msg);
        if (TextUtils.isEmpty(msg))
        {
          AppLog.logMessage(tag, "onActivityResult ai select img is null");
          break;
        }
        // Without an AI order the handler returns. An empty file path only breaks out of the
        // switch.
        if (aiOrder == null)
        {
          AppLog.logMessage(tag, "onActivityResult ai order null ");
          return;
        }
        AiHelper.Companion.getInstance().showAiAskDialog(getActivity2(), aiOrder, new AiAskData("", conversationInfo.getThreadId(), msg), new AiHelper.AskCallback()
        {
          @Override
          public void onAnswer(@NonNull String answer)
          {
            // The answer replaces the whole input.
            ComposeFragment.this.messageInput.setText(answer);
          }
        });
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    setActivity(activity);
    setSelectionAdapter((BatchCheckable)activity);
  }

  @Override
  public void onClick(View view)
  {
    // Only the two send buttons change the subscription. Any other view sends with the one chosen
    // last.
    if (view == this.firstSendButton)
      this.defaultSubscription = AppPrefs.INT_CONFIG_A;
    else if (view == this.secondSendButton)
      this.defaultSubscription = AppPrefs.INT_CONFIG_B;
    onSendClick(view);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // The previous listener is passed in so it is the one replaced on each change.
    this.layoutListener = KeyboardVisibilityUtil.attachFragmentKeyboardListener(this, this.layoutListener);
    this.isLandscape = configuration.orientation == 2;
    boolean keyboardHidden = configuration.keyboardHidden == 1;
    this.isKeyboardHidden = keyboardHidden;
    setInputFocusable(keyboardHidden);
    // Leaving landscape always brings the toolbar back. Entering landscape leaves it as it is.
    if (!this.isLandscape) {
      setToolbarVisible(true);
    }
    FullEditorDialog fullEditorDialog = this.composerController;
    // The full-screen editor is told about the change only while its dialog is showing.
    if ((fullEditorDialog != null) && (fullEditorDialog.dialog != null) && (fullEditorDialog.isDialogShowing())) {
      this.composerController.onConfigurationChanged(configuration);
    }
    if (this.menuController != null) {
      this.menuController.applyConfiguration(configuration);
    }
    setEditLines();
    boolean portrait = configuration.orientation == 1;
    refreshBottomBar(false);
    loadBackground(portrait);
    RecyclerView.Adapter adapter = this.messageAdapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    // Message 1 is posted 200 ms later so it runs after this pass of layout updates.
    this.textHandler.sendEmptyMessageDelayed(1, 200L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.attachmentManager = new PermissionHelper(MmsApp.getAppContext());
    IntentFilter intentFilter = new IntentFilter("com.velrodex.tts.NOTIFICATION");
    intentFilter.addAction("action_encrypted_communication_accept_invite");
    intentFilter.addAction("action_encrypted_communication_network_access");
    intentFilter.addAction("action_encrypted_communication_status_change");
    // These four actions reach updateUiReceiver, which onDestroy unregisters.
    AppUtils.registerReceiverCompat(getActivity(), this.updateUiReceiver, intentFilter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.conversationfragment_layout, null);
    // The view state is bound before the view is attached, the same order used in
    // onSettingsResult.
    this.skinHost.getAppToolUtil().bindViewState(this.viewState);
    this.viewState.attachView(this.contentView);
    this.skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
    this.actionModeController = ((ToolbarController)this.skinHost.catchMode());
    this.actionModeController.init(this.skinHost, this.themeProvider);
    this.skinHost.initSuper();
    this.skinHost.setEnableTitleSize(false);
    refreshBackground();
    Glide.with(this);
    // The palette listener is set only after the drawables are initialised for this conversation's
    // file.
    MsgDrawables.init(this.themeProvider, this.conversationInfo.getFilename());
    MsgDrawables.getInstance().setPaletteListener(this);
    this.layoutListener = KeyboardVisibilityUtil.attachFragmentKeyboardListener(this, this.layoutListener);
    loadLanguageSmsModes();
    loadBackground(getResources().getConfiguration().orientation == 1);
    bindViews(this.contentView);
    initComposeViews();
    // Message 3 is posted only for a new MMS (message id -1) in a conversation whose type isn't 3.
    if ((this.conversationInfo.getMms()) && (this.conversationInfo.getType() != 3) && (this.conversationInfo.getMessageId() == -1L)) {
      this.textHandler.sendEmptyMessageDelayed(3, 500L);
    }
    initSkinTip(this.contentView);
    initGroupChangeBar(this.contentView);
    ThemeSkinUtil.notifyCovSkinLost(this.themeProvider.getThemePageSkinName());
    updateProgressTint();
    // Window insets are routed through applyKeyboardInsets for this content view.
    ViewCompat.setOnApplyWindowInsetsListener(this.contentView, (v, insets) -> applyKeyboardInsets(v, insets));
    return applySkinToView(this.contentView);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AttachmentDataUtil.release();
    MsgDrawables.getInstance().clearData(this.conversationInfo.getFilename(), this.themeProvider);
    // The loader is stopped and released only while it is active.
    if ((this.bindings != null) && (this.bindings.isActive())) {
      this.bindings.getData().stopLoader();
      this.bindings.release();
    }
    AudioPlayerManager.getInstance().release();
    ConversationUtil.cancelLoadTask();
    ConversationUtil.clearNotifyStateForSendId(1, getActivity2().toString());
    // A failure here is printed and does not stop the rest of teardown.
    try {
      if (this.actionReceiver != null) {
        getActivity().unregisterReceiver(this.actionReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    getActivity().unregisterReceiver(this.updateUiReceiver);
    if (this.messageAdapter != null) {
      this.messageAdapter.releaseMmsViews();
    }
    this.menuController.refreshFace();
  }
}
