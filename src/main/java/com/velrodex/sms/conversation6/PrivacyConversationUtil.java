/*
 * Static helpers for conversation messages whose MMS bodies come from PrivacyMmsProvider. They
 * fill the edit-mode menu and a message options dialog for a MessageItem, turn mailto and tel
 * links in the message text into menu actions, save media attachments and resend through a chosen
 * SIM slot. configureOptionsMenu hides every edit item first, then reveals the ones that fit the
 * item's type and state and rebuilds the link submenu. showMessageOptionsDialog fills one
 * MenuModel with message actions followed by link actions and hands the clicked position to a
 * listener. Saving counts media parts and then either copies the single one to a unique file or
 * opens SaveMmsActivity.
 */
package com.velrodex.sms.conversation6;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Contacts;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.LikeStatusPanel;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.SaveMmsActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivacyConversationUtil {

	private static final String TAG = "PrivacyConversationUtil";
	/**
	 * Passed as the slot number when no SIM choice is offered; since it is neither 1 nor 2,
	 * resendBySimCard falls through to AppPrefs.INT_CONFIG_DEFAULT.
	 */
	private static final int TYPE_DEFAULT=0;

	/**
	 * Slot numbers sent by the two buttons of showResendSimDialog and mapped to
	 * AppPrefs.INT_CONFIG_A and INT_CONFIG_B in resendBySimCard.
	 */
	private static final int SIM_CARD_ONE = 1;
	private static final int SIM_CARD_TWO = 2;


	/**
	 * Logs a stats event, then hands non-empty link text to AppUtils.addAddressToContacts; null or
	 * empty text only records the event. Called from the add-to-contacts item of the link submenu.
	 */
	public static void openLink(Context context, String linkUrl) {
		StatsReporter.recordEvent(195);

        if (!TextUtils.isEmpty(linkUrl)) {
            AppUtils.addAddressToContacts(context, linkUrl);
        }
    }

	/**
	 * Every link item goes into group 1 with show-if-room, which is what lets addLinkSubMenuItems
	 * clear earlier links with removeGroup(1) before adding new ones.
	 */
	public static MenuItem addMenuItem(SubMenu subMenu, final int menuItemId, String menuString) {
		MenuItem menuItem = subMenu.add(1, menuItemId, 0, menuString);
		MenuCompat.setShowAsAction(menuItem,MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return menuItem;
	}

    /**
     * Resets the edit items to hidden so configureOptionsMenu can reveal only the ones that apply;
     * the menu must contain each of these ids, because a null from findItem would throw here.
     */
    private static void hideEditMenuItems(Menu data) {
        data.findItem(ResourceIds.IdRes.menu_edit_select_all).setVisible(false);
        data.findItem(ResourceIds.IdRes.more).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_copy_to_sdcard).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_quickText).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_speak_message).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_unlock_message).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_lock_message).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_unread).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_add_to_schedule_task).setVisible(false);
        data.findItem(ResourceIds.IdRes.menu_edit_view_delivery_report).setVisible(false);
    }

	/**
	 * Returns 1 when the message's only media part was copied, -1 when the body cannot be loaded
	 * or the copy fails, and 0 when the choice was handed to SaveMmsActivity. Media means image,
	 * video, audio or vCard parts; other parts such as text are ignored. For example, a text part
	 * plus one image gives a count of 1 and a direct copy, while two images open the save screen.
	 */
	public static int saveMediaAttachments(Context context, long messageId) {
		PduBody pduBody;
		try {
			pduBody = Slideshow.loadPduBody(context, ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, messageId));
		} catch (MmsException e) {
			AppLog.logInfoError(TAG, e.getMessage(), e);
            return -1;
		}

		int partCount = pduBody.getPartsNum();
        int mediaAttachmentCount = 0;

        // The first pass only counts media parts, so the save path can be chosen before anything
        // is written.
        for (int i = 0; i < partCount; ++i) {
            PduPart part = pduBody.getPart(i);
            String contentType = new String(part.getContentType());
            if (!MediaTypeUtil.isImageType(contentType) && !MediaTypeUtil.isVideoType(contentType) && !MediaTypeUtil.isAudioType(contentType) && !MediaTypeUtil.isVcardType(contentType)) {
                continue;
            }

            mediaAttachmentCount++;
        }

        // A single media part is saved directly; otherwise the save screen lets the user choose
        if(mediaAttachmentCount !=1) {

            // Zero media parts also land here, so a result of 0 means this method wrote nothing.
            openSaveMmsActivity(context, messageId);

            return 0;

        }

		// The second pass applies the same filter to the same body, so it copies exactly the one
		// part counted above; &= keeps a failed copy from being masked.
		boolean allSaved = true;

        for (int i = 0; i < partCount; ++i) {

            PduPart part = pduBody.getPart(i);
            String contentType = new String(part.getContentType());
            if (!MediaTypeUtil.isImageType(contentType) && !MediaTypeUtil.isVideoType(contentType) && !MediaTypeUtil.isAudioType(contentType) && !MediaTypeUtil.isVcardType(contentType)) {
                continue;
            }

            allSaved &= copyPartToFile(context, part);
        }

        return allSaved? 1:-1;
	}

	/**
	 * Opens the source through the content resolver and writes it to the file; the write and the
	 * media-scanner broadcast happen only when the resolver returns a FileInputStream, and any
	 * other stream type still reaches return true. Returns false when an IOException is caught.
	 */
	public static boolean copyStreamToFile(Context context, Uri videoURI, File file) {
		InputStream input = null;

		try {
			input = context.getContentResolver().openInputStream(videoURI);
			if (input instanceof FileInputStream) {
				FileInputStream fin = (FileInputStream)input;
				AppUtils.writeStreamToFile(context, file.getAbsolutePath(), fin);
				// Asks the media scanner to index the new file so it shows up in the media store
				// for other apps.
				context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
				AppLog.logDefault("copyMediaToSDcard", "fileName: " + file.getName());
			}

			// The finally block still runs after this return; if closing the stream throws, its
			// return false replaces this true.
			return true;
		} catch (IOException e) {
			AppLog.logInfoError(TAG, "IOException caught while opening or reading stream", e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				AppLog.logInfoError(TAG, "IOException caught while closing stream", e);
				return false;
			}
		}

		return false;
	}

	/**
	 * Picks a base name from the part's name, then its filename, then its content location;
	 * File.getName() drops any directory part, so "dir/pic.jpg" becomes "pic.jpg".
	 */
	public static boolean copyPartToFile(Context context, PduPart part) {
		byte[] filenameBytes = part.getName();
		if (filenameBytes == null) {
			filenameBytes = part.getFilename();
		}

		if (filenameBytes == null) {
			filenameBytes = part.getContentLocation();
		}
        String filenameString = new File(new String(filenameBytes)).getName();

        // buildMediaFile joins the directory and name by plain concatenation, so the save
        // directory string must already end in a separator.
        File file = buildMediaFile(AppPrefs.getSaveDirectory(context), filenameString, new String(part.getContentType()));

		return copyStreamToFile(context, part.getDataUri(), file);
	}

	/**
	 * Offers a SIM choice when the device supports slot switching; otherwise resends at once with
	 * TYPE_DEFAULT, which selects the default configuration.
	 */
	public static void resendMessage(final Context context, final MessageItem item, final long messageId, final String address) {
       if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
            showResendSimDialog(context,item,messageId,address);
        } else {
            resendBySimCard(context,item,TYPE_DEFAULT, messageId,address);
        }
	}

	/**
	 * Splits at the first dot, so "photo.large.jpg" gives name "photo" and extension "large.jpg";
	 * a name without a dot takes its extension from the MIME type through MimeTypeMap, e.g.
	 * "image/jpeg" gives "jpg".
	 */
	private static File buildMediaFile(String pathPrefix, String filenameString,  String contentTypeString) {

		String fileExtension;
		int indexOfDot = filenameString.indexOf(".");
		if (indexOfDot == -1) {
			String contentTypeSmil = new String(contentTypeString);
			fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentTypeSmil);
		} else {
			fileExtension = filenameString.substring(indexOfDot + 1, filenameString.length());
			filenameString = filenameString.substring(0, indexOfDot);
		}

		return uniqueFile(pathPrefix + filenameString, fileExtension);
	}

	/**
	 * Tries prefix.ext first, then prefix_2.ext, prefix_3.ext and so on, returning the first path
	 * that does not exist yet; if pic.jpg and pic_2.jpg exist the result is pic_3.jpg. The file
	 * itself is not created here.
	 */
	public static File uniqueFile(String filenamePrefix, String fileExtension) {
		File file = new File(filenamePrefix + "." + fileExtension);

		for(int serialNumber = 2; file.exists(); ++serialNumber) {
			file = new File(filenamePrefix + "_" + serialNumber + "." + fileExtension);
		}

		return file;
	}

    /**
     * Looks up the address in the legacy Contacts email table, quoted with sqlEscapeString, and
     * returns true at the first matching row with a non-empty name; matches with blank names count
     * as absent. A null cursor gives false, and the cursor is closed in finally even on the early
     * return.
     */
    public static boolean hasContactEmail(Context context,ContentResolver data,String emailAddress) {

		Cursor c = QueryHelper.query(context,data, Contacts.ContactMethods.CONTENT_EMAIL_URI, new String[]{"name"},
				"data = "+DatabaseUtils.sqlEscapeString(emailAddress), null, null);

		if (c != null) {
			try {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    if (!TextUtils.isEmpty(name)) {
                        return true;
                    }
                }
            } finally {
				c.close();
			}
        }
        return false;
	}

	/**
	 * True when ContactInfoCache resolves the address to a string other than the address itself,
	 * compared case-insensitively; the link builders treat an unchanged result as a number to
	 * offer for adding to contacts. The address must not be null.
	 */
	public static boolean isNotLocalNumber(Context context, String address) {

		return!address.equalsIgnoreCase(ContactInfoCache.getInstance().resolveAddressList(context, address));
	}

	/**
	 * Same media filter as saveMediaAttachments, but stops at the first match; a body that fails
	 * to load counts as having no media, which keeps the copy-to-storage item hidden.
	 */
	private static boolean hasMediaAttachments(Context context, long messageId) {

		boolean hasAttachments = false;

		PduBody pduBody;
		try {
			pduBody = Slideshow.loadPduBody(context, ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, messageId));
		} catch (MmsException e) {
			AppLog.logInfoError(TAG, e.getMessage(), e);
			return false;
		}

		int partCount = pduBody.getPartsNum();
		for (int i = 0; i < partCount; ++i) {

			PduPart part = pduBody.getPart(i);
			String contentType = new String(part.getContentType());
			if (MediaTypeUtil.isImageType(contentType) || MediaTypeUtil.isVideoType(contentType) || MediaTypeUtil.isAudioType(contentType) || MediaTypeUtil.isVcardType(contentType)) {
				hasAttachments = true;
				break;
			}

		}

		return hasAttachments;

	}

	/**
	 * Maps slot 1 to AppPrefs.INT_CONFIG_A, slot 2 to INT_CONFIG_B and any other value, including
	 * TYPE_DEFAULT, to INT_CONFIG_DEFAULT. Nothing is sent when AppUtils.ensurePermission returns
	 * false.
	 */
	public static void resendBySimCard(final Context context, final MessageItem item,int cardNo, final long messageId, final String address) {
		AppLog.logDefault(TAG,"resendMessageBySIMCar isSIMCarTwo: " + cardNo);

        if (!AppUtils.ensurePermission(context)) {
			return;
		}
		if (SIM_CARD_ONE==cardNo) {
            MessageSender.resendMessageItem(context,address,item, AppPrefs.INT_CONFIG_A,0);
        } else if (SIM_CARD_TWO ==cardNo) {
            MessageSender.resendMessageItem(context,address,item, AppPrefs.INT_CONFIG_B,0);
        } else {
            MessageSender.resendMessageItem(context,address,item, AppPrefs.INT_CONFIG_DEFAULT,0);
        }
	}

	/**
	 * Per-item entries are considered only when multiSelectMode is 1 or negative and an item is
	 * given; with 0, any value above 1 or a null item the menu shows just select-all. Since
	 * everything starts hidden, each branch below only turns items on.
	 */
	public static void configureOptionsMenu(final Context context, final String address, Menu menu, final MessageItem item,int multiSelectMode) {
        hideEditMenuItems(menu);
        if (multiSelectMode <= 1 && multiSelectMode != 0 && item != null) {
            menu.findItem(ResourceIds.IdRes.more).setVisible(true);
            if (item.isMms()) {

                // For MMS, msgState 1 offers box saving unless private-flagged and copy-to-storage
                // when media exist, while msgState 0 offers quick text and speaking.
                if (item.msgState == 1) {
                    if (!item.isPrivateFlag()) {
                        menu.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(true);
                    }
                    // The id is the last path segment of item.uri, so that segment must be numeric
                    // or Long.valueOf throws.
                    if (hasMediaAttachments(context, Long.valueOf(item.uri.getLastPathSegment()))) {
                        menu.findItem(ResourceIds.IdRes.menu_edit_copy_to_sdcard).setVisible(true);
                    }
                }

                if (item.msgState == 0) {
                    if (!item.isPrivateFlag()) {
                        menu.findItem(ResourceIds.IdRes.menu_edit_quickText).setVisible(true);
                    }
                    menu.findItem(ResourceIds.IdRes.menu_edit_speak_message).setVisible(true);

                }
            } else if (item.isSms() && !MmsPlusLinkUtils.isMmsPlusLink(item.bodyPreview)) {

                // SMS items reach here only when the body is not an MmsPlus link; box saving and
                // quick text also need the item not to be private-flagged.
                menu.findItem(ResourceIds.IdRes.menu_edit_speak_message).setVisible(true);
                if (!item.isPrivateFlag()) {

                    menu.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(true);
                    menu.findItem(ResourceIds.IdRes.menu_edit_quickText).setVisible(true);
                }

            }



            // errorType serves as a lock state here: 1 or more shows unlock, 0 shows lock, and a
            // negative value shows neither.
            if (item.errorType>=0&&!item.isPrivateFlag()) {

                if (item.errorType>=1) {
                    menu.findItem(ResourceIds.IdRes.menu_edit_unlock_message).setVisible(true);
                } else {
                    menu.findItem(ResourceIds.IdRes.menu_edit_lock_message).setVisible(true);
                }
            }
            // Rebuilds the link items inside the more submenu that was just made visible.
            addLinkSubMenuItems(context,multiSelectMode, address, context.getContentResolver(), menu, item);
		} else {
            menu.findItem(ResourceIds.IdRes.menu_edit_select_all).setVisible(true);
		}
	}

	/**
	 * Dialog counterpart of addLinkSubMenuItems with the same link parsing, but the items go into
	 * the MenuModel with ids 1 to 4 (email, call, message, add to contacts), and the
	 * add-to-contacts entry carries the address as a subtitle rather than an intent. The Linkify
	 * mask here is 31, not 63.
	 */
	private static void addLinkMenuItems(final Context context, final String address, final ContentResolver cr,MenuModel m, final MessageItem item) {

        StringBuilder subject = new StringBuilder();
        // For typeCode 1 the display name is prefixed, so links are searched in "Name: body"
        // rather than in the body alone.
        if (item.typeCode == 1) {
            subject.append(item.displayName + ": ");
        }
        subject.append(item.bodyPreview);
        SpannableString spannable = new SpannableString(subject.toString());
        Linkify.addLinks(spannable, 31);

        String [] urls = MessageUtils.getUrls(spannable.getSpans(0, spannable.length(), ClickableSpan.class)).toArray(new String[0]);
        for (String url : urls) {
            boolean addToContacts = false;
            String scheme = null;
            // Splits at the first colon: "tel:+15551234" gives scheme "tel" and url "+15551234";
            // an http link gets scheme "http", matches neither branch and adds nothing.
            int schemePos = url.indexOf(":");
            if (schemePos >= 0) {
                scheme = url.substring(0, schemePos);
                url = url.substring(schemePos+1); // strip the scheme
            }
            if ("mailto".equalsIgnoreCase(scheme)) {
                m.addItem(0,1,0,context.getString(ResourceIds.StringRes.menu_send_email)
                        .replace("%s",url)).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + url)));
                // Adding the email to contacts is offered only when no named contact already has
                // it.
                boolean exists = hasContactEmail(context,cr,url);
                addToContacts = !exists;
            } else if ("tel".equalsIgnoreCase(scheme)) {
                m.addItem(0,2,0,context.getString(ResourceIds.StringRes.menu_call_back)
                        .replace("%s",url)).setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url)));


                // Message-back is skipped when the number matches the conversation's own address.
                if(!PhoneUtils.isSameNumber(address, url))
                {
                    m.addItem(0,3,0,context.getString(ResourceIds.StringRes.menu_messaging_back)
                            .replace("%s",url)).setIntent(MessageUtils.buildSmsIntent(context,false, url));

                }
                addToContacts = !isNotLocalNumber(context,url);

            }


            if (addToContacts) {

                m.addItemWithSubtitle(0,4,0,context.getString(ResourceIds.StringRes.menu_add_address_to_contacts)
						.replace("%s",url),url);


            }
        }
    }

    /**
     * Adds the per-message actions in display order; showMessageOptionsDialog adds these before
     * the link actions. Copy appears for parsed short links, any SMS, and MMS with a body preview.
     */
    private static void addMessageMenuItems(final Context context, MenuModel m, final MessageItem item) {
        if (item.parseShortLink()|| item.isSms() ||( item.isMms()&&item.bodyPreview!=null)) {
            Drawable drawable = ContextCompat.getDrawable(context,ResourceIds.DrawableRes2.ic_select_copy);
            // context must be a ToolbarActivity, since the copy icon is tinted with its skin's
            // icon color; any other Context throws ClassCastException.
            drawable = ColorStyles.tintDrawable(drawable, ((ToolbarActivity) context).getTineSkin().getIconColor());
            m.addItemFull(0, ResourceIds.IdRes.menu_edit_copy_line_message,0,context.getString(ResourceIds.StringRes.copy_line_message_text),null,drawable
                    ,ResourceIds.IdRes.menu_edit_copy_message);
        }
        m.addItem(0,ResourceIds.IdRes.menu_edit_delete,0,context.getString(ResourceIds.StringRes.delete_message));
        m.addItem(0,ResourceIds.IdRes.menu_edit_menu_forward,0,context.getString(ResourceIds.StringRes.menu_forward));
        // Private-flagged items get schedule controls: pause or restart while the task exists and
        // its status is not 1, labelled pause when scheduleState is 1, plus send-now whether or
        // not the task was found.
        if (item.isPrivateFlag()) {
            ScheduleTask task = ConversationUtil.getScheduleTaskById(item.getScheduleId());
            if (task!=null&&task.getStatus()!=1) {
                String text = context.getString(item.getScheduleState() == 1 ? ResourceIds.StringRes.menu_pause : ResourceIds.StringRes.menu_restart);
                m.addItem(0,ResourceIds.IdRes.menu_edit_menu_pause,0,text);
            }

            m.addItem(0,ResourceIds.IdRes.menu_edit_menu_send_immediately,0,context.getString(ResourceIds.StringRes.schedule_menu_send_immediately));

        }
        if (item.isMms()) {
            // Share is offered for msgState 1 only when there is no body text, and always for
            // msgState 0.
            boolean showShare = (item.msgState == 1 && TextUtils.isEmpty(item.bodyPreview));
            boolean showShareForWords = (item.msgState == 0);
            if (showShare || showShareForWords) {
                m.addItem(0,ResourceIds.IdRes.menu_edit_menu_share,0,context.getString(ResourceIds.StringRes.share_btn_title));
            }
            // Box saving and copy-to-storage accept msgState 1, 2, 3, 4 or 9 here, while
            // configureOptionsMenu checks only msgState 1.
            if (item.msgState == 1 || item.msgState == 2 || item.msgState == 3 || item.msgState == 4 || item.msgState == 9) {
                if (!item.isPrivateFlag()) {
                    m.addItem(0,ResourceIds.IdRes.menu_edit_box_title,0,context.getString(ResourceIds.StringRes.save_to_box_title));
                }
                if (hasMediaAttachments(context, Long.valueOf(item.uri.getLastPathSegment()))) {
                    m.addItem(0,ResourceIds.IdRes.menu_edit_copy_to_sdcard,0,context.getString(ResourceIds.StringRes.copy_to_sdcard));
                }

            }
            if (item.msgState == 0) {
                if (!item.isPrivateFlag()) {
                    m.addItem(0,ResourceIds.IdRes.menu_edit_quickText,0,context.getString(ResourceIds.StringRes.menu_add_to_quickText));

                }
                m.addItem(0,ResourceIds.IdRes.menu_edit_speak_message,0,context.getString(ResourceIds.StringRes.speak_message));
                m.addItem(0,ResourceIds.IdRes.menu_edit_translate_message,0,context.getString(ResourceIds.StringRes.translate_message));

            }
            if (item.msgState == 2) {

                m.addItem(0,ResourceIds.IdRes.menu_edit_speech_to_text,0,context.getString(ResourceIds.StringRes.convertext));

            }
        } else if (item.isSms()) {
            // SMS always get share; quote is left out for reports, and speaking, translation, box
            // saving and quick text are left out for MmsPlus link bodies.
            m.addItem(0,ResourceIds.IdRes.menu_edit_menu_share,0,context.getString(ResourceIds.StringRes.share_btn_title));
            if (!item.isReport()) {
                m.addItem(0,ResourceIds.IdRes.menu_edit_menu_quote,0,context.getString(ResourceIds.StringRes.menu_quote_str));
            }


            if (!MmsPlusLinkUtils.isMmsPlusLink(item.bodyPreview)) {
                m.addItem(0,ResourceIds.IdRes.menu_edit_speak_message,0,context.getString(ResourceIds.StringRes.speak_message));
                m.addItem(0,ResourceIds.IdRes.menu_edit_translate_message,0,context.getString(ResourceIds.StringRes.translate_message));
                if (!item.isPrivateFlag()) {

                    m.addItem(0,ResourceIds.IdRes.menu_edit_box_title,0,context.getString(ResourceIds.StringRes.save_to_box_title));
                    m.addItem(0,ResourceIds.IdRes.menu_edit_quickText,0,context.getString(ResourceIds.StringRes.menu_add_to_quickText));

                }
            }
        }

        // Resend appears only for typeCode 2 items that are not private-flagged.
        if (item.typeCode == 2 && !item.isPrivateFlag()) {

            m.addItem(0,ResourceIds.IdRes.menu_edit_rsend_message,0,context.getString(ResourceIds.StringRes.resend));
        }
        if (item.errorType>=0&&!item.isPrivateFlag()) {
            if (item.errorType>=1) {
                m.addItem(0,ResourceIds.IdRes.menu_edit_unlock_message,0,context.getString(ResourceIds.StringRes.menu_unlock_message));

            } else {
                m.addItem(0,ResourceIds.IdRes.menu_edit_lock_message,0,context.getString(ResourceIds.StringRes.menu_lock_message));

            }
        }
        // Details is always the last entry.
        m.addItem(0,ResourceIds.IdRes.menu_edit_message_details,0,context.getString(ResourceIds.StringRes.view_message_details));


    }

    public static void addLinkSubMenuItems(final Context context,int multiSelectMode, final String address, final ContentResolver cr,Menu menu, final MessageItem item) {

        // Nothing is rebuilt above multiSelectMode 1; below that the menu must have a more item
        // with a submenu, or the next lines throw.
        if (multiSelectMode > 1) {
            return;
        }

        MenuItem origMenuItem = menu.findItem(ResourceIds.IdRes.more);
        SubMenu subMenu = origMenuItem.getSubMenu();
        // Clears the links from any earlier call, since every link item was added in group 1;
        // calling again for another item replaces the links instead of appending.
        subMenu.removeGroup(1);
        StringBuilder subject = new StringBuilder();
        if (item.typeCode == 1) {
            subject.append(item.displayName + ": ");
        }
        subject.append(item.bodyPreview);
        SpannableString spannable = new SpannableString(subject.toString());
        Linkify.addLinks(spannable, 63);

        String [] urls = MessageUtils.getUrls(spannable.getSpans(0, spannable.length(), ClickableSpan.class)).toArray(new String[0]);

        for (String url : urls) {
            boolean addToContacts = false;
            String scheme = null;
            int schemePos = url.indexOf(":");
            if (schemePos >= 0) {
                scheme = url.substring(0, schemePos);
                url = url.substring(schemePos+1); // strip the scheme
            }
            if ("mailto".equalsIgnoreCase(scheme)) {
                MenuItem menuItem = addMenuItem(subMenu,1,context.getString(ResourceIds.StringRes.menu_send_email)
                        .replace("%s",url));
                menuItem.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + url)));
                boolean exists = hasContactEmail(context,cr,url);
                addToContacts = !exists;
            } else if ("tel".equalsIgnoreCase(scheme)) {
                MenuItem menuItem = addMenuItem(subMenu,2,context.getString(ResourceIds.StringRes.menu_call_back)
						.replace("%s",url));
                menuItem.setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url)));

                if(!PhoneUtils.isSameNumber(address, url))
                {
                    MenuItem smsItem = addMenuItem(subMenu,3,context.getString(ResourceIds.StringRes.menu_messaging_back)
							.replace("%s",url));
                    smsItem.setIntent(MessageUtils.buildSmsIntent(context,false, url));

                }
                addToContacts = !isNotLocalNumber(context,url);

            }
            if (addToContacts) {

                // Added directly rather than through addMenuItem so a click listener can be
                // attached; it still uses group 1 so removeGroup clears it.
                MenuItem m_menu_into = subMenu.add(1,4,0,context.getString(ResourceIds.StringRes.menu_add_address_to_contacts)
						.replace("%s",url));
                MenuCompat.setShowAsAction(m_menu_into,MenuItem.SHOW_AS_ACTION_IF_ROOM);
                // url is reassigned inside the loop, so the listener cannot capture it; this final
                // copy can.
                final String linkUrl = url;
                m_menu_into.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == 4) {
                            PrivacyConversationUtil.openLink(context, linkUrl);
                        }

                        // Returning false leaves the click unconsumed, so the menu's usual
                        // handling still runs.
                        return false;
                    }

                });
            }
        }
    }


    /**
     * Builds a dialog whose header shows the title and a LikeStatusPanel for the item, and whose
     * list comes from addMessageMenuItems then addLinkMenuItems. Choosing a like status dismisses
     * the dialog; choosing a list entry dismisses it and passes the model, position, view and item
     * to actionListener, or does nothing more when actionListener is null.
     */
    public static void showMessageOptionsDialog(final Context context, final String address, final ContentResolver cr, final MsgItemView itemView, final MessageItem item, final ConversationUtil.ConversationActionListener actionListener) {

        final MenuModel menuModel = new MenuModel();
        menuModel.setTitle(context.getString(ResourceIds.StringRes.message_options));
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                        .createAdaptive(context);
        View headerView = View.inflate(context,ResourceIds.LayoutRes2.menu_like_status_select_dialog_title, null);

        TextView titleView = ((TextView) headerView.findViewById(ResourceIds.IdRes.title));
        titleView.setText(menuModel.getTitle());

        LikeStatusPanel ll = headerView.findViewById(ResourceIds.IdRes.like_status_select_ll);
        ll.setMessageItem(item);
        ll.init();
        ll.setSelectedStatusListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
            }
        });
        builder.setCustomTitle(headerView);

        addMessageMenuItems(context,menuModel,item);
        addLinkMenuItems(context,address,cr,menuModel,item);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (menuModel != null) {
                    dialog.dismiss();
                    if (actionListener != null) {
                        actionListener.onItemAction(menuModel,position, itemView, item);
                    }

                }
            }
        };

        builder.setAdapter(new ContextMenuHelper.MenuDialogAdapter(builder, menuModel, onClickListener), onClickListener);
        Dialog dialog = builder.build();
        // Touching outside closes the dialog without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }



	private static void openSaveMmsActivity(Context context,long messageId) {
		Intent intent = new Intent(context, SaveMmsActivity.class);
		intent.putExtra("savemms_uri_type", "privacy");
		intent.putExtra("savemms_id_type", "message");
		intent.putExtra("savemms_message_id", messageId);
		context.startActivity(intent);
	}

	/**
	 * The neutral button resends through SIM 1 and the positive one through SIM 2; closing the
	 * dialog any other way sends nothing.
	 */
	public static void showResendSimDialog(final Context context,final MessageItem item,final long messageId,final String address) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.string_resend_message);
        builder.neutralButtonRes(ResourceIds.StringRes.sim_card1,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendBySimCard(context,item,SIM_CARD_ONE, messageId,address);
            }
        });
        builder.positiveButtonRes(ResourceIds.StringRes.sim_card2,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendBySimCard(context,item,SIM_CARD_TWO, messageId,address);
            }
        });
        builder.show2();
    }


}
