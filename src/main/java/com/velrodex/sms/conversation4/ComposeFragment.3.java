package com.velrodex.sms.conversation4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ShareCallback;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;

import java.io.File;
import java.util.List;
import java.util.Locale;

//消息对话页
public class ComposeFragment extends ActionModeFragment
  implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener,
                     FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback,
                     ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener,
                     StickerListener
{
  private static final int MAX_VISIBLE_ITEMS = 4;
  public static final int ACTION_INSERT_EMOJI = 6;
  public static final int ACTION_INSERT_LOCATION = 8;
  public static final int ACTION_INSERT_CONTACT = 9;
  public static final int ACTION_INSERT_TEMPLATE = 10;
  public static final int ACTION_INSERT_DOODLE = 12;
  public static final int ACTION_SUMMARIZE = 20;
  PermissionHelper attachmentManager;
  private ConversationLoader<ConversationData> bindings;
  private boolean draftPending = false;
  private boolean editModeLocked = false;
  private int checkedCount;
  private boolean hasChanges;
  private boolean isLoading = false;
  private MessageRecyclerAdapter messageAdapter;
  private ConversationUiState conversationInfo;
  private AttachmentHolder attachmentData;
  private com.velrodex.sms.q00.c disposables;
  private ProgressBar progressBar;
  private SwipeRecyclerView messageList;
  private boolean isForwarding = false;
  private ComposeEditText messageInput;
  private View contentView;
  private TextView titleView;
  private ImageView attachButton;
  private LinearLayout bottomBar;
  private int defaultSubscription = AppPrefs.INT_CONFIG_A;
  private SuperTabHostView menuController;
  private SkinRecipientLayout contactShowView;
  private LinearLayout featureBar;
  private ShareCallback draftHolder;
  protected boolean koreanSmsMode = false;
  protected boolean greekSmsMode = false;
  protected boolean hungarianSmsMode = false;
  protected boolean czechSmsMode = false;
  protected boolean slovakSmsMode = false;
  protected boolean spanishSmsMode = false;
  protected boolean frenchSmsMode = false;
  protected boolean polishSmsMode = false;
  protected boolean portugueseSmsMode = false;
  private BatchCheckable batchSelector;
  private View clearButton;
  private CheckableImageView audioPanel;
  private LinearLayout emojiPanel;
  private FloatingActionButton aiFab;
  private LinearLayout attachmentPanel;
  private EditText inputField;
  private int dropThreshold = 80;
  private ThemeImageView contactLoader;
  private boolean isClosing = false;
  private ThemeImageView attachButton3;
  private ImageView attachmentIcon;
  private SendEditPanelView conversationData;
  Drawable iconNormal = null;
  Drawable placeholderDrawable = null;
  com.velrodex.sms.q00.c disposables2;

  private boolean isFirstLoad = false;


  /**
   * Three preferences decide the extra attach button, checked in this order: always shown, never
   * shown, then follow the mode flag. If none of them is set, visibility is left unchanged.
   */
  private void updateAttachVisibility(boolean mode) {
    if (AppPrefs.isLargeEditKeyAlways(getContext())) {
      if (attachButton.getVisibility() == View.GONE) {
        attachButton.setVisibility(View.VISIBLE);
      }
    } else if (AppPrefs.isLargeEditKeyNone(getContext())) {
      if (attachButton.getVisibility() == View.VISIBLE)
        attachButton.setVisibility(View.GONE);
    } else if (AppPrefs.isLargeEditMode(getContext())) {
      if (mode) {
        if (attachButton.getVisibility() == View.GONE) {
          attachButton.setVisibility(View.VISIBLE);
        }
      } else {
        // In mode-dependent display, the button is hidden only while attachButton3 is gone.
        // Otherwise it stays visible even when mode is false.
        if (attachButton.getVisibility() == View.VISIBLE && attachButton3.getVisibility() == View.GONE) {
          attachButton.setVisibility(View.GONE);
        }
      }
    }
  }

  private void setConversationMode(int mode) {
    // Type 6 is never replaced. The normal menu is refreshed only when the type is actually set.
    if (conversationInfo.getType() != 6) {
      conversationInfo.setType(mode);
      updateNormalBarItems(menuHost.getNormalMenus());
    }
  }

  private void initAttachHelper() {
    // The holder and its callback are created once. Later calls only clear it, so the callback set
    // here stays attached until onLoadFailed drops the holder.
    if (this.attachmentData == null) {
      this.attachmentData = new AttachmentHolder(getActivity2(), this.attachmentPanel, new BubbleImageCallback() {

        @Override
        public void setBubbleImage(AudioMessageView hcAudioView, Uri imageUri) {
          AudioPlayerManager.getInstance().bind(hcAudioView, imageUri, 0L);
        }

        @Override
        public void onLoadStart() {
          pickFileForType(1);
        }

        @Override
        public void onLoadProgress(int startImage) {
          AttachmentData attachment = null;
          List<AttachmentData> attachments = attachmentData.getAttachments();
          boolean hasAttach = attachmentData.hasAttachment();
          MediaInfo mediaInfo = attachmentData.getAttachmentModel();
          // The source is the attachment model's URI when hasAttachment() is true. Otherwise it is
          // the first list entry. The method returns early if the chosen source is absent.
          if (hasAttach) {
            if (mediaInfo == null) {
              return;
            }
          } else {
            if (attachments == null || attachments.size() == 0) {
              return;
            }
            attachment = attachments.get(0);
          }

          String bmpUri;
          if (hasAttach) {
            bmpUri = mediaInfo.getUri().toString();
          } else {
            bmpUri = attachment.getPath();
          }

          // 1 opens the selection screen (result code 9), 3 plays video and 5 opens the editor.
          // Any other value does nothing.
          if (startImage == 1) {
            Intent launchIntent = ActivityLauncher.getInstance()
                          .createSelectionIntent(getActivity2(), "mainActivity", bmpUri);
            startActivityForResult(launchIntent, 9);
          } else if (startImage == 3) {
            ActivityLauncher.getInstance().openVideoPlayer(getActivity2(), bmpUri);
          } else if (startImage == 5) {
            Uri previewUri;
            if (bmpUri.startsWith("content") || bmpUri.startsWith("file")) {
              previewUri = Uri.parse(bmpUri);
            } else {
              previewUri = Uri.fromFile(new File(bmpUri));
            }
            ConversationUtil.openEditor(getActivity2(), previewUri);
          }
        }


        @Override
        public void loadBubbleImage(int dstMediaType, Uri dstBitmap, ImageView photoBubble) {
          // Media type 2 gets no thumbnail. Other types load an 80 by 80 image into the bubble.
          if (dstMediaType == 2) {
            return;
          }
          com.velrodex.sms.o9.a<com.velrodex.sms.o9.i> requestOptions = new com.velrodex.sms.o9.i();
          requestOptions.C0(R.drawable.empty_photo).j().B0(80, 80);
          Glide.with(getActivity2()).load(dstBitmap).apply(requestOptions).into(photoBubble);

        }

        @Override
        public void onLoadFailed() {
          // UI is restored only while disposables2 is still active: input is re-enabled, the
          // bottom bar is hidden and the send icon matching defaultSubscription is put back.
          if (disposables2 != null && !disposables2.isDisposed()) {
            setInputEnabled(true);
            disposables2.dispose();
            bottomBar.setVisibility(View.GONE);
            if (defaultSubscription == AppPrefs.INT_CONFIG_A) {
              attachButton3.setImageDrawable(iconNormal);
            } else if (defaultSubscription == AppPrefs.INT_CONFIG_B) {
              if (contactLoader != null) {
                contactLoader.setImageDrawable(placeholderDrawable);
              }
            }
          }
          // Clearing and then nulling the holder makes the next initAttachHelper build a new one.
          // Conversation parts are reset to match.
          attachmentData.clear();
          attachmentData = null;
          updateAttachmentView();
          updateConversationState(1, false);
          conversationInfo.setParts(null);

        }

        @Override
        public void clearBubbleImage() {
          reloadConversation();
        }
      });
    } else {
      attachmentData.clear();
    }
  }

  private void bindEditorListeners() {
    messageInput.setKeyBoardInputCallbackListener(new ComposeEditText.CommitContentCallback() {
      @Override
      public void onCommitContent(InputContentInfoCompat camera, int reqCode, Bundle resultData) {
        (new ConversationUtil.CopyContentTask(getActivity2(), ComposeFragment.this)).execute(new InputContentInfoCompat[]{camera});
      }
    });
    messageInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int[] loc = new int[2];
        messageInput.getLocationOnScreen(loc);
        AppLog.logMessage("", "text editor on click:x:" + Integer.toString(loc[0]) + "y:" + Integer.toString(loc[1]));
        if (getActivity2() != null) {
          if (ConversationUtil.isSimMode(getActivity2())) {
            int y = loc[1];
            if (y >= 360) {
              // In SIM mode, a tap at screen y >= 360 brings the list to the newest messages. A
              // paged list is reset to offset 0 and reloaded, with resetPending set before the
              // offset changes. Otherwise the list just scrolls to the bottom.
              if (bindings.hasData() && bindings.getData().pagedModel.getOffset() != 0) {
                bindings.getData().pagedModel.resetPending = true;
                bindings.getData().pagedModel.setOffset(0);
                bindings.getData().pagedModel.setLoadMode(3);
                bindings.getData().restartConversationLoader(bindings);
              } else {
                scrollToBottom();
              }
            }
          }
        }
        if (AppPrefs.isQuickFullEditEnabled() && !isClosing) {
          initComposerController();
        }
        // isClosing suppresses the full editor for one click only, because every click resets it.
        isClosing = false;
      }
    });
    messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard send action is routed through the same click handling as the visible send
        // button. The button is chosen the same way the panel chooses it. Returning true consumes
        // the action, and other actions fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          if (conversationData.useSecondSendButton(conversationInfo.getFilename())) {
            onClick(contactLoader);
          } else {
            onClick(attachButton3);
          }
          return true;
        }
        return false;
      }
    });
    messageInput.setOnKeyListener(enterKeyListener);
    messageInput.addTextChangedListener(inputWatcher);

  }

  /*
   * 初始化背景
   * **/
  private void loadBackground(boolean fromCache) {
    // Encrypted conversations use the shared "velrodex_encrypted" background outside night mode.
    // In night mode they use their own per-address background.
    boolean isEncrypted = EncryptedCommunicationUtil.canOpenEncryptedCommunication(conversationInfo.getFilename());
    String target;
    if ((!NightModeManager.isNightModeActive()) && isEncrypted) {
      target = "velrodex_encrypted";
    } else {
      target = conversationInfo.getFilename();
    }
    AppLog.logMessage(tag, "initbackground phone:" + target);

    // The cache flag is passed inverted.
    BgRecourseUtil.getInstance().loadConversationBg2(getActivity(), !fromCache, target, new ConvAvatarUtil.AvatarCallback() {
      @Override
      public void onLoaded(Drawable avatar) {
        AppLog.logMessage(tag, "initbackground onLoadFinish start");
        // The load finishes asynchronously, so the activity may be gone by then.
        if (getActivity2() == null || getActivity2().isFinishing()) {
          return;
        }

        AppLog.logMessage(tag, "initbackground  set background");
        MsgDrawables.getInstance().extractPaletteColor(avatar);

        // The palette is always extracted, but the background is applied only once the view
        // exists.
        if (isOnCreateViewed()) {
          AppLog.logMessage(tag, "initbackground isOnCreateViewed");
          contentView.setBackgroundDrawable(avatar);
        }
      }
    });
  }

  private void updateMenuIcons(Menu menu) {
    // Only type 1 shows call and search. The search item is shown only when priority is 0.
    if (conversationInfo.getType() == 1) {
      MenuItem actionCall = menu.findItem(R.id.call);
      MenuItem menuItem = menu.findItem(R.id.top_search);
      if (null != menuItem) {
        menuItem.setVisible(conversationInfo.getPriority() == 0);
        Drawable onlineSearch = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_online_search);
        menuItem.setIcon(onlineSearch);
        menuItem.setVisible(conversationInfo.getPriority() == 0);
      }
      if (null != actionCall) {
        actionCall.setIcon(MsgDrawables.getInstance().getDrawableById((R.string.dr_ic_call)));
      }
    } else {
      // This branch expects the menu to contain R.id.call.
      menu.findItem(R.id.call).setVisible(false);
    }
    Drawable moreIcon = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_more);
    MenuItem menuItem = menu.findItem(R.id.more);
    if (menuItem != null)
      menuItem.setIcon(moreIcon);

  }

  private void refreshBottomBar(boolean reFresh) {
    // True rebuilds the editor and refills its text, and on first load also shows the subject and
    // clears the display name. False only refreshes the send panel data. Skin resources are pushed
    // in both cases.
    if (reFresh) {
      initEditor(contentView);
      messageInput.setText(conversationInfo.getAddress());
      if (isFirstLoad) {
        showSubjectEditor();
        inputField.setText(conversationInfo.getSubject());
        conversationInfo.setDisplayName(null);
      }
      AppLog.logDefault(tag, "initBottomBackground reFresh sendpenView Ui");
    } else {
      conversationData.refresh(conversationInfo.getFilename());
      AppLog.logDefault(tag, "initBottomBackground upDate sendpenView data");
    }
    menuController.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
  }

  private void loadLanguageSmsModes() {
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(getActivity2());
    String currentLangEnv = Locale.getDefault().getLanguage();

    String modeKo = prefs.getString("pref_korean_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeKo)) {
      if ("ko".equalsIgnoreCase(currentLangEnv) || "kr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        koreanSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeKo)) {
      koreanSmsMode = true;
    } else {
      koreanSmsMode = false;
    }

    // The threshold starts at 80 and is raised to 90 only for the two listed Korean operators.
    // Nothing here lowers it again.
    if (koreanSmsMode) {
      if (AppPrefs.KOREAN_OPERATOR_FIRST.equalsIgnoreCase(AppUtils.getOperatorName(getActivity2())) || AppPrefs.KOREAN_OPERATOR_SECOND.equalsIgnoreCase(AppUtils.getOperatorName(getActivity2()))) {
        dropThreshold = 90;
      }
    }

    String modeGr = prefs.getString("pref_greek_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeGr)) {
      // Each language mode reads its own preference. "default" follows the locale language or the
      // SIM country, "enable" forces it on, and any other value turns it off. A missing key reads
      // as "disable". In "default" a non-match leaves the flag as it was rather than clearing it.
      // The keys are read exactly as spelled here, so changing one makes its saved value
      // unreadable.
      if ("el".equalsIgnoreCase(currentLangEnv) || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        greekSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeGr)) {
      greekSmsMode = true;
    } else {
      greekSmsMode = false;
    }

    String modePt = prefs.getString("pref_progtuguese_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modePt)) {
      if ("pt".equalsIgnoreCase(currentLangEnv) || "pt".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        portugueseSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modePt)) {
      portugueseSmsMode = true;
    } else {
      portugueseSmsMode = false;
    }

    String modeFr = prefs.getString("pref_frech_sms_mode_new", "disable");
    if ("default".equalsIgnoreCase(modeFr)) {
      if ("fr".equalsIgnoreCase(currentLangEnv) || "fr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        frenchSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeFr)) {
      frenchSmsMode = true;
    } else {
      frenchSmsMode = false;
    }

    String modePl = prefs.getString("pref_polish_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modePl)) {
      if ("pl".equalsIgnoreCase(currentLangEnv) || "pl".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        polishSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modePl)) {
      polishSmsMode = true;
    } else {
      polishSmsMode = false;
    }

    String modeSp = prefs.getString("pref_spanish_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeSp)) {
      if ("es".equalsIgnoreCase(currentLangEnv) || "es".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        spanishSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeSp)) {
      spanishSmsMode = true;
    } else {
      spanishSmsMode = false;
    }

    String modeCz = prefs.getString("pref_czech_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeCz)) {
      if (hcautz.getInstance().convertString("91C7C327E0C6F073").equalsIgnoreCase(currentLangEnv) || hcautz.getInstance().convertString("C808637EAA512146").equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        czechSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeCz)) {
      czechSmsMode = true;
    } else {
      czechSmsMode = false;
    }

    String modeSk = prefs.getString("pref_slovak_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeSk)) {
      if (hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase((currentLangEnv)) || hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        slovakSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeSk)) {
      slovakSmsMode = true;
    } else {
      slovakSmsMode = false;
    }

    String modeHu = prefs.getString("pref_hungray_sms_mode", "disable");
    if ("default".equalsIgnoreCase(modeHu)) {
      // Hungarian "default" checks only the SIM country, not the locale language.
      if ("hu".equalsIgnoreCase(AppUtils.getSimCountryIso2(getActivity2()))) {
        hungarianSmsMode = true;
      }
    } else if ("enable".equalsIgnoreCase(modeHu)) {
      hungarianSmsMode = true;
    } else {
      hungarianSmsMode = false;
    }
  }

  private void setSinglePhotoAttachment(String photoPath, boolean singlePhoto) {
    String parseFilePath;
    if (photoPath.contains("file://")) {
      parseFilePath = Uri.parse(photoPath).getPath();
    } else if (photoPath.contains("content://")) {
      parseFilePath = AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(photoPath));
    } else {
      parseFilePath = photoPath;
    }

    boolean isChangedPhoto = false;
    boolean isNormalMms = false;

    // A single photo over the 5000 limit gets neither flag. In other cases, an oversized photo is
    // marked for change and one within the limit is sent as normal MMS.
    boolean isOverSize = MediaContentChecker.isSizeExceeded(5000, AppUtils.getFileLength(parseFilePath));
    if (singlePhoto) {
      if (!isOverSize) {
        isNormalMms = true;
      }
    } else {
      if (isOverSize) {
        isChangedPhoto = true;
      } else {
        isNormalMms = true;
      }
    }

    AppLog.logMessage(tag, "setSinglePhotoToAttachment isnomalmms: " + isNormalMms + "isnomalmms: " + isNormalMms + "mediapath: " + parseFilePath);
    sendAttachmentData(isNormalMms, isChangedPhoto, false, 6, parseFilePath, null);
  }

  private void initSkinTip(View view) {

    featureBar = view.findViewById(R.id.conversation_skinwithCuton_ly);
    TextView savePserson = view.findViewById(R.id.conversation_saveperson_tv);
    TextView useSkin = view.findViewById(R.id.conversation_useSkin_tv);

    useSkin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The per-contact skin settings are removed before MsgDrawables.init so that init reads
        // the reset state. The configuration, menu icons and list are then redrawn with it.
        AppPrefs.removeCustomSkinKey(MmsApp.getAppContext(), conversationInfo.getFilename());//删除个人皮肤的属性
        AppPrefs.clearPersonalistCustomSkinColor(MmsApp.getAppContext(), conversationInfo.getFilename());
        BubbleSettingsActivity.clearSuffixSettings(conversationInfo.getFilename());
        ConvAvatarUtil.resetUpdateTime();
        featureBar.setVisibility(View.GONE);
        MsgDrawables.init(themeProvider, conversationInfo.getFilename());
        onConfigurationChanged(getResources().getConfiguration());
        if (menuHost.getNormalMenus() != null) {
          updateMenuIcons(menuHost.getNormalMenus());
        }
        messageList.refreshDrawableState();
        messageAdapter.notifyDataSetChanged();
      }
    });

    savePserson.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The skin in use now is stored as this contact's own skin.
        AppPrefs.saveContactSkin(MmsApp.getAppContext(), conversationInfo.getFilename(), AppPrefs.getCurrentSkin(MmsApp.getAppContext()));
        featureBar.setVisibility(View.GONE);
      }
    });

    String address = getRecipientAddress();
    if (AppPrefs.isFeatureEnabled(getActivity(), address)) {
      featureBar.setVisibility(View.VISIBLE);
    } else {
      featureBar.setVisibility(View.GONE);
    }

  }


  private void saveScheduleTime(long timeMillis, long subMillis) {

    // When both values are 0 and a draft is pending, the stored values are kept.
    if (timeMillis == 0 && subMillis == 0) {
      if (draftPending) {
        return;
      }
    }
    conversationInfo.setThreadId(timeMillis);
    conversationInfo.setSubscriptionId(subMillis);

  }

  private void handleMenuAction(int menuItemId) {
    switch (menuItemId) {
      // 18 and 20 open the media picker with modes 5 and 6. 19 picks a contact group, with result
      // code 4. Other ids are ignored.
      case 18:
        openMediaPicker(5);
        break;
      case 19:
        Intent groupIntent = new Intent(getActivity2(), ContactSelectActivity2.class);
        groupIntent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);
        groupIntent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_GROUP);
        // The value equals Intent.FLAG_ACTIVITY_NO_HISTORY.
        groupIntent.setFlags(1073741824);
        startActivityForResult(groupIntent, 4);
        break;
      case 20:
          openMediaPicker(6);
          break;
    }
  }

  private void updateProgressTint() {
    String contactPhone = getRecipientAddress();
    int tintColor = AppPrefs.getDelayProgressBarColor(getActivity(), contactPhone);
    // The default colour is only logged. The tint always comes from the per-contact setting.
    int currentColor = ContextCompat.getColor(getActivity2(), R.color.c2);
    AppLog.logMessage(tag, "initDelaySendUiSkin COL: " + tintColor + " default: " + currentColor);
    progressBar.setProgressTintList(ColorStateList.valueOf(tintColor));
  }

  /**
   * Group conversations get the group hint. All others get the carrier hint.
   */
  private void updateHint() {
    if (isGroupMessage()) {
      messageInput.setHint(R.string.pkey_group_messaging_title);
    } else {
      messageInput.setHint(R.string.send_message_via_carrier_hint);
    }
  }

  private void loadDraft() {
    // A draft is loaded only for a pinned conversation with a thread id above 0 that is not a push
    // type.
    if (this.conversationInfo.getPinned() && this.conversationInfo.getThreadId() > 0 && !conversationInfo.isPushType()) {
      com.velrodex.sms.l00.b0.Y0(new com.velrodex.sms.l00.e0<ConversationDraftData>() {
        @Override
        public void a(com.velrodex.sms.l00.d0<ConversationDraftData> e) throws Exception {
          try {
            ConversationDraftData draftData = new ConversationDraftData();
            draftData.setCallback(ComposeFragment.this);
            String threadId = "" + conversationInfo.getThreadId();
            if (draftData.loadDraft(threadId)) {
              e.d(draftData);
            } else {
              // Having no draft is reported as an error, so the error path handles both a missing
              // draft and a load failure.
              e.onError(new Throwable());
            }
          } catch (Exception e2) {
            e2.printStackTrace();
            e.onError(new Throwable(e2));
          }
          e.onComplete();
        }
      }).E3(com.velrodex.sms.o00.a.b()).m5(com.velrodex.sms.o10.b.c()).a(new com.velrodex.sms.l00.i0<ConversationDraftData>() {

        @Override
        public void b(com.velrodex.sms.q00.c d) {
          // The subscription handle is kept so it can be released. Both the success and error
          // paths dispose of it and null it.
          disposables = d;
        }

        @Override
        public void d(ConversationDraftData draftData) {
          if (draftData != null) {
            AppLog.logDefault(tag, "initDraftData show draft");
            showDraft(draftData);
          } else {
            AppLog.logDefault(tag, "initDraftData no draft");
          }

          if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
          }
          disposables = null;
        }

        @Override
        public void onError(Throwable t) {
          AppLog.logDefault(tag, "initDraftData load draft onError: " + t.getMessage());


          if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
          }
          disposables = null;
        }

        @Override
        public void onComplete() {

        }
      });
    } else {
      AppLog.logDefault(tag, "initDraftData NO draft ,no init");
    }
  }

  private void showPanelControl() {
    // Panel control must be enabled before the first tab is shown.
    menuController.setPanelShowControl(true);
    menuController.showTab(0);
  }

}
