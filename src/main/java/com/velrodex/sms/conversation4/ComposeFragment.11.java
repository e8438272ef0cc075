package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.async.Disposable;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialogs.BaseAlertDialog;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.R;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget5.SuperTabHostView;
import java.util.ArrayList;
import java.util.List;

public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback,
        ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener,
        ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener {


    private boolean editModeLocked = false;
    public static final int REQUEST_CODE_8 = 8;
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_VOICE_INPUT = 10;
    public static final int REQUEST_CODE_12 = 12;

    public static final int REQUEST_CODE_14 = 14;
    public static final int REQUEST_CODE_16 = 16;
    protected String draftText = "";

    public static final int REQUEST_SPEECH_TO_TEXT = 23;

    private static final int REQUEST_CODE_4 = 4;

    private ConversationUiState conversationInfo;
    private boolean isScrolling;
    private ComposeEditText messageInput;
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private AttachmentHolder attachmentData;

    private BatchCheckable batchSelector;
    private Activity hostActivity;
    private LinearLayout bottomLayout;
    private View contentView;
    Drawable placeholderDrawable = null;
    AlertDialog alertDialog = null;

    private ConversationLoader<ConversationData> bindings;

    private LinearLayout attachmentContainer;

    Disposable disposables2;

    private SwipeRecyclerView messageList;

    FileHelper2 audioHelper;


    /**
     * Keeps the edit-mode menu in line with the current selection. It does nothing outside edit
     * mode.
     */
    public void updateSelectItem() {
        if (isEditMode()) {
            int size = batchSelector.getCheckedCount(getPreCheckTotal());
            // The select-all icon shows as checked only when every checkable item is selected.
            if (size == getPreCheckTotal()) {
                editModeHost.getEditMenus().findItem(R.id.menu_edit_select_all).setIcon(R.drawable.nav_checkbox_selected);
            } else {
                editModeHost.getEditMenus().findItem(R.id.menu_edit_select_all).setIcon(R.drawable.nav_checkbox);
            }
            // An empty selection leaves edit mode, but not while isScrolling is set. Any non-empty
            // selection clears that flag again.
            if (size == 0) {
                if (!isScrolling) {
                    exitEditMode2();
                }
            } else {
                MessageItem item = null;
                isScrolling = false;
                int checked = batchSelector.getCheckedCount(getPreCheckTotal());
                // The message bundle is loaded only for a single selection. With more than one,
                // item stays null and the menu is prepared from the count alone.
                if (checked == 1) {
                    //only loadMessageBundle when select one
                    item = MessageUtils.loadMessageBundle(getActivity2(), getFirstSelectedId());

                }
                ConversationUtil.prepareConversationMenu(getActivity2(), conversationInfo.getFilename(), skinHost.getEditMenus(), item, checked);
            }
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void onSwitchKeyboard(final EditText editText) {
        // The stored quick-text list is read first, with the app's default list as the fallback.
        String quicktextRes = CommonUtils.getDefaultPreferences(getActivity2())
                .getString("pref_key_quicktext_list",
                        AppPrefs.getQuickTextJson(getActivity2()));
        String plainString = AppUtils.unwrapStyle(quicktextRes);


        List<ArrowPair> pairList = new PairList(plainString, 1).getPairs();
        final String[] items = new String[pairList.size()];
        for (int i = 0; i < pairList.size(); i++) {
            items[i] = pairList.get(i).toString();
        }
        final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity2());

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Ignores negative positions, and stops when there is no field to insert into.
                if (i < 0 || editText == null) {
                    return;
                }
                String item = ((AlertDialog) dialogInterface).getListView().getItemAtPosition(i).toString();
                if (editText != null) AppLog.logMessage("", "ed=" + editText.toString());
                // Inserts the chosen text at the cursor and adds a trailing space.
                editText.getEditableText().insert(editText.getSelectionStart(), item + " ");
            }
        });
        builder.setCustomTitle(DialogViews.createTitleBar(builder.getContext(), getString(R.string.quick_text_select), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title closes the picker and opens the quick-text editor with request
                // code 17.
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity2(), QuickTextActivity.class);
                intent.putExtra("INTENT_KEY_NEED_SEND_ADD", true);
                startActivityForResult(intent, 17);
            }
        }));
        alertDialog = builder.build();

        alertDialog.show();
        // Divider styling is applied after show() so the dialog's list view already exists.
        alertDialog.getListView().setDivider(getResources().getDrawable(R.drawable.divider_black));
        alertDialog.getListView().setDividerHeight(1);

    }

    @Override
    public void onCancel4() {
        if (attachmentData != null) {
            attachmentData.clear();
            attachmentData = null;
        }
    }


    public Handler getHandler() {
        return textHandler;
    }

    /**
     * Checks one position and reloads the conversation. It does nothing when the loader is unbound
     * or the paged model is locked.
     */
    public void checkItemAt(int position) {

        if (!bindings.isBound()) {
            return;
        }
        if (bindings.getOwner().pagedModel.isLocked()) {
            return;
        }
        // A position that is already checked causes no reload.
        if (!bindings.getOwner().pagedModel.isChecked(position)) {
            bindings.getOwner().pagedModel.check(position);
            bindings.getOwner().restartConversationLoader(bindings);
        }
    }

    @Override
    public void onToolbarAction(int arg) {
        try {
            // Uses request code 23 when speech-to-text is available, otherwise 10. Any exception
            // shows the recognizer-not-present alert instead.
            VoiceRecognitionUtil.startVoiceRecognitionFromFragment(this, 2,
                    SpeechToTextHelper.Companion.isAvailable() ? REQUEST_SPEECH_TO_TEXT : REQUEST_VOICE_INPUT, new VoiceRecognitionUtil.ChangeViewListener() {
                        @Override
                        public void changeView() {
                            initTabHost(contentView);
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.logMessage("", "start voice recognition failed.");
            AppUtils.showAlert(MmsApp.getAppContext().getString(R.string.recognizer_not_present), getActivity());
        }
    }

    @Override
    public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> toBeSelected) {
        // Only type 5 conversations react. A null list changes nothing.
        if (conversationInfo.getType() == 5) {
            if (toBeSelected != null) {
                // Confirming with no recipients closes the page.
                if (toBeSelected.size() == 0) {
                    finishPage();
                } else {
                    // Otherwise the chosen recipients are added, the type becomes 1, and the list
                    // adapter is rebuilt.
                    ConversationUtil.addRecipients(toBeSelected, conversationInfo);
                    conversationInfo.setType(1);
                    resetAdapter();
                }
            }
        }

    }


    @Override
    public void onItemAction(MenuModel model, int menuId, MsgItemView itemView, MessageItem messageItem) {
        if (model == null) return;
        // menuId packs two values: the remainder by 10000 picks the item and the quotient picks
        // the menu type. For example, 20003 gives item 3 of type 2, and 3 gives item 3 of type 0.
        MenuItem2 item = model.getItem(menuId % 10000);

        // An item that carries an intent only launches it and never reaches handleMenuItemClick.
        if (item.getIntent() != null) {
            Activity activity = getActivity2();
            activity.startActivity(item.getIntent());
            return;
        }
        int menuTypeid = menuId / 10000;
        int cmdId;

        // Typed menus carry their command id in the item's flags, while type 0 uses the item's
        // order.
        if (menuTypeid > 0) {
            cmdId = item.getFlags();
        } else {
            cmdId = item.getOrder();
        }

        handleMenuItemClick(cmdId, itemView, messageItem, item);
    }

    @Override
    public void onAttachmentChanged(AttachmentData data) {
        AppLog.logDefault(logTag, "onImageMediaResizeResult");

        // A null result is ignored. The media type is converted to the draft's MMS type before
        // display.
        if (data == null)
            return;

        showAttachment(ConversationDraftData.convertMmsType(data.getMediaType()), data);
    }


    public EditText getInputField() {
        return messageInput;
    }


    /**
     * Handles the screenshot choice. Positive attaches the capture to this draft, neutral shares
     * it into a new compose screen, and negative saves it to the save directory.
     */
    private class ScreenshotDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                Bitmap bitmap = AppUtils.captureScreen(getActivity2(), messageList, R.id.toolbar);
                Uri newuri;
                try {
                    newuri = AppUtils.saveBitmapToUri(bitmap, CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                    // The capture is sent as a type-6 attachment only when saving returned a URI.
                    // A save exception is logged, and the bitmap is still recycled below.
                    if (newuri != null)
                        sendAttachmentData(false, true, false, 6, newuri.getPath(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }


            } else if (DialogInterface.BUTTON_NEUTRAL == which) {
                Bitmap bitmap = AppUtils.captureScreen(getActivity2(), messageList, R.id.toolbar);

                Uri newuri = AppUtils.saveBitmapToUri(bitmap, CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                final AttachmentData mAttachment = new AttachmentData();
                mAttachment.setSelected(true);
                mAttachment.setCompressed(false);
                mAttachment.setType(6);
                // The shared attachment is marked selected and uncompressed with type 6, matching
                // the positive branch.
                mAttachment.setPath(newuri.getPath());

                List<AttachmentData> mediaList = new ArrayList<AttachmentData>();
                mediaList.add(mAttachment);

                // The bitmap is recycled once the file is written, before the share screen opens.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }
                ActivityLauncher.getInstance().shareAttachmentsToCompose(getActivity2(), false, null, null, mediaList);
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                Bitmap bitmap = AppUtils.captureScreen(getActivity2(), messageList, R.id.toolbar);
                // The file name includes the current time in milliseconds, so each save gets its
                // own name.
                Uri newuri = AppUtils.saveBitmapToUri(bitmap, AppPrefs.getSaveDirectory(getActivity2()) + "hc_screenshot_" + System.currentTimeMillis() + ".jpg");
                AppUtils.scanMediaFile(newuri);
                // The toast reports whether saving returned a URI.
                if (newuri != null) {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(R.string.copy_to_sdcard_success),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(R.string.copy_to_sdcard_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
