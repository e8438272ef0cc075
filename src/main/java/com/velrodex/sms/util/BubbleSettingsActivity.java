/*
 * Lets the user preview and edit how message bubbles, fonts, colours and the conversation
 * background look, either for every conversation (when the "suffix" extra is absent) or for a
 * single one keyed by that suffix. onCreate takes a SettingsSnapshot of the resolved preferences,
 * then builds a two-row preview list and a sliding drawer hosting a PreferenceContainer whose
 * edits are written to preferences and shown again on each refreshPreview. Per-conversation keys
 * are the base key plus "_" plus the suffix, and the static helpers test for or remove them. On
 * back, the snapshot decides between finishing directly and a save-or-discard dialog, where
 * discard writes the captured values back. Background images come back through onActivityResult,
 * go through a crop step, are written to app-private files and are then reloaded as the window
 * background.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui2.BubbleHelper;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.widget4.PreferenceContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BubbleSettingsActivity extends ScreenLockActivity {

    /**
     * Request codes for the background-picture flow come in portrait and landscape pairs (151/152
     * gallery crop, 153/154 camera crop, 155/156 pick). isPortraitRequest splits them by these
     * values, so any new code must be added there as well or it will count as portrait.
     */
    public static int cropFromGalleryRequest = 151;
    public static int cropFromGalleryLandRequest = 152;
    public static int cropFromCameraRequest = 153;
    public static int cropFromCameraLandRequest = 154;
    public static int pickPhotoRequest = 155;
    public static int pickPhotoLandRequest = 156;
    /**
     * The drawable currently set as the window background. isDefaultBackground compares it by
     * identity against BackgroundManager's drawables, and recycleBackground may recycle its bitmap
     * and null the field.
     */
    private Drawable background;
    /**
     * Null for the global screen and otherwise the per-conversation key read from the intent.
     * Every AppPrefs read and write in this class is scoped by it.
     */
    private String suffix = null;
    /**
     * Preference values captured once in onCreate. hasChanged and restoreSettings compare against
     * them or write them back.
     */
    private SettingsSnapshot snapshot;
    private PreviewAdapter previewAdapter;
    /**
     * Holds the two sample messages built by initPreviewMessages and handed to the adapter.
     */
    private List<MessageItem> previewMessages;
    private ListView previewList = null;
    /**
     * Drawer that holds the settings panel. Its open or closed state changes how the back key is
     * handled and how much room the preview list gets.
     */
    private SlidingDrawer previewDrawer;
    private LinearLayout previewLayout;
    private PreferenceContainer previewPanel;
    /**
     * Assigned only in updatePreviewViews, so refreshPreview has to call that method before it
     * sets the minimum line count on this field.
     */
    private EditText editor;
    /**
     * Cross-fading handle icon. Each reverseTransition call flips it between its two layers, so
     * DrawerListener calls it once per real state change.
     */
    private TransitionDrawable handleTransition;
    /**
     * Read by computePreviewScale. Both this bitmap and resizedBitmap are recycled and set to null
     * by recycleBitmaps in onDestroy.
     */
    private Bitmap sourceBitmap = null;
    private Bitmap resizedBitmap = null;
    /**
     * Contact name looked up in onCreate when a suffix is present, and used for the screen title
     * and the preview toolbar title.
     */
    private String displayName;

    /**
     * Tells whether a value is stored for the key scoped by the suffix. It always uses the
     * application context, which is why the static helpers can call it without an activity.
     */
    private static boolean hasOverride(String key, String suffix) {
        return AppPrefs.hasSetting(MmsApp.getAppContext(), key, suffix);
    }

    // True when any bubble preference is stored for the given suffix.
    public static boolean isBubbleKey(String key) {
        // The argument is passed as the suffix to every check. The checks run in order and return
        // at the first stored key, so later checks only run when no earlier key has a value.
        if (hasOverride("pkey_show_full_editor", key)) {
            return true;
        }
        if (hasOverride("pkey_show_full_editor_method", key)) {
            return true;
        }
        if (hasOverride("pkey_full_editor_font", key)) {
            return true;
        }
        if (hasOverride("pkey_full_editor_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_theme_style", key)) {
            return true;
        }
        if (hasOverride("pkey_bubble_hyperlink", key)) {
            return true;
        }
        if (hasOverride("pkey_bubble_showname", key)) {
            return true;
        }
        if (hasOverride("pkey_bubble_showdate", key)) {
            return true;
        }
        if (hasOverride("pkey_velrodex_rec_bubble_color", key)) {
            return true;
        }
        if (hasOverride("pkey_velrodex_send_bubble_color", key)) {
            return true;
        }
        if (hasOverride("pkey_rec_bubble_color", key)) {
            return true;
        }
        if (hasOverride("pkey_send_bubble_color", key)) {
            return true;
        }
        if (hasOverride("pkey_android_rec_background_color", key)) {
            return true;
        }
        if (hasOverride("pkey_android_send_background_color", key)) {
            return true;
        }
        if (hasOverride("pkey_android_rec_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_full_editor_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_android_send_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_rec_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_send_font_color", key)) {
            return true;
        }
        if (hasOverride("pkey_datetime_font_color", key)) {
            return true;
        }
        if (hasOverride("pref_key_usepic", key)) {
            return true;
        }
        if (hasOverride("pref_key_use_contact_pic", key)) {
            return true;
        }
        if (hasOverride("pref_key_use_themecolor", key)) {
            return true;
        }
        if (hasOverride("pref_key_background_color", key)) {
            return true;
        }
        if (hasOverride("bubble_transposition", key)) {
            return true;
        }
        if (hasOverride("enable_show_earier", key)) {
            return true;
        }

        if (hasOverride("pkey_android_datetime_font_color", key)) {
            return true;
        }

        if (hasOverride("pref_incoming_font", key)) {
            return true;
        }
        if (hasOverride("pref_conversation_date_font", key)) {
            return true;
        }
        if (hasOverride("pref_outgoing_font", key)) {
            return true;
        }
        if (hasOverride("pref_editbox_font", key)) {
            return true;
        }
        if (hasOverride(AppPrefs.PREF_ADVANCE_MMS_DOWNLOAD, key)) {
            return true;
        }
        if (hasOverride("lite_space", key)) {
            return true;
        }

        if (hasOverride("show_as_flatslideshow1", key)) {
            return true;
        }
        if (hasOverride(AppPrefs.PREF_CONTACT_PICTURE_ENABLED, key)) {
            return true;
        }
        if (hasOverride(AppPrefs.PREF_CONTACT_PICTURE_MODE, key)) {
            return true;
        }

        if (hasOverride("pkey_incoming_textlink_color", key)) {
            return true;
        }
        if (hasOverride("pkey_outgoing_textlink_color", key)) {
            return true;
        }

        if (hasOverride("pkey_editbox_font_color", key)) {
            return true;
        }

        if (hasOverride("pref_conversation_contactfont", key)) {
            return true;
        }
        if (hasOverride("pref_conversation_contact_font_color", key)) {
            return true;
        }
        if (hasOverride("pref_conversation_numbersfont", key)) {
            return true;
        }
        if (hasOverride("pref_conversation_numbers_font_color", key)) {
            return true;
        }
        if (hasOverride(AppPrefs.PREF_SIM_OPTION, key)) {
            return true;
        }
        if (hasOverride("pkey_message_counter_mode", key)) {
            return true;
        }

        // These keys are checked again only for the global scope (null or empty suffix).
        // AppPrefs.PREF_FACE_BUTTON appears only in this block, so a stored face-button value
        // counts only when no suffix is given.
        if (TextUtils.isEmpty(key)) {
            if (hasOverride("pkey_bubble_hyperlink", key)) {
                return true;
            }
            if (hasOverride("pkey_bubble_showname", key)) {
                return true;
            }

            if (hasOverride("enable_show_earier", key)) {
                return true;
            }

            if (hasOverride("bubble_transposition", key)) {
                return true;
            }
            if (hasOverride("lite_space", key)) {
                return true;
            }
            if (hasOverride(AppPrefs.PREF_ADVANCE_MMS_DOWNLOAD, key)) {
                return true;
            }
            if (hasOverride(AppPrefs.PREF_FACE_BUTTON, key)) {
                return true;
            }

        }

        // From here the checks apply to every suffix again: the background mode, the contact
        // picture in the title, the colourful bubble type and some gradient end points.
        if (hasOverride("pref_composebkg_mode", key)) {
            return true;
        }

        if (hasOverride("pref_contact_picture_in_title", key)) {
            return true;
        }

        if (hasOverride("pref_colorful_bubble_type", key)) {
            return true;
        }

        if (hasOverride("pkey_rec_end_color", key)) {
            return true;
        }

        if (hasOverride("pkey_send_start_color", key)) {
            return true;
        }

        if (hasOverride("pkey_send_end_color", key)) {
            return true;
        }
        // Reached only when none of the keys above has a stored value for this suffix.
        return false;
    }

    /**
     * Runs on every exit that keeps the changes, whether from the back key, backOnNormalMode or
     * the save button in the dialog.
     */
    private void saveBubbleSettings() {
        // The drawer is hidden first so that the snapshot of the decor view taken below shows only
        // the preview, not the settings panel.
        previewDrawer.setVisibility(View.GONE);
        if (suffix == null) {

            // In global mode the whole window is rendered into the shared thumbnail path, after
            // the parent directory has been created so the write can succeed.
            String thumbPath = AppPrefs.getThumbnailPath();
            AppLog.logMessage("", "bubble settings thumbpath:" + thumbPath);
            CommonUtils.ensureParentDirectory(thumbPath);
            AppUtils.saveViewToFile(getWindow().getDecorView(), thumbPath);
        } else {
            AppUtils.stripSymbols(suffix);
            String thumbPath = AppPrefs.getThumbnailPath().substring(
                    0,
                    AppPrefs.getThumbnailPath().lastIndexOf("."));
            String thumbFormat = AppPrefs.getThumbnailPath().substring(
                    AppPrefs.getThumbnailPath().lastIndexOf("."));

        }

    }

    private void initPreviewMessages() {
        String messageSuffix = suffix;
        // A null suffix is turned into "" so that the sample items always get a non-null string.
        if (messageSuffix == null) {
            messageSuffix = "";
        }
        // Two sample SMS items are added in list order, first the one built with 4 and then the
        // one built with 1. The adapter shows them in that same order.
        previewMessages = new ArrayList<MessageItem>(2);
        MessageItem item = new MessageItem(this, "sms",
                4, messageSuffix);
        previewMessages.add(item);
        item = new MessageItem(this, "sms",
                1, messageSuffix);

        previewMessages.add(item);
    }

    /**
     * Shows a logo on the toolbar only when the contact-picture-in-title option resolves to true
     * for this suffix, and clears it otherwise so that turning the option off takes effect on the
     * next refresh.
     */
    private void updateToolbarLogo() {
        Toolbar toolbar = getViewSetting().getToolbar();

        if (AppPrefs.isContactPictureInTitle(getApplicationContext(), suffix)) {
            toolbar.setLogo(AppUtils.getDrawableById(0L));
        } else {
            toolbar.setLogo(null);
        }
    }

    /**
     * For each per-conversation setting, compares the value resolved with the suffix against the
     * global value (null suffix). Where they match, it removes the suffixed key so the
     * conversation falls back to the global value. Example: if the global send bubble colour and
     * the conversation's resolved colour are equal, "pkey_send_bubble_color_" plus the suffix is
     * deleted. onStop calls this only when the suffix is non-empty.
     */
    private void clearUnchangedOverrides() {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(this).edit();
        // All removals are batched on one editor and applied together by the commit at the end.
        if (editor != null) {
            // String settings are compared with equalsIgnoreCase, so values that differ only in
            // letter case count as equal and the override is dropped.
            if (AppPrefs.getStringPref(this, suffix).equalsIgnoreCase(AppPrefs.getStringPref(this, null))) {
                editor.remove("pkey_theme_style_" + suffix);
            }
            if (AppPrefs.getShowFullEditor(this, suffix).equalsIgnoreCase(AppPrefs.getShowFullEditor(this, null))) {
                editor.remove("pkey_show_full_editor_" + suffix);
            }
            if (AppPrefs.getShowFullEditorMethod(this, suffix).equalsIgnoreCase(AppPrefs.getShowFullEditorMethod(this, null))) {
                editor.remove("pkey_show_full_editor_method_" + suffix);
            }
            if (AppPrefs.getFullEditorFont(this, suffix).equalsIgnoreCase(AppPrefs.getFullEditorFont(this, null))) {
                editor.remove("pkey_full_editor_font_" + suffix);
            }
            // Colour and boolean settings are compared as primitives with ==.
            if (AppPrefs.getFullEditorFontColor(this, suffix) == AppPrefs.getFullEditorFontColor(this, null)) {
                editor.remove("pkey_full_editor_font_color_" + suffix);
            }

            if (AppPrefs.getBubbleColor(this, suffix) == AppPrefs.getBubbleColor(this, null)) {
                editor.remove("pkey_velrodex_rec_bubble_color_" + suffix);
            }
            if (AppPrefs.getSendBubbleColor(this, suffix) == AppPrefs.getSendBubbleColor(this, null)) {
                editor.remove("pkey_velrodex_send_bubble_color_" + suffix);
            }

            if (AppPrefs.getRecBubbleColorPref(this, suffix) == AppPrefs.getRecBubbleColorPref(this, null)) {
                editor.remove("pkey_rec_bubble_color_" + suffix);
            }

            if (AppPrefs.getSendBubbleColorPref(this, suffix) == AppPrefs.getSendBubbleColorPref(this, null)) {
                editor.remove("pkey_send_bubble_color_" + suffix);
            }

            // Both sides get the same fallback colour, parsed from a string resource, so only the
            // resolved colours are compared, whether or not a key is stored.
            if (AppPrefs.getDatetimeColorDefault(this, AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_color), suffix) == AppPrefs.getDatetimeColorDefault(this, AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_color), null)) {
                editor.remove("pkey_android_rec_background_color_" + suffix);
            }

            if (AppPrefs.getSendBackgroundColor(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_color), suffix) == AppPrefs.getSendBackgroundColor(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_color), null)) {
                editor.remove("pkey_android_send_background_color_" + suffix);
            }

            if (AppPrefs.getRecFontColorOrDefault(this, AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_font_color), suffix) == AppPrefs.getRecFontColorOrDefault(this, AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_font_color), null)) {
                editor.remove("pkey_android_rec_font_color_" + suffix);
            }
            if (AppPrefs.getFullEditorFontColor(this, suffix) == AppPrefs.getFullEditorFontColor(this, null)) {
                editor.remove("pkey_full_editor_font_color_" + suffix);
            }

            if (AppPrefs.getIntPref(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_font_color), suffix) == AppPrefs.getIntPref(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_font_color), null)) {
                editor.remove("pkey_android_send_font_color_" + suffix);
            }
            if (AppPrefs.getDateTimeFontColor(this, suffix) == AppPrefs.getDateTimeFontColor(this, null)) {
                editor.remove("pkey_datetime_font_color_" + suffix);
            }

            if (AppPrefs.isUsePicEnabled(this, suffix) == AppPrefs.isUsePicEnabled(this, null)) {
                editor.remove("pref_key_usepic_" + suffix);
            }
            if (AppPrefs.isUseContactPic(this, suffix) == AppPrefs.isUseContactPic(this, null)) {
                editor.remove("pref_key_use_contact_pic_" + suffix);
            }
            if (AppPrefs.isUseThemeColor(this, suffix) == AppPrefs.isUseThemeColor(this, null)) {
                editor.remove("pref_key_use_themecolor_" + suffix);
            }
            if (AppPrefs.getBackgroundColor(this, suffix) == AppPrefs.getBackgroundColor(this, null)) {
                editor.remove("pref_key_background_color_" + suffix);
            }

            if (AppPrefs.isBubbleShowDate(this, suffix) == AppPrefs.isBubbleShowDate(this, null)) {
                editor.remove("pkey_bubble_showdate_" + suffix);
            }

            if (AppPrefs.getDatetimeFontColor(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_date_color), suffix) == AppPrefs.getDatetimeFontColor(this, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_date_color), null)) {
                editor.remove("pkey_android_datetime_font_color_" + suffix);
            }

            // TextUtils.equals treats two nulls as equal, so a font that is unset in both scopes
            // also removes the suffixed key.
            if (TextUtils.equals(AppPrefs.getFlatSlideshowMode(this, suffix), AppPrefs.getFlatSlideshowMode(this, null))) {
                editor.remove("show_as_flatslideshow1_" + suffix);
            }

            if (TextUtils.equals(AppPrefs.getIncomingFont(this, suffix), AppPrefs.getIncomingFont(this, null))) {
                editor.remove("pref_incoming_font_" + suffix);
            }

            if (TextUtils.equals(AppPrefs.getEditboxFont(this, suffix), AppPrefs.getEditboxFont(this, null))) {
                editor.remove("pref_editbox_font_" + suffix);
            }

            if (TextUtils.equals(AppPrefs.getConversationDateFont(this, suffix), AppPrefs.getConversationDateFont(this, null))) {
                editor.remove("pref_conversation_date_font_" + suffix);
            }
            if (TextUtils.equals(AppPrefs.getOutgoingFont(this, suffix), AppPrefs.getOutgoingFont(this, null))) {
                editor.remove("pref_outgoing_font_" + suffix);
            }
            if (AppPrefs.getEditboxFontColor(getApplicationContext(), suffix) == AppPrefs.getEditboxFontColor(getApplicationContext(), null)) {
                editor.remove("pkey_editbox_font_color_" + suffix);
            }
            if (TextUtils.equals(AppPrefs.getContactFont(this, suffix), AppPrefs.getContactFont(this, null))) {
                editor.remove("pref_conversation_contactfont_" + suffix);
            }
            if (AppPrefs.getContactFontColor(this, suffix) == AppPrefs.getContactFontColor(this, null)) {
                editor.remove("pref_conversation_contact_font_color_" + suffix);
            }

            if (TextUtils.equals(AppPrefs.getNumbersFont(this, suffix), AppPrefs.getNumbersFont(this, null))) {
                editor.remove("pref_conversation_numbersfont_" + suffix);
            }
            if (AppPrefs.getConversationNumbersFontColor(this, suffix) == AppPrefs.getConversationNumbersFontColor(this, null)) {
                editor.remove("pref_conversation_numbers_font_color_" + suffix);
            }

            // The SIM option is compared through its int form here.
            if (AppPrefs.getSimIntPref(this, suffix) == AppPrefs.getSimIntPref(this, null)) {
                editor.remove(AppPrefs.PREF_SIM_OPTION + "_" + suffix);
            }

            if (AppPrefs.getMessageCounterMode(this, suffix).equalsIgnoreCase(AppPrefs.getMessageCounterMode(this, null))) {
                editor.remove("pkey_message_counter_mode_" + suffix);
            }

            if (AppPrefs.isContactPictureInTitle(this, suffix) == AppPrefs.isContactPictureInTitle(this, null)) {
                editor.remove("pref_contact_picture_in_title_" + suffix);
            }

            if (AppPrefs.getColorfulBubbleType(this, suffix).equalsIgnoreCase(AppPrefs.getColorfulBubbleType(this, null))) {
                editor.remove("pref_colorful_bubble_type_" + suffix);
            }

            // commit writes synchronously, so the removals are in place before the activity goes
            // on stopping.
            editor.commit();
        }
    }

    /**
     * Swaps in the background that matches the current preferences for this suffix.
     */
    private void refreshBackground() {
        // The window first drops its reference to the old drawable, so it never draws a bitmap
        // that is recycled below.
        getWindow().setBackgroundDrawable(null);
        // In global mode BackgroundManager recycles its own compose drawables. In conversation
        // mode only a drawable that is not one of the manager's shared defaults is recycled, so
        // those defaults stay usable.
        if (TextUtils.isEmpty(suffix)) {
            BackgroundManager.getInstance().recycleComposeDrawables();
        } else {
            if (!isDefaultBackground()) {//not use the default bg
                recycleBackground();
            }
        }
        // Fetches the drawable again after recycling so that changed background settings are
        // picked up.
        background = BackgroundManager.getInstance().getComposeDrawable(
                this,
                suffix);
        getWindow().setBackgroundDrawable(background);

    }

    /**
     * Returns true when the current background is the very object BackgroundManager returns for
     * the portrait or landscape compose or conversation backgrounds. The comparison is by
     * identity, not by content.
     */
    private boolean isDefaultBackground() {
        Drawable composePortraitDw = BackgroundManager.getInstance().getComposeDrawableByOrientation(this, true);
        Drawable composeLandDw = BackgroundManager.getInstance().getComposeDrawableByOrientation(this, false);
        Drawable convPortraitDw = BackgroundManager.getInstance().getConvDrawableByOrientation(this, true);
        Drawable convLandDw = BackgroundManager.getInstance().getConvDrawableByOrientation(this, false);
        if (background == composePortraitDw || background == composeLandDw || background == convPortraitDw || background == convLandDw) {
            AppLog.logMessage("", "is default dw");
            return true;

        }
        return false;
    }

    /**
     * Example: 152, 154 and 156 give false, while 151, 153 and 155 give true. Any other code, such
     * as 6001, falls through to the default of true.
     */
    private boolean isPortraitRequest(int requestCode) {
        if (requestCode == pickPhotoRequest || requestCode == cropFromCameraRequest || requestCode == cropFromGalleryRequest) {
            return true;
        } else if (requestCode == pickPhotoLandRequest || requestCode == cropFromCameraLandRequest || requestCode == cropFromGalleryLandRequest) {
            return false;
        }//default is true;
        return true;
    }

    /**
     * Each bitmap is recycled only if it exists and has not been recycled yet, then set to null,
     * so a second call does nothing.
     */
    private void recycleBitmaps() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            AppLog.logMessage("", "recycle bitmap manual");

            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
            AppLog.logMessage("", "recycle resize bitmap manual");
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
    }

    /**
     * Only a BitmapDrawable has a bitmap that can be recycled here. Other drawable types are left
     * alone and keep the field set.
     */
    private void recycleBackground() {
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    // The field is cleared only after its bitmap has been recycled, so a non-null
                    // background after this call still has a usable bitmap.
                    background = null;

                }

            }
        }
    }

    /**
     * Deletes every stored bubble setting for a scope. A null or empty suffix gives keySuffix "",
     * so the base keys are removed. Otherwise "_" plus the suffix is appended, for example
     * "pkey_theme_style_" plus the suffix. It works from the application context, so it can be
     * called without an activity.
     */
    public static void clearSuffixSettings(String suffix) {
        String keySuffix;
        if (suffix == null || "".equals(suffix)) {
            keySuffix = "";
        } else {
            keySuffix = "_" + suffix;
        }
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();

        editor.remove("pkey_show_full_editor" + keySuffix);
        editor.remove("pkey_show_full_editor_method" + keySuffix);
        editor.remove("pkey_full_editor_font" + keySuffix);
        editor.remove("pkey_full_editor_font_color" + keySuffix);
        editor.remove("pkey_theme_style" + keySuffix);
        editor.remove("pkey_bubble_hyperlink" + keySuffix);
        editor.remove("pkey_bubble_showname" + keySuffix);
        editor.remove("pkey_bubble_showdate" + keySuffix);

        editor.remove("pkey_velrodex_rec_bubble_color" + keySuffix);
        editor.remove("pkey_velrodex_send_bubble_color" + keySuffix);

        editor.remove("pkey_rec_bubble_color" + keySuffix);
        editor.remove("pkey_send_bubble_color" + keySuffix);

        editor.remove("pkey_android_rec_background_color" + keySuffix);
        editor.remove("pkey_android_send_background_color" + keySuffix);
        editor.remove("pkey_android_rec_font_color" + keySuffix);
        editor.remove("pkey_full_editor_font_color" + keySuffix);
        editor.remove("pkey_android_send_font_color" + keySuffix);
        editor.remove("pkey_rec_font_color" + keySuffix);
        editor.remove("pkey_send_font_color" + keySuffix);
        editor.remove("pkey_datetime_font_color" + keySuffix);
        editor.remove("pref_cov_msg_time_bg_color" + keySuffix);
        editor.remove("pref_key_usepic" + keySuffix);
        editor.remove("pref_key_use_contact_pic" + keySuffix);
        editor.remove("pref_key_use_themecolor" + keySuffix);
        editor.remove("pref_key_background_color" + keySuffix);
        editor.remove("bubble_transposition" + keySuffix);
        editor.remove("enable_show_earier" + keySuffix);
        editor.remove("pkey_android_datetime_font_color" + keySuffix);

        editor.remove("pref_incoming_font" + keySuffix);
        editor.remove("pref_conversation_date_font" + keySuffix);
        editor.remove("pref_outgoing_font" + keySuffix);
        editor.remove("pref_editbox_font" + keySuffix);

        editor.remove(AppPrefs.PREF_ADVANCE_MMS_DOWNLOAD + keySuffix);
        editor.remove("lite_space" + keySuffix);
        editor.remove("show_as_flatslideshow1" + keySuffix);
        editor.remove(AppPrefs.PREF_CONTACT_PICTURE_ENABLED + keySuffix);
        editor.remove(AppPrefs.PREF_CONTACT_PICTURE_MODE + keySuffix);

        editor.remove("pkey_incoming_textlink_color" + keySuffix);
        editor.remove("pkey_outgoing_textlink_color" + keySuffix);
        editor.remove("pkey_editbox_font_color" + keySuffix);
        editor.remove("pref_conversation_contactfont" + keySuffix);
        editor.remove("pref_conversation_contact_font_color" + keySuffix);
        editor.remove("pref_conversation_numbersfont" + keySuffix);
        editor.remove("pref_conversation_numbers_font_color" + keySuffix);
        editor.remove(AppPrefs.PREF_SIM_OPTION + keySuffix);
        editor.remove("pkey_message_counter_mode" + keySuffix);

        // For the global scope, the keys that only exist globally are removed too, including
        // PREF_FACE_BUTTON. Some of them were already removed above with an empty keySuffix.
        if (TextUtils.isEmpty(suffix)) {
            editor.remove("pkey_bubble_hyperlink");
            editor.remove("pkey_bubble_showname");
            editor.remove("enable_show_earier");
            editor.remove("bubble_transposition");
            editor.remove("lite_space");
            editor.remove(AppPrefs.PREF_ADVANCE_MMS_DOWNLOAD);
            editor.remove(AppPrefs.PREF_FACE_BUTTON);
        }
        editor.remove("pref_composebkg_mode" + keySuffix);
        editor.remove("pref_contact_picture_in_title" + keySuffix);

        editor.remove("pref_colorful_bubble_type" + keySuffix);

        // The gradient start and end colours for both directions are removed for the scope as
        // well.
        editor.remove("pkey_rec_start_color" + keySuffix);
        editor.remove("pkey_rec_end_color" + keySuffix);
        editor.remove("pkey_send_start_color" + keySuffix);
        editor.remove("pkey_send_end_color" + keySuffix);
        // commit applies every removal in one synchronous write.
        editor.commit();
    }

    /**
     * Removes a set of unsuffixed keys only, leaving every per-conversation override in place. It
     * is narrower than clearSuffixSettings with an empty suffix: keys such as
     * pkey_show_full_editor, pkey_bubble_showname, pkey_bubble_showdate, bubble_transposition and
     * pref_key_usepic are not touched here.
     */
    public static void clearGlobalSettings(Context context) {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();

        editor.remove("pkey_full_editor_font");
        editor.remove("pkey_full_editor_font_color");
        editor.remove("pkey_theme_style");
        editor.remove("pkey_bubble_hyperlink");

        editor.remove("pkey_rec_bubble_color");
        editor.remove("pkey_send_bubble_color");

        editor.remove("pkey_android_rec_background_color");
        editor.remove("pkey_android_send_background_color");
        editor.remove("pkey_android_rec_font_color");
        editor.remove("pkey_android_send_font_color");
        editor.remove("pkey_rec_font_color");
        editor.remove("pkey_send_font_color");
        editor.remove("pkey_datetime_font_color");

        editor.remove("pref_key_use_contact_pic");
        editor.remove("pref_key_background_color");

        editor.remove("pkey_android_datetime_font_color");

        editor.remove("pref_incoming_font");
        editor.remove("pref_conversation_date_font");
        editor.remove("pref_outgoing_font");
        editor.remove("pref_editbox_font");
        editor.remove(AppPrefs.PREF_CONTACT_PICTURE_ENABLED);
        editor.remove(AppPrefs.PREF_CONTACT_PICTURE_MODE);
        editor.remove("pkey_incoming_textlink_color");
        editor.remove("pkey_outgoing_textlink_color");
        editor.remove("pref_editbox_font");
        editor.remove("pkey_editbox_font_color");
        editor.remove("pref_conversation_contactfont");
        editor.remove("pref_conversation_contact_font_color");
        editor.remove("pref_conversation_numbersfont");
        editor.remove("pref_conversation_numbers_font_color");
        editor.remove(AppPrefs.PREF_SIM_OPTION);

        editor.remove("pref_composebkg_mode");
        editor.remove("pref_contact_picture_in_title");

        editor.remove("pref_colorful_bubble_type");

        editor.remove("pkey_rec_start_color");
        editor.remove("pkey_rec_end_color");
        editor.remove("pkey_send_start_color");
        editor.remove("pkey_send_end_color");
        editor.commit();
    }

    /**
     * Resets this screen's scope: all stored settings for the suffix are removed, then the window
     * background is rebuilt from what is left.
     */
    public void applySettings() {
        clearSuffixSettings(suffix);
        refreshBackground();
        // When no pref_personalist_customskin_key value is stored for this suffix,
        // AppPrefs.removeCustomSkinKey is called for it.
        if (!AppPrefs.hasSetting(MmsApp.getAppContext(), "pref_personalist_customskin_key", suffix)) {
            AppPrefs.removeCustomSkinKey(MmsApp.getAppContext(), suffix);
        }
    }

    /**
     * Offered when the snapshot reports pending changes. The dialog is cancelable, so dismissing
     * it keeps the activity open with the edited preferences still stored.
     */
    public void showDiscardDialog() {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(
                this);
        dialog.setTitleRes(R.string.confirm);
        dialog.setCancelable(true);
        // Save keeps the stored preferences, writes the thumbnail and, for a conversation, copies
        // the global Um value into this suffix before finishing.
        dialog.positiveButtonRes(R.string.confirm_save_button_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBubbleSettings();
                        if (!TextUtils.isEmpty(suffix)) {
                            AppPrefs.setUmValue(MmsApp.getAppContext(), suffix, AppPrefs.getUmValue(MmsApp.getAppContext()));
                        }
                        finish();
                    }
                });
        // Discard writes every captured value back through the snapshot, which also rebuilds the
        // background, and then finishes.
        dialog.negativeButtonRes(R.string.confirm_discard_button_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        snapshot.restoreSettings(getApplicationContext());
                        finish();
                    }
                });
        dialog.setMessageRes(R.string.confirm_settings_changed_desc);
        dialog.showDialog();
    }

    /**
     * Starts BubbleSettingsFragment with the same suffix. Its result code 6001 matches none of the
     * branches in onActivityResult and is passed straight to super.
     */
    public void openMoreSettings() {
        Intent intent = new Intent(this, BubbleSettingsFragment.class);
        intent.putExtra("suffix", suffix);
        // startActivityIfNeeded returns false and starts nothing when this activity is itself the
        // best match for the intent.
        startActivityIfNeeded(intent, 6001);
    }

    /**
     * Returning null adds no items to the edit-mode bar.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Icons come from MsgDrawables rather than the menu resource, so they follow the active skin.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu1).setIcon(
                MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_call));
        menu.findItem(R.id.menu2).setIcon(
                MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_more));
        return menu;
    }

    /**
     * Uses the same rule as the back key: with pending changes the dialog asks, and without them
     * the thumbnail is saved and the activity finishes.
     */
    @Override
    protected void backOnNormalMode() {
        // hasChanged is true as soon as one resolved value differs from the snapshot.
        if (snapshot.hasChanged(getApplicationContext())) {
            showDiscardDialog();
        } else {
            saveBubbleSettings();
            finish();
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null; // not use multiMode
    }

    /**
     * No work is needed after a mode change, because this screen does not use multi-select mode.
     */
    @Override
    public void modeChangeAfter() {
    }

    /**
     * Returns the factor that makes sourceBitmap cover the target box. The four branches all come
     * down to max(targetUnitX / width, targetUnitY / height). Example: a target of 480x800 and a
     * bitmap of 960x1200 give 0.5 and 0.667, so 0.667 is returned and the scaled size is 640x800.
     * A bitmap of 300x1000 gives 1.6, so it scales to 480x1600. sourceBitmap must be set and have
     * non-zero dimensions before this is called.
     */
    public float computePreviewScale(boolean isPortrait) {
        float targetUnitX = AppUtils.pickSize(isPortrait);
        float targetUnitY = isPortrait ? AppUtils.pickValueByFlag(isPortrait) : AppUtils.pickValueByFlag(isPortrait);

        // The int dimensions are divided by float targets, so the ratios use floating-point
        // division.
        int x = sourceBitmap.getWidth();
        int ys = sourceBitmap.getHeight();
        AppLog.logMessage("x:", Integer.toString(x));
        AppLog.logMessage("ys:", Integer.toString(ys));

        float fX;
        float fY;
        // When the bitmap is at least as large as the target on both axes, the larger shrink ratio
        // is kept so that neither side ends up smaller than the target.
        if (x >= targetUnitX) {
            if (ys >= targetUnitY) {
                fX = targetUnitX / x;

                fY = targetUnitY / ys;
                return fX >= fY ? fX : fY;

            } else {

                return targetUnitY / ys;
            }

        } else {
            if (ys >= targetUnitY) {
                return targetUnitX / x;

            } else {
                fX = targetUnitX / x;

                fY = targetUnitY / ys;
                return fX > fY ? fX : fY;

            }

        }


    }

    /**
     * Handles three result groups in turn: a picked photo is either saved directly or sent on to a
     * crop request; a camera crop result is turned into the background image; a gallery crop
     * result is saved as the background file. The codes are disjoint, so at most one group runs.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        if (requestCode == pickPhotoRequest || requestCode == pickPhotoLandRequest) {
            // A cancelled pick returns before the super call at the end. Any other result code
            // goes on.
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            AppLog.logMessage("result code", Integer.toString(resultCode));
            Uri selectedImage = intent.getData();
            AppLog.logMessage("pref", "select pic return" + selectedImage);

            // isURI is true when the result carries a data Uri. That decides whether the inline
            // "data" extra is used directly or the Uri goes through cropping.
            boolean isURI = false;
            if (intent.getData() != null && intent.getData() instanceof Uri) {
                isURI = true;

            }
            AppLog.logMessage("", "isURI=" + isURI);

            Parcelable tmp;

            // Reading the extra can throw, for example when it cannot be unparcelled. Any
            // exception is logged and treated as if no inline image was returned.
            try {
                tmp = intent.getParcelableExtra("data");
            } catch (Exception e) {
                AppUtils.logException(e);
                tmp = null;
            }

            // An inline image without a Uri is saved as-is and skips the crop step.
            if (!isURI && tmp != null && !tmp.toString().startsWith("content:")) {
                AppLog.logMessage("", "tmp is start with content:" + tmp);

                FileOutputStream model_file = null;

                try {
                    // The file name is picked by orientation and scope: "hc_background" or
                    // "hc_background_land", plus "_" and the suffix with stripSymbols applied for
                    // a conversation. Example: a landscape request for a conversation gives
                    // "hc_background_land_" plus the stripped suffix plus ".png".
                    String saveName;
                    if (suffix == null) {
                        saveName = isPortraitRequest(requestCode) ? "hc_background.png" : "hc_background_land.png";
                    } else {
                        String fileSuffix = AppUtils.stripSymbols(suffix);
                        saveName = isPortraitRequest(requestCode) ? "hc_background_" + fileSuffix + ".png" :
                                "hc_background_land_" + fileSuffix + ".png";
                    }

                    // openFileOutput with MODE_PRIVATE creates or overwrites the file in the app's
                    // private storage. The bitmap is compressed as JPEG at quality 100.
                    model_file = getApplicationContext().openFileOutput(saveName, MODE_PRIVATE);
                    if (model_file != null) {
                        ((Bitmap) tmp).compress(Bitmap.CompressFormat.JPEG, 100, model_file);
                    }
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("", e.toString());
                } finally {
                    if (model_file != null) {
                        try {
                            model_file.close();
                        } catch (IOException e) {
                            AppLog.logMessage("", e.toString());
                        }

                    }
                }

                // The panel's background entry is refreshed before the window background, so both
                // show the newly written file.
                previewPanel.refreshBackgroundItem();
                refreshBackground();
            } else {
                // With a Uri, the image is sent on to a crop activity instead of being saved here.
                selectedImage = intent.getData();

                String tmppath = selectedImage.getPath();
                AppLog.logMessage("", "tmppath:" + tmppath);
                Uri uri = selectedImage;


                // The path is compared against two prefixes returned by
                // hcautz.getInstance().convertString. When it matches neither, the file is passed
                // to the media scanner and its content Uri is looked up by path.
                if (!tmppath
                        .startsWith(hcautz
                                .getInstance()
                                .convertString(
                                        "3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E"))
                        &&
                        !tmppath.startsWith(hcautz
                                .getInstance()
                                .convertString(
                                        "3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))
                        ) {
                    AppLog.logMessage("", "external scan");
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    File targetfile = new File(tmppath);

                    Uri contentUri = Uri.fromFile(targetfile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    // The lookup can return null, in which case the check below keeps the Uri from
                    // the result.
                    uri = AppUtils.findImageUriByPath(getApplicationContext(), tmppath);

                }


                if (uri != null) {
                    selectedImage = uri;
                }

                // Global backgrounds go through MessageUtils.pickBackgroundImage, and
                // per-conversation ones through pickContactBackground with the suffix. In both,
                // the portrait or landscape variant is chosen from the original request code.
                if (suffix == null || "".equals(suffix)) {
                    // Without an inline image, AppUtils.isTargetRom picks between the gallery crop
                    // codes (flag true) and the camera crop codes (flag false). With an inline
                    // image, the gallery crop codes are always used.
                    if (tmp == null) {
                        if (AppUtils.isTargetRom(getApplicationContext())) {
                            if (isPortraitRequest(requestCode)) {
                                AppLog.logMessage("", "crop7");

                                MessageUtils.pickBackgroundImage(this, selectedImage,
                                        cropFromGalleryRequest, true, isPortraitRequest(requestCode));
                            } else {
                                AppLog.logMessage("", "crop8");

                                MessageUtils.pickBackgroundImage(this, selectedImage,
                                        cropFromGalleryLandRequest, true, isPortraitRequest(requestCode));
                            }

                        } else {

                            if (isPortraitRequest(requestCode)) {
                                AppLog.logMessage("", "crop9");

                                MessageUtils.pickBackgroundImage(this, selectedImage,
                                        cropFromCameraRequest, false, isPortraitRequest(requestCode));
                            } else {
                                AppLog.logMessage("", "crop10");

                                MessageUtils.pickBackgroundImage(this, selectedImage,
                                        cropFromCameraLandRequest, false, isPortraitRequest(requestCode));
                            }

                        }

                    } else {
                        if (isPortraitRequest(requestCode)) {
                            AppLog.logMessage("", "crop11");

                            MessageUtils.pickBackgroundImage(this, selectedImage,
                                    cropFromGalleryRequest, true, isPortraitRequest(requestCode));
                        } else {
                            AppLog.logMessage("", "crop12");

                            MessageUtils.pickBackgroundImage(this, selectedImage,
                                    cropFromGalleryLandRequest, true, isPortraitRequest(requestCode));
                        }

                    }
                } else {

                    // This mirrors the global branch above, with the suffix passed along so the
                    // cropped file is tied to this conversation.
                    if (tmp == null) {
                        if (AppUtils.isTargetRom(getApplicationContext())) {
                            if (isPortraitRequest(requestCode)) {
                                AppLog.logMessage("", "crop1");

                                MessageUtils.pickContactBackground(this, selectedImage,
                                        cropFromGalleryRequest, suffix, true, isPortraitRequest(requestCode));
                            } else {
                                AppLog.logMessage("", "crop2");

                                MessageUtils.pickContactBackground(this, selectedImage,
                                        cropFromGalleryLandRequest, suffix, true, isPortraitRequest(requestCode));
                            }
                        } else {


                            if (isPortraitRequest(requestCode)) {
                                AppLog.logMessage("", "crop3");

                                MessageUtils.pickContactBackground(this, selectedImage,
                                        cropFromCameraRequest, suffix, false, isPortraitRequest(requestCode));
                            } else {
                                AppLog.logMessage("", "crop4");

                                MessageUtils.pickContactBackground(this, selectedImage,
                                        cropFromCameraLandRequest, suffix, false, isPortraitRequest(requestCode));
                            }

                        }

                    } else {
                        if (isPortraitRequest(requestCode)) {
                            AppLog.logMessage("", "crop5");

                            MessageUtils.pickContactBackground(this, selectedImage,
                                    cropFromGalleryRequest, suffix, true, isPortraitRequest(requestCode));
                        } else {
                            AppLog.logMessage("", "crop6");

                            MessageUtils.pickContactBackground(this, selectedImage,
                                    cropFromGalleryLandRequest, suffix, true, isPortraitRequest(requestCode));
                        }

                    }
                }
            }
            AppLog.logMessage("pref end", "");

        }

        // A successful camera crop creates the background image through
        // AppUtils.createBackgroundImage, then the panel entry and the window background are
        // refreshed.
        if ((requestCode == cropFromCameraRequest || requestCode == cropFromCameraLandRequest)
                && resultCode == RESULT_OK) {
            AppLog.logMessage("crop over", "save  small");
            AppUtils.createBackgroundImage(this, suffix, isPortraitRequest(requestCode));
            AppLog.logMessage("crop over", "save  small over");

            previewPanel.refreshBackgroundItem();
            refreshBackground();
        }
        // A gallery crop returns the cropped bitmap as an extra, which is written to the same file
        // names as the inline pick above.
        if (requestCode == cropFromGalleryRequest || requestCode == cropFromGalleryLandRequest) {
            AppLog.logMessage("", "crop2  return");

            // A failed or cancelled crop returns here, which also skips the super call at the end.
            if (resultCode != RESULT_OK) {
                return;
            }

            FileOutputStream model_file = null;

            try {
                // The extra's key comes from hcautz.getInstance().convertString. When nothing is
                // returned under it, no file is written, but the background is still refreshed
                // below.
                Parcelable tmp = intent.getParcelableExtra(hcautz.getInstance().convertString("C2A8D86C4D864141"));
                if (tmp != null) {
                    String saveName = null;
                    if (suffix == null) {
                        saveName = isPortraitRequest(requestCode) ? "hc_background.png" : "hc_background_land.png";
                    } else {
                        String fileSuffix = AppUtils.stripSymbols(suffix);
                        saveName = isPortraitRequest(requestCode) ? "hc_background_" + fileSuffix + ".png" :
                                "hc_background_land_" + fileSuffix + ".png";
                    }

                    AppLog.logMessage("", "fileName=" + saveName);
                    // The stream is closed in the finally block whether the compress call succeeds
                    // or not.
                    model_file = getApplicationContext().openFileOutput(saveName, MODE_PRIVATE);
                    if (model_file != null) {
                        ((Bitmap) tmp).compress(Bitmap.CompressFormat.JPEG, 100, model_file);
                    }

                }
            } catch (FileNotFoundException e) {
                AppLog.logMessage("", e.toString());
            } finally {
                if (model_file != null) {
                    try {
                        model_file.close();
                    } catch (IOException e) {
                        AppLog.logMessage("", e.toString());
                    }

                }
            }

            previewPanel.refreshBackgroundItem();
            refreshBackground();
        }

        // Reached for results the branches above did not return early on, including request 6001.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The order matters here: the layout is inflated before any findViewById, the suffix is read
     * before MsgDrawables and the title use it, and the snapshot is taken before any panel edit so
     * later comparisons measure only this session's changes.
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.custom_conversation);
        initSuper();
        // Null means the global screen. An empty string is handled like null in most checks below,
        // but not in every one.
        suffix = getIntent().getStringExtra("suffix");
        MsgDrawables.init((this), suffix);
        AppLog.logMessage("", "suffix:" + suffix);
        // The contact id is looked up from the suffix, and the display name is then looked up with
        // that id and the suffix.
        if (suffix != null) {
            displayName = MessageSender.lookupContactName(this,
                    MessageSender.lookupContactId(this, suffix), suffix);

        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.bubble_setting_title));
        // Example title: with suffix "5551234" and displayName "Ann" the title ends in
        // "-Ann(5551234)". If the name equals the suffix ignoring case, only "-5551234" is
        // appended.
        if (suffix != null && !"".equals(suffix)) {
            stringBuffer.append("-");
            if (suffix.equalsIgnoreCase(displayName)) {
                stringBuffer.append(displayName);
            } else {
                stringBuffer.append(displayName + "(" + suffix + ")");
            }
        }
        setTitle(stringBuffer.toString());

        // The snapshot is taken once here, so discarding restores the values from when the screen
        // was opened.
        snapshot = new SettingsSnapshot();
        snapshot.captureSettings(getApplicationContext());

        initPreviewMessages();

        previewList = (ListView) findViewById(R.id.preview);

        AppUtils.setListOverscrollFooter(previewList, null);
        previewLayout = (LinearLayout) findViewById(R.id.previewMain);
        previewAdapter = new PreviewAdapter(this, previewMessages);
        previewAdapter.setSuffix(suffix);
        previewList.setAdapter(previewAdapter);
        // The divider is removed in both branches. Outside the 4.0 conversation skin its height is
        // also forced to 0.
        if (AppPrefs.isAndroid40ConversationSkin()) {
            previewList.setDivider(null);
        } else {
            previewList.setDivider(null);
            previewList.setDividerHeight(0);
        }

        previewDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer01);

        // The drawer spans the full width and is as tall as 40dp plus half of
        // pickValueByFlag(true). Gravity.BOTTOM pins it to the bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((int) (AppUtils.getDisplayDensity() * 40) + AppUtils.pickValueByFlag(true) / 2));
        layoutParams.gravity = Gravity.BOTTOM;
        previewDrawer.setLayoutParams(layoutParams);

        previewPanel = (PreferenceContainer) findViewById(R.id.test_content);
        previewPanel.setupOptionList();

        // Handle background and icon come from skin resources. The icon must be a
        // TransitionDrawable, or the cast below throws.
        ImageView handle = (ImageView) findViewById(R.id.test_handle);
        handle.setBackgroundDrawable(AppUtils.getDrawableByResId(R.string.dr_tray_handle));
        handle.setImageDrawable(AppUtils.getDrawableByResId(R.string.dr_tray_handle_icon));
        handleTransition = (TransitionDrawable) handle.getDrawable();
        handleTransition.setCrossFadeEnabled(true);

        // One listener object receives the open, close and scroll events. It keeps its own open
        // flag so each change flips the handle icon only once.
        DrawerListener drawerListener = new DrawerListener();
        previewDrawer.setOnDrawerOpenListener(drawerListener);
        previewDrawer.setOnDrawerCloseListener(drawerListener);
        previewDrawer.setOnDrawerScrollListener(drawerListener);
        // The listeners are attached before open() is called, so the panel starts visible and the
        // layout is sized through the listener.
        previewDrawer.open();
        ((EditText) findViewById(R.id.embedded_text_editor)).setFocusable(false);
        // The compose box is only part of the preview: its editor cannot take focus and the
        // character counter is hidden.
        findViewById(R.id.text_counter).setVisibility(View.GONE);
    }

    /**
     * Bitmaps held by this activity are recycled after super.onDestroy has run.
     */
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmaps();

    }

    /**
     * The back key closes things in layers: first an expanded panel, then the open drawer, then it
     * either asks about unsaved changes or saves the thumbnail and lets super handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AppLog.logMessage("", "view animator onkeydown");
        if (keyCode == KeyEvent.KEYCODE_BACK && previewDrawer.isOpened()) {
            // When a sub-panel is expanded, it is collapsed through setPanelVisible(0, false) and
            // the drawer stays open.
            if (previewPanel.expanded) {
                previewPanel.setPanelVisible(0, false);
            } else {
                previewDrawer.close();
            }
            return true;
        }

        // Past the drawer check, on back, pending changes bring up the save/discard dialog and the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snapshot.hasChanged(getApplicationContext())) {
                showDiscardDialog();
                return true;
            }
            // Nothing has changed, so the thumbnail is written before super handles the back key.
            saveBubbleSettings();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Returning false here leaves menu handling to the default path.
     */
    @Override
    public boolean onOptionsItemSelected(int index) {
        return false;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {

        super.onRestart();
    }

    /**
     * When returning to this screen, for example from openMoreSettings, the skin drawables are
     * reloaded if needed and the whole preview is rebuilt from the current preferences.
     */
    protected void onResume() {
        super.onResume();
        MsgDrawables.initIfChanged(this, suffix);

        refreshPreview();

    }

    protected void onStart() {

        super.onStart();
    }

    /**
     * Only a conversation screen drops overrides that equal the global values. The global scope
     * has nothing to compare against.
     */
    protected void onStop() {

        super.onStop();
        if (suffix != null && !"".equals(suffix)) {
            clearUnchangedOverrides();
        }

    }

    /**
     * Null on the global screen, which PreferenceContainer and other callers must allow for.
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Reapplies the preview's toolbar, title fonts and colours and compose box from the current
     * preferences for this suffix. It also assigns the editor field, which refreshPreview relies
     * on.
     */
    public void updatePreviewViews() {
        editor = (EditText) findViewById(R.id.embedded_text_editor);

        // The compose box gets fixed sample text and cannot be clicked.
        editor.setText(getString(R.string.custom_conversation_edittext_preview_text));
        editor.setClickable(false);

        TextView topbarTitle = (TextView) findViewById(R.id.topbar_title);
        TextView topbarSummary = (TextView) findViewById(R.id.topbar_summary);
        // A conversation shows its contact name and, when AppPrefs.getCustomBooleanPref is true,
        // the suffix as the subtitle. Otherwise the subtitle is blank.
        if (suffix != null) {
            updateTitle(displayName);
            if (AppPrefs.getCustomBooleanPref(getApplicationContext(), suffix)) {
                updateSubTitle(suffix);
            } else {
                updateSubTitle("");
            }
        } else {
            // The global screen uses a fixed sample name and sample number, so there is still
            // something to apply fonts and colours to.
            updateTitle("Mary");

            if (AppPrefs.getCustomBooleanPref(getApplicationContext(), suffix)) {
                updateSubTitle("+12345678900");
            } else {
                updateSubTitle("");
            }
        }

        Toolbar toolbar = getViewSetting().getToolbar();
        View rlay = getViewSetting().getToolbar();
        // In edit mode the toolbar gets a plain colour, where -1 means none and the current
        // background is kept. Otherwise the skin's navigation drawable is used if there is one.
        if (mMultMode.isEditMode()) {
            int toolbarColor = MsgDrawables.getInstance().getToolbarColor();
            if (toolbarColor != -1) {
                rlay.setBackgroundColor(toolbarColor);
            }
        } else {
            Drawable navDrawable = MsgDrawables.getInstance().getNavBackground(suffix);
            if (navDrawable != null) {
                rlay.setBackgroundDrawable(navDrawable);
            }
        }
        // The navigation icon and the title and subtitle colours are read again on each call, so
        // colour edits show up on the next refresh.
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(R.string.dr_nav_return));
        toolbar.setTitleTextColor(AppPrefs.getContactFontColor(getApplicationContext(), suffix));
        toolbar.setSubtitleTextColor(AppPrefs.getConversationNumbersFontColor(getApplicationContext(), suffix));

        // The title and subtitle views may be absent, so each is styled only when non-null. The
        // font name is applied through AppUtils.showKeywordLabels.
        TextView toolBarTitle = getToolBarTitle();
        TextView subTitle = getSubTitle();
        if (toolBarTitle != null) {
            String mName = AppPrefs.getContactFont(getApplicationContext(), suffix);
            AppUtils.showKeywordLabels(mName, toolBarTitle, this);
        }
        if (subTitle != null) {
            String mName = AppPrefs.getNumbersFont(getApplicationContext(), suffix);
            AppUtils.showKeywordLabels(mName, subTitle, this);
        }
        // The compose box uses the edit-box font and colour for this suffix.
        String editboxFontName = AppPrefs.getEditboxFont(this, suffix);
        AppLog.logMessage("", "editbox font:" + editboxFontName);
        AppUtils.showKeywordLabels(editboxFontName,
                editor, this);

        editor.setTextColor(AppPrefs.getEditboxFontColor(getApplicationContext(), suffix));
        updateToolbarLogo();
    }

    /**
     * Rebuilds the whole preview after any settings change.
     */
    public void refreshPreview() {

        // Reloads the shared skin drawables so the preview rows redraw with the new settings when
        // they are bound.
        previewAdapter.setSuffix(suffix);
        // Must run before the minimum line count is set below, because it assigns the editor
        // field.
        updatePreviewViews();

        refreshBackground();
        // invalidateViews makes the list bind its rows again, which reapplies the reloaded
        // drawables to both samples.
        previewList.invalidateViews();
        // The minimum line count and the face button follow the global values only, whatever the
        // suffix.
        if (AppPrefs.isAdvanceMmsDownload(getApplicationContext(), null)) {
            editor.setMinLines(2);
        } else {
            editor.setMinLines(1);
        }
        View ib = findViewById(R.id.ibtn_face);
        if (ib != null) {
            if (!AppPrefs.isFaceButtonEnabled(getApplicationContext(), null)) {
                ib.setVisibility(View.GONE);
            } else {
                ib.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the sample MessageItems to the preview list. Every row is an AuthCodeItemView styled
     * from the shared MsgDrawables instance.
     */
    private static class PreviewAdapter extends BaseAdapter {

        private final Context context;
        private List<MessageItem> messages;

        public PreviewAdapter(Context context,
                              List<MessageItem> messages) {
            this.context = context;
            this.messages = messages;
        }

        /**
         * A recycled row is rebound in place only when it is an AuthCodeItemView. Otherwise a new
         * item view is built, and the view returned by its getView() is used for the row.
         */
        private View bindItemView(View convertView, MessageItem item) {
            View representView = null;
            if (convertView instanceof AuthCodeItemView) {
                ((MessageItemView) convertView).setIsMultiReceipts(MsgDrawables.getInstance().isSkinDark);
                ((AuthCodeItemView) convertView).updateMsgItem(item);
                representView = convertView;
            } else {
                // MsgDrawables' isSkinDark flag is passed to setIsMultiReceipts before the item is
                // bound.
                AuthCodeItemView itemView = new AuthCodeItemView(context, item);
                itemView.setIsMultiReceipts(MsgDrawables.getInstance().isSkinDark);
                itemView.updateMsgItem(item);
                representView = itemView.getView();
            }
            return representView;
        }

        /**
         * Only reloads the shared MsgDrawables instance. The reloaded drawables reach the rows the
         * next time getView binds them.
         */
        public void setSuffix(String suffix) {
            MsgDrawables.getInstance().reload();
        }

        @Override
        public int getCount() {
            // A null list is reported as empty.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages == null ? null : messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each time a row is bound, the item's skin flag is set from the current global
            // setting before it is drawn.
            MessageItem mmi = messages.get(position);

            mmi.android40ConversationSkin = AppPrefs
                    .isAndroid40ConversationSkin();

            View representView = null;
            representView = bindItemView(convertView, mmi);
            ((MessageItemView) representView).setBatchMode(false);
            ((MessageItemView) representView).resetState();
            // Every returned row has batch mode off and its state reset, so a recycled view
            // carries no leftover state.
            return representView;
        }

    }

    /**
     * Records the resolved preferences when the screen opens. hasChanged compares each one against
     * the current value and returns at the first difference, and restoreSettings writes them back.
     * It is an inner class because it reads the activity's suffix and calls its background
     * refresh.
     */
    private class SettingsSnapshot {
        private String themeStyle;
        private int velrodexRecBubbleColor;
        private int velrodexSendBubbleColor;
        private int recBubbleColor;
        private int sendBubbleColor;
        private int androidRecBackgroundColor;
        private int androidSendBackgroundColor;
        private int androidRecFontColor;
        private int androidSendFontColor;
        private int recFontColor;
        private int sendFontColor;
        private int datetimeFontColor;
        private boolean useContactPic;
        private boolean useThemeColor;
        private int backgroundColor;
        private boolean bubbleShowDate;
        private int androidDatetimeFontColor;
        private String flatSlideshowMode;
        private String incomingFont;
        private String outgoingFont;
        private String editboxFont;
        private String conversationDateFont;
        private boolean contactPictureEnabled;
        private String contactPictureMode;
        private int incomingTextlinkColor;
        private int outgoingTextlinkColor;

        private int fullEditorFontColor;
        private String showFullEditor;
        private String showFullEditorMethod;
        private String fullEditorFont;
        private int editboxFontColor;
        private String contactFont;
        private int contactFontColor;

        private String numbersFont;
        private int numbersFontColor;
        private String simOption;
        private String messageCounterMode;

        /**
         * These flags exist only in the global scope. They are captured, compared and restored
         * only when the suffix is null or empty, and stay false otherwise.
         */
        private boolean bubbleHyperlink;
        private boolean bubbleShowName;
        private boolean showEarlier;
        private boolean bubbleTransposition;
        private boolean liteSpace;
        private boolean advanceMmsDownload;
        private boolean faceButtonEnabled;
        private boolean showNumberInTitle;
        private boolean conversationSplitline;
        private int composeBkgMode;

        private boolean contactPictureInTitle;

        private String colorfulBubbleType;

        /**
         * Set from the bubble style at capture time. The four gradient colours below are captured
         * and restored only when it is true.
         */
        private boolean hasGradient;
        private int recStartColor;
        private int recEndColor;
        private int sendStartColor;
        private int sendEndColor;

        public SettingsSnapshot() {
        }

        /**
         * Each value is read with the same getter and fallback that hasChanged uses later, so an
         * untouched setting always compares equal.
         */
        public void captureSettings(Context context) {
            themeStyle = AppPrefs.getStringPref(context,
                    suffix);
            velrodexRecBubbleColor = AppPrefs.getBubbleColor(context, suffix);
            velrodexSendBubbleColor = AppPrefs.getSendBubbleColor(context, suffix);
            recBubbleColor = AppPrefs.getRecBubbleColorPref(context, suffix);
            sendBubbleColor = AppPrefs.getSendBubbleColorPref(context, suffix);
            androidRecBackgroundColor = AppPrefs.getDatetimeColorDefault(context,
                    AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_color),
                    suffix);
            androidSendBackgroundColor = AppPrefs.getSendBackgroundColor(context, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_color), suffix);
            androidRecFontColor = AppPrefs.getRecFontColorOrDefault(context, AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_font_color), suffix);
            fullEditorFontColor = AppPrefs.getFullEditorFontColor(context, suffix);
            androidSendFontColor = AppPrefs.getIntPref(context, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_font_color), suffix);
            datetimeFontColor = AppPrefs.getDateTimeFontColor(context, suffix);
            useContactPic = AppPrefs.isUseContactPic(context, suffix);
            useThemeColor = AppPrefs.isUseThemeColor(context, suffix);
            backgroundColor = AppPrefs.getBackgroundColor(context, suffix);
            bubbleShowDate = AppPrefs.isBubbleShowDate(context, suffix);
            androidDatetimeFontColor = AppPrefs.getDatetimeFontColor(context, AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_date_color), suffix);
            flatSlideshowMode = AppPrefs.getFlatSlideshowMode(context, suffix);
            conversationDateFont = AppPrefs.getConversationDateFont(context, suffix);
            incomingFont = AppPrefs.getIncomingFont(context, suffix);
            outgoingFont = AppPrefs.getOutgoingFont(context, suffix);
            editboxFont = AppPrefs.getEditboxFont(context, suffix);
            // The contact picture switch is read with a null suffix, so it follows the global
            // value even on a conversation screen.
            contactPictureEnabled = AppPrefs.isContactPictureEnabled(context, null);
            contactPictureMode = AppPrefs.getContactPictureMode(context, suffix);
            editboxFontColor = AppPrefs.getEditboxFontColor(context, suffix);
            contactFont = AppPrefs.getContactFont(context, suffix);
            contactFontColor = AppPrefs.getContactFontColor(context, suffix);
            numbersFont = AppPrefs.getNumbersFont(context, suffix);
            numbersFontColor = AppPrefs.getConversationNumbersFontColor(context, suffix);
            fullEditorFontColor = AppPrefs.getFullEditorFontColor(context, suffix);
            showFullEditor = AppPrefs.getShowFullEditor(context, suffix);
            showFullEditorMethod = AppPrefs.getShowFullEditorMethod(context, suffix);
            fullEditorFont = AppPrefs.getFullEditorFont(context, suffix);
            // The SIM option is kept as a string, and hasChanged compares it the same way.
            simOption = AppPrefs.getSimStringPref(context, suffix);
            messageCounterMode = AppPrefs.getMessageCounterMode(context, suffix);
            showNumberInTitle = AppPrefs.getCustomBooleanPref(context, suffix);

            // The global-only flags are read only for the global scope. The same condition guards
            // their comparison and their restore.
            if (TextUtils.isEmpty(suffix)) {
                bubbleHyperlink = AppPrefs.isBubbleHyperlinkEnabled(
                        context, null);
                bubbleShowName = AppPrefs.isBubbleShowName(
                        context, null);
                showEarlier = AppPrefs.isEarlierShowEnabled(context);
                bubbleTransposition = AppPrefs.isBubbleTransposed(context, null);
                liteSpace = AppPrefs.isLiteSpaceEnabled(context, null);
                advanceMmsDownload = AppPrefs.isAdvanceMmsDownload(context, null);
                conversationSplitline = AppPrefs.isConversationSplitlineEnabled(context);
                faceButtonEnabled = AppPrefs.isFaceButtonEnabled(context, null);

            }
            // Background mode, title picture and colourful bubble type are captured for every
            // scope.
            composeBkgMode = BackgroundManager.getInstance().getComposeBkgMode(context, suffix);
            contactPictureInTitle = AppPrefs.isContactPictureInTitle(context, suffix);
            colorfulBubbleType = AppPrefs.getColorfulBubbleType(context, suffix);
            // The bubble style supplies the default gradient colours used when no explicit start
            // or end colour is stored.
            BubbleHelper.BubbleStyle bubbleStyle = BubbleHelper.createBubbleStyle(getApplicationContext(), suffix);
            hasGradient = bubbleStyle.isGradient();
            if (hasGradient) {
                recStartColor = AppPrefs.getRecStartColor(context, suffix, bubbleStyle.recBgStartColor);
                recEndColor = AppPrefs.getRecEndColor(context, suffix, bubbleStyle.recBgEndColor);
                sendStartColor = AppPrefs.getSendStartColor(context, suffix, bubbleStyle.sendBgStartColor);
                sendEndColor = AppPrefs.getSendEndColor(context, suffix, bubbleStyle.sendBgEndColor);
            }
        }

        /**
         * Returns true at the first value that differs from its capture, so the order of checks
         * only affects speed. Both back paths use this result to decide whether to show the
         * dialog.
         */
        public boolean hasChanged(Context context) {

            // Strings are compared with equals on the captured value, so a case-only edit counts
            // as a change here, while clearUnchangedOverrides ignores case.
            if (!themeStyle
                    .equals(AppPrefs.getStringPref(context,
                            suffix))) {

                return true;
            }

            if (velrodexRecBubbleColor != AppPrefs.getBubbleColor(context,
                    suffix)) {
                return true;
            }

            if (velrodexSendBubbleColor != AppPrefs
                    .getSendBubbleColor(context, suffix)) {
                return true;
            }

            if (recBubbleColor != AppPrefs
                    .getRecBubbleColorPref(context, suffix)) {
                return true;
            }

            if (sendBubbleColor != AppPrefs
                    .getSendBubbleColorPref(context, suffix)) {
                return true;
            }

            if (androidRecBackgroundColor != AppPrefs.getDatetimeColorDefault(
                    context,
                    AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_color),
                    suffix)) {

                return true;
            }
            if (androidSendBackgroundColor != AppPrefs
                    .getSendBackgroundColor(context,
                            AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_color), suffix)) {
                return true;
            }
            if (androidRecFontColor != AppPrefs.getRecFontColorOrDefault(
                    context,
                    AppUtils.parseStringResourceInt(R.string.col_conversation_incoming_list_font_color),
                    suffix)) {
                return true;

            }
            if (androidSendFontColor != AppPrefs.getIntPref(
                    context,
                    AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_font_color),
                    suffix)) {
                return true;
            }

            if (datetimeFontColor != AppPrefs.getDateTimeFontColor(context,
                    suffix)) {
                return true;
            }

            if (useContactPic != AppPrefs.isUseContactPic(context,
                    suffix)) {
                return true;

            }
            if (useThemeColor != AppPrefs.isUseThemeColor(context,
                    suffix)) {
                return true;

            }
            if (backgroundColor != AppPrefs.getBackgroundColor(context,
                    suffix)) {
                return true;
            }
            if (bubbleShowDate != AppPrefs.isBubbleShowDate(context,
                    suffix)) {
                return true;
            }
            if (androidDatetimeFontColor != AppPrefs.getDatetimeFontColor(context,
                    AppUtils.parseStringResourceInt(R.string.col_conversation_outgoing_list_date_color), suffix)) {
                return true;
            }
            if (flatSlideshowMode != AppPrefs.getFlatSlideshowMode(context,
                    suffix)) {
                return true;
            }
            if (!incomingFont.equals(AppPrefs.getIncomingFont(context,
                    suffix))) {
                return true;
            }
            if (!conversationDateFont.equals(AppPrefs.getConversationDateFont(context,
                    suffix))) {
                return true;
            }

            if (!outgoingFont.equals(AppPrefs.getOutgoingFont(context,
                    suffix))) {
                return true;
            }
            // Compared against the global value, to match how it was captured.
            if (contactPictureEnabled != AppPrefs.isContactPictureEnabled(context,
                    null)) {
                return true;
            }

            if (!contactPictureMode.equals(AppPrefs.getContactPictureMode(context,
                    suffix))) {
                return true;
            }
            if (!editboxFont.equals(AppPrefs.getEditboxFont(context,
                    suffix))) {
                return true;
            }

            if (editboxFontColor != AppPrefs.getEditboxFontColor(context,
                    suffix)) {
                return true;
            }

            if (!contactFont.equals(AppPrefs.getContactFont(context,
                    suffix))) {
                return true;
            }

            if (contactFontColor != AppPrefs.getContactFontColor(context,
                    suffix)) {
                return true;
            }
            if (!numbersFont.equals(AppPrefs.getNumbersFont(context,
                    suffix))) {
                return true;
            }

            if (numbersFontColor != AppPrefs.getConversationNumbersFontColor(context,
                    suffix)) {
                return true;
            }

            if (!simOption.equals(AppPrefs.getSimStringPref(context,
                    suffix))) {
                return true;
            }
            if (fullEditorFontColor != AppPrefs.getFullEditorFontColor(context,
                    suffix)) {
                return true;
            }
            if (!fullEditorFont.equals(AppPrefs.getFullEditorFont(context,
                    suffix))) {
                return true;
            }
            if (!showFullEditor.equals(AppPrefs.getShowFullEditor(context,
                    suffix))) {
                return true;
            }
            if (!showFullEditorMethod.equals(AppPrefs.getShowFullEditorMethod(context,
                    suffix))) {
                return true;
            }
            if (!messageCounterMode.equals(AppPrefs.getMessageCounterMode(context,
                    suffix))) {
                return true;
            }

            if (showNumberInTitle != AppPrefs.getCustomBooleanPref(context,
                    suffix)) {
                return true;
            }

            // The global-only flags are compared only when they were captured, that is for a null
            // or empty suffix.
            if (TextUtils.isEmpty(suffix)) {
                if (bubbleHyperlink != AppPrefs.isBubbleHyperlinkEnabled(
                        context, null)) {
                    return true;
                }
                if (bubbleShowName != AppPrefs.isBubbleShowName(
                        context, null)) {
                    return true;
                }

                if (showEarlier != AppPrefs.isEarlierShowEnabled(context)) {
                    return true;
                }
                if (bubbleTransposition != AppPrefs.isBubbleTransposed(context, null)) {
                    return true;
                }
                if (liteSpace != AppPrefs.isLiteSpaceEnabled(context, null)) {
                    return true;
                }
                if (advanceMmsDownload != AppPrefs.isAdvanceMmsDownload(context, null)) {
                    return true;
                }
                if (conversationSplitline != AppPrefs.isConversationSplitlineEnabled(context)) {
                    return true;
                }
                if (faceButtonEnabled != AppPrefs.isFaceButtonEnabled(context, null)) {
                    return true;
                }

            }
            // Background mode, title picture and bubble type are compared for every scope.
            if (composeBkgMode != BackgroundManager.getInstance().getComposeBkgMode(context, suffix)) {
                return true;
            }
            if (contactPictureInTitle != AppPrefs.isContactPictureInTitle(context, suffix)) {
                return true;
            }

            if (!colorfulBubbleType.equals(AppPrefs.getColorfulBubbleType(context, suffix))) {
                return true;
            }

            BubbleHelper.BubbleStyle bubbleStyle = BubbleHelper.createBubbleStyle(getApplicationContext(), suffix);
            if (recStartColor != AppPrefs.getRecStartColor(context, suffix, bubbleStyle.recBgStartColor)) {
                return true;
            }

            if (recEndColor != AppPrefs.getRecEndColor(context, suffix, bubbleStyle.recBgEndColor)) {
                return true;
            }
            if (sendStartColor != AppPrefs.getSendStartColor(context, suffix, bubbleStyle.sendBgStartColor)) {
                return true;
            }
            if (sendEndColor != AppPrefs.getSendEndColor(context, suffix, bubbleStyle.sendBgEndColor)) {
                return true;
            }

            // No captured value differs from the current preferences.
            return false;
        }

        /**
         * Writes every captured value back under the keys for this scope, then rebuilds the
         * background. Values are stored with put rather than removed. On a conversation screen,
         * the onStop that follows finish() then drops those that equal the global values.
         */
        public void restoreSettings(Context context) {
            String keySuffix;
            // Keys are built the same way as in clearSuffixSettings: "" for a null or empty
            // suffix, otherwise "_" plus the suffix.
            if (suffix == null || "".equals(suffix)) {
                keySuffix = "";
            } else {
                keySuffix = "_" + suffix;
            }
            AppLog.logMessage("", "reset suffix:" + keySuffix);

            // All writes are batched on one editor and applied by the commit at the end.
            SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();

            editor.putString("pkey_theme_style" + keySuffix, themeStyle);

            editor.putInt("pkey_velrodex_rec_bubble_color" + keySuffix, velrodexRecBubbleColor);
            editor.putInt("pkey_velrodex_send_bubble_color" + keySuffix, velrodexSendBubbleColor);

            editor.putInt("pkey_rec_bubble_color" + keySuffix, recBubbleColor);
            editor.putInt("pkey_send_bubble_color" + keySuffix, sendBubbleColor);

            editor.putInt("pkey_android_rec_background_color" + keySuffix, androidRecBackgroundColor);
            editor.putInt("pkey_android_send_background_color" + keySuffix, androidSendBackgroundColor);
            editor.putInt("pkey_android_rec_font_color" + keySuffix, androidRecFontColor);
            editor.putInt("pkey_android_send_font_color" + keySuffix, androidSendFontColor);
            editor.putInt("pkey_rec_font_color" + keySuffix, recFontColor);
            editor.putInt("pkey_send_font_color" + keySuffix, sendFontColor);
            editor.putInt("pkey_datetime_font_color" + keySuffix, datetimeFontColor);
            editor.putBoolean("pref_key_use_contact_pic" + keySuffix, useContactPic);
            editor.putBoolean("pref_key_use_themecolor" + keySuffix, useThemeColor);
            editor.putInt("pref_key_background_color" + keySuffix, backgroundColor);
            editor.putBoolean("pkey_bubble_showdate" + keySuffix, bubbleShowDate);
            editor.putInt("pkey_android_datetime_font_color" + keySuffix, androidDatetimeFontColor);
            editor.putString("show_as_flatslideshow1" + keySuffix, flatSlideshowMode);

            editor.putString("pref_incoming_font" + keySuffix, incomingFont);

            editor.putString("pref_outgoing_font" + keySuffix, outgoingFont);
            editor.putString("pref_conversation_date_font" + keySuffix, conversationDateFont);

            editor.putString("pref_editbox_font" + keySuffix, editboxFont);
            // This key never gets the suffix, which matches the null-suffix read used at capture
            // time.
            editor.putBoolean(AppPrefs.PREF_CONTACT_PICTURE_ENABLED, contactPictureEnabled);
            editor.putString(AppPrefs.PREF_CONTACT_PICTURE_MODE + keySuffix, contactPictureMode);
            editor.putInt("pkey_incoming_textlink_color" + keySuffix, incomingTextlinkColor);
            editor.putInt("pkey_outgoing_textlink_color" + keySuffix, outgoingTextlinkColor);
            editor.putInt("pkey_editbox_font_color" + keySuffix, editboxFontColor);
            editor.putString("pref_conversation_contactfont" + keySuffix, contactFont);
            editor.putInt("pref_conversation_contact_font_color" + keySuffix,
                    contactFontColor);
            editor.putString("pref_conversation_numbersfont" + keySuffix, numbersFont);
            editor.putInt("pref_conversation_numbers_font_color" + keySuffix,
                    numbersFontColor);
            editor.putString(AppPrefs.PREF_SIM_OPTION + keySuffix, simOption);

            editor.putString("pkey_full_editor_font" + keySuffix, fullEditorFont);
            editor.putInt("pkey_full_editor_font_color" + keySuffix, fullEditorFontColor);
            editor.putString("pkey_show_full_editor" + keySuffix, showFullEditor);
            editor.putString("pkey_show_full_editor_method" + keySuffix, showFullEditorMethod);
            editor.putString("pkey_message_counter_mode" + keySuffix, messageCounterMode);
            // The value read through getCustomBooleanPref is restored under
            // AppPrefs.PREF_SHOW_NUMBER_IN_TITLE.
            editor.putBoolean(AppPrefs.PREF_SHOW_NUMBER_IN_TITLE + keySuffix, showNumberInTitle);

            // The global-only flags are written without a suffix, and only for the global scope,
            // as they were captured.
            if (TextUtils.isEmpty(suffix)) {
                editor.putBoolean("pkey_bubble_hyperlink", bubbleHyperlink);
                editor.putBoolean("pkey_bubble_showname", bubbleShowName);

                editor.putBoolean("enable_show_earier", showEarlier);
                editor.putBoolean("bubble_transposition", bubbleTransposition);
                editor.putBoolean("lite_space", liteSpace);
                editor.putBoolean(AppPrefs.PREF_ADVANCE_MMS_DOWNLOAD, advanceMmsDownload);
                editor.putBoolean("pref_conversation_splitline_enabled", conversationSplitline);
                editor.putBoolean(AppPrefs.PREF_FACE_BUTTON, faceButtonEnabled);
            }
            editor.putInt("pref_composebkg_mode" + keySuffix, composeBkgMode);
            editor.putBoolean("pref_contact_picture_in_title" + keySuffix, contactPictureInTitle);
            editor.putString("pref_colorful_bubble_type" + keySuffix, colorfulBubbleType);
            // The gradient colours are written only when they were captured, so a non-gradient
            // style never gets explicit gradient keys from a discard.
            if (hasGradient) {
                editor.putInt("pkey_rec_start_color" + keySuffix, recStartColor);
                editor.putInt("pkey_rec_end_color" + keySuffix, recEndColor);
                editor.putInt("pkey_send_start_color" + keySuffix, sendStartColor);
                editor.putInt("pkey_send_end_color" + keySuffix, sendEndColor);
            }
            // commit is synchronous, so refreshBackground reads the restored values.
            editor.commit();
            // The window background is rebuilt from the restored settings before showDiscardDialog
            // finishes the activity.
            refreshBackground();
        }
    }

    /**
     * Resizes the preview as the drawer opens and closes, and flips the handle icon. It keeps its
     * own flag so that repeated callbacks for the same state do nothing.
     */
    private class DrawerListener implements SlidingDrawer.OnDrawerOpenListener,
            SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {
        /**
         * Starts as false, so the first open, started from onCreate, is treated as a real change.
         */
        private boolean isDrawerOpen;

        /**
         * Gives the preview back its full size once the drawer closes.
         */
        public void onDrawerClosed() {
            if (isDrawerOpen) {
                // reverseTransition(150) cross-fades the handle icon to its other layer over 150
                // milliseconds.
                handleTransition.reverseTransition(150);
                isDrawerOpen = false;
                ViewGroup.LayoutParams la = previewList.getLayoutParams();
                ViewGroup.LayoutParams lap = previewLayout.getLayoutParams();
                // When AppUtils.getScreenOrientation returns 1, only the list height is reset to
                // -1, which is ViewGroup.LayoutParams.MATCH_PARENT. Otherwise both sides of the
                // preview layout are reset to MATCH_PARENT.
                if (AppUtils.getScreenOrientation(getApplicationContext()) == 1) {

                    la.height = -1;
                    previewList.setLayoutParams(la);
                } else {

                    lap.width = -1;

                    lap.height = -1;
                    previewLayout.setLayoutParams(lap);
                }

            }
        }

        /**
         * Shrinks the preview so it stays visible next to or above the open drawer.
         */
        public void onDrawerOpened() {
            if (!isDrawerOpen) {
                handleTransition.reverseTransition(150);
                isDrawerOpen = true;
                ViewGroup.LayoutParams la = previewList.getLayoutParams();
                ViewGroup.LayoutParams lap = previewLayout.getLayoutParams();
                if (AppUtils.getScreenOrientation(getApplicationContext()) == 1) {
                    la.width = -1;
                    // The list height is pickValueByFlag(true) minus the drawer's height plus 7
                    // pixels. Example: if pickValueByFlag(true) is 1920 and the density is 3,
                    // onCreate sizes the drawer at 120 + 960 = 1080, so the list gets 1920 - 1080
                    // + 7 = 847 pixels.
                    la.height = AppUtils.pickValueByFlag(true) - previewDrawer.getHeight() + 7;
                    previewList.setLayoutParams(la);
                } else {
                    // The preview layout's width is pickValueByFlag(true) minus 230dp converted to
                    // pixels. Example: 1920 at density 3 gives 1920 - 690 = 1230 pixels, while the
                    // height fills the parent.
                    lap.width = AppUtils.pickValueByFlag(true) - (int) (230 * AppUtils.getDisplayDensity());
                    lap.height = -1;
                    previewLayout.setLayoutParams(lap);
                }
            }
        }

        /**
         * Scroll callbacks need no handling. Only the final open or closed state changes the
         * layout.
         */
        public void onScrollEnded() {
        }

        public void onScrollStarted() {
        }

    }


}
