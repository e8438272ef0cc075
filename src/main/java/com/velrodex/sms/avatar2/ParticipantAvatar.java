/*
 * Describes one conversation participant's avatar and renders it as a Bitmap. Constructors,
 * factories and setters fill in the phone, sendId, contactId and styling fields. loadAvatar then
 * looks the participant up by contact id, by phone address, or not at all, and every path ends in
 * loadParticipant. That method draws a contact photo, a default drawable, or the contact's name on
 * a blank bitmap, optionally circle-cropped and then decorated. Equality and hashing use only
 * phone, sendId and contactId, so those three must stay unchanged once an instance has been
 * hashed.
 */
package com.velrodex.sms.avatar2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation3.ColorItem;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.message.ContactRecord;
import com.bumptech.glide.util.Util;
import com.velrodex.sms.transform.CircleCropTransform;
import com.velrodex.sms.transform.LogUtil;
import com.velrodex.sms.transform.TextWatermarkTransform;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.util.AppPrefs;

public class ParticipantAvatar {

	private SkinHost requestOptions;

	private String phone;

	private ColorItem avatarConfig;

	/**
	 * Set only through the private constructor: true for forPhone and createGroup, false for
	 * forPhoneWithName.
	 */
	private boolean phoneMode;

	private String sendId;
	private String contactId;
	private byte[] rawData;

	private String nameBook;

	private boolean enabled = true;

	/**
	 * Each public constructor replaces a null requestOptions with a new ThemeResources, so
	 * getRequestOptions is non-null for these instances.
	 */
	public ParticipantAvatar(SkinHost requestOptions, String phone) {
		this.requestOptions = requestOptions;
		this.phone = phone;
		if (requestOptions == null)
			setRequestOptions(new ThemeResources());
	}

	public ParticipantAvatar(SkinHost requestOptions, String phone,
                             String sendId) {
		this.requestOptions = requestOptions;
		this.phone = phone;
		this.sendId = sendId;
		if (requestOptions == null)
			setRequestOptions(new ThemeResources());
	}

	public ParticipantAvatar(SkinHost requestOptions, String phone,
                             String sendId, String contactId) {
		this.requestOptions = requestOptions;
		this.phone = phone;
		this.sendId = sendId;
		this.contactId = contactId;
		if (requestOptions == null)
			setRequestOptions(new ThemeResources());
	}

	/**
	 * Unlike the public constructors, this does not substitute a default when requestOptions is
	 * null.
	 */
	private ParticipantAvatar(SkinHost requestOptions, boolean phoneMode) {
		this.phoneMode = phoneMode;
		this.requestOptions = requestOptions;
	}

	private DrawableSetting contactInfo;

	private boolean groupAvatar;

	/**
	 * Returns the first phone of the contact when contactInfo is a text avatar, otherwise null.
	 * The loop returns on its first pass or never, so contactInfo must be set whenever the contact
	 * has phones.
	 */
	private String findPhoneNumber(ContactRecord partPant) {
		if (partPant != null && partPant.getPhones() != null) {
			for (int i = 0; i < partPant.getPhones().size(); i++) {
				if (contactInfo.isTextAvatar()) {
					return partPant.getPhones().get(i).getNumber();
				}
			}
		}
		return null;
	}

	private String buildKey() {
		// A null part prints as "null": phone "5550100" with contactId "7" gives
		// "phone:5550100_sendid:null_contactid:7". avatarConfig, nameBook and the group flag are
		// left out, so they do not affect equality.
		return "phone:" + phone + "_sendid:" + sendId + "_contactid:"
				+ contactId;
	}

	public static ParticipantAvatar forPhone(SkinHost requestOptions,
											 String phone, ColorItem avatarConfig) {
		ParticipantAvatar p = new ParticipantAvatar(requestOptions, true);
		p.setPhone(phone);
		p.setAvatarConfig(avatarConfig);
		return p;
	}

	/**
	 * The avatar of a group conversation: its members' phones, drawn as the group avatar.
	 */
	public static ParticipantAvatar createGroup(SkinHost requestOptions, String phones, ColorItem avatarConfig) {
		// The group flag is not part of buildKey, so a group avatar equals a single avatar with
		// the same phone string.
		ParticipantAvatar p = forPhone(requestOptions, phones, avatarConfig);
		p.setGroupAvatar(true);
		return p;
	}

	public static ParticipantAvatar forPhoneWithName(SkinHost requestOptions,
			String phone, String namebook, ColorItem avatarConfig) {
		ParticipantAvatar p = new ParticipantAvatar(requestOptions, false);
		p.setPhone(phone);
		p.setNameBook(namebook);
		p.setAvatarConfig(avatarConfig);
		return p;
	}

	private Bitmap loadByContactId(Context context) {
		ContactRecord pt = null;
		try {
			// The second argument is true when no phone is known. A contactId that is not an
			// integer leaves pt null, and loading then falls through to the no-contact branch.
			pt = ParticipantDao.getParticipantByContactId(
					Integer.parseInt(contactId), TextUtils.isEmpty(phone));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		LogUtil.log("loadByContactId() phone:" + phone + ";contactId:"
				+ contactId + ";"
				+ (pt == null ? null : "partPant isn't null"));
		// Passes the contact's own name as contactName, so the nameBook field is not used on this
		// path.
		return loadParticipant(context, pt, pt == null ? null : pt.getNamebook(), phone);
	}

	private Bitmap loadParticipant(Context context, ContactRecord partPant,
                                   String contactName, String phoneNumber) {
		Bitmap convAvatar = null;
		boolean contactPhotoSettingShowAvatar = AppPrefs.isAlwaysEnabled(context);
		// Circle cropping applies only when the always-show preference is on and the circle style
		// is chosen.
		boolean bCircle = contactPhotoSettingShowAvatar && AppPrefs.isCircleStyle(context);
		boolean shouldMergeBitmap = true;
		// avatarConfig is read outside the try block, so it must be set before loading; both color
		// values feed every drawing call below.
		int topColor = avatarConfig.getColorId();
		int bottomColor = avatarConfig.getColor();
		int textColor = ColorItem.getAccentColor(context);
		String log = "loadPartcipant begin contactid=" + contactId + ";phone="
				+ phoneNumber;
		LogUtil.log(log);
		try {
			Bitmap avatar;
			if (null != partPant && null != partPant.getAvatar()) {
				// a real contact photo is never merged with the decorations
				shouldMergeBitmap = false;
				// First case: the contact has a stored photo, which is decoded and then scaled
				// with the config colors.
				Bitmap bm = BitmapUtil.decodeBitmap(partPant.getAvatar());
				avatar = BitmapUtil.scaleBitmap(bm, topColor, bottomColor);
				if (bCircle) {
					CircleCropTransform cct = new CircleCropTransform(context, topColor, bottomColor);
					convAvatar = cct.cropCircle(null, avatar);
				} else {
					convAvatar = avatar;
				}
				// The decoded bitmap is recycled once scaling and cropping have used it.
				if (null != bm && !bm.isRecycled()) {
					bm.recycle();
				}
			} else if (partPant != null) {
				// Second case, a contact without a photo: an explicit contactName wins over the
				// contact's own name.
				String namebook = TextUtils.isEmpty(contactName) ? partPant.getNamebook() : contactName;
				if (TextUtils.isEmpty(phoneNumber))
					phoneNumber = findPhoneNumber(partPant);
				// A name drawn as text needs a name, a phone number, and contactInfo set to text
				// avatar; if any is missing, a default drawable is used instead.
				if (TextUtils.isEmpty(namebook) || TextUtils.isEmpty(phoneNumber)
						|| contactInfo == null || !contactInfo.isTextAvatar()) {
					if (contactInfo == null) {
						avatar = BitmapUtil.drawAvatar(
								ConvAvatarUtil.getCustomDefaultDrawable(phoneNumber, getRequestOptions())
								, topColor, bottomColor);
					} else {
						avatar = BitmapUtil.drawAvatar(contactInfo.getDefaultAvatar(), topColor, bottomColor);
					}
					if (bCircle) {
						convAvatar = new CircleCropTransform(context).cropCircle(null, avatar);
					} else {
						convAvatar = avatar;
					}
				} else {
					// blank bitmap with the contact's name drawn on it
					avatar = BitmapUtil.createColorBitmap(0, topColor, bottomColor);
					// In circle mode the blank bitmap is cropped first and the name is drawn on
					// the cropped result.
					if (bCircle) {
						convAvatar = new CircleCropTransform(context).cropCircle(null, avatar);
						convAvatar = new TextWatermarkTransform(context, namebook, textColor).drawText(null, convAvatar);
					} else {
						convAvatar = new TextWatermarkTransform(context, namebook, textColor).drawText(null, avatar);
					}
				}
			} else {
				// Third case, no contact found: findPhoneNumber returns null for a null contact,
				// so an empty phone stays null.
				if (TextUtils.isEmpty(phoneNumber))
					phoneNumber = findPhoneNumber(partPant);
				avatar = BitmapUtil.drawAvatar(
						ConvAvatarUtil.getCustomDefaultDrawable(phoneNumber, getRequestOptions())
						, topColor, bottomColor);
				if (bCircle) {
					convAvatar = new CircleCropTransform(context).cropCircle(null, avatar);
				} else {
					convAvatar = avatar;
				}
			}
			// Frees the intermediate bitmap whenever cropping or text drawing produced a new one;
			// it is skipped when convAvatar is the same object, so the returned bitmap is never
			// recycled.
			if (avatar != null && !avatar.isRecycled() && convAvatar != avatar) {
				avatar.recycle();
			}

			log = "loadPartcipant result=" + convAvatar + " contactid="
					+ contactId + ";phone=" + phoneNumber;
			LogUtil.log(log);

			// Decoration happens only when contactInfo is set and no real photo was used. For
			// example, a contact with a photo returns the plain cropped photo even when
			// contactInfo is present.
			if (contactInfo != null && shouldMergeBitmap) {
				String name = ConvAvatarUtil.pickAvatarSeed(sendId, phoneNumber, contactId);
				Bitmap mergedBitmap = ConvAvatarUtil.decorateAvatarBitmap(
						convAvatar,
						true,
						getRequestOptions(),
						contactInfo, name,
						phoneNumber, topColor, bottomColor);
				log = "loadPartcipant mergeBitmap=" + mergedBitmap + " contactid="
						+ contactId + ";phone=" + phoneNumber;
				LogUtil.log(log);
				return mergedBitmap;
			}
			return convAvatar;
		} catch (Exception ex) {
			ex.printStackTrace();
			log = "loadPartcipant excpetion contactid=" + contactId + ";phone="
					+ phoneNumber;
			LogUtil.log(log);
		}
		return convAvatar;
	}

	private Bitmap loadByPhone(Context context) {
		// Uses the nameBook field as contactName, so a name given to forPhoneWithName overrides
		// the name stored for the contact.
		ContactRecord pt = ParticipantDao.getParticipantByAddress(phone);
		LogUtil.log("loadByPhone() phone:" + phone + ";"
				+ (pt == null ? null : "partPant isn't null"));
		return loadParticipant(context, pt, nameBook, phone);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setAvatarConfig(ColorItem avatarConfig) {
		this.avatarConfig = avatarConfig;
	}

	public void setRequestOptions(SkinHost requestOptions) {
		this.requestOptions = requestOptions;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public DrawableSetting getContactInfo() {
		return contactInfo;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public String getContactId() {
		return contactId;
	}

	public String getNameBook() {
		return nameBook;
	}

	public boolean equals(Object o) {
		if (o instanceof ParticipantAvatar) {
			ParticipantAvatar other = (ParticipantAvatar) o;
			return buildKey().equals(other.buildKey());
		} else {
			return super.equals(o);
		}
	}

	public String getPhone() {
		return phone;
	}

	public String getSendId() {
		return sendId;
	}

	private int cachedHash;

	public int hashCode() {
		// Cached on first call; calling setPhone or setSendId afterwards would leave the hash out
		// of step with equals.
		if (cachedHash == 0) {
			cachedHash = Util.hashCode(buildKey().hashCode());
		}
		return cachedHash;
	}

	public ColorItem getAvatarConfig() {
		return avatarConfig;
	}

	public SkinHost getRequestOptions() {
		return requestOptions;
	}

	public boolean isGroupAvatar() {
		return groupAvatar;
	}

	public boolean isPhoneMode() {
		return phoneMode;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Bitmap loadAvatar(Context context) {
		Bitmap bitmap = null;

		// Precedence is contactId, then phone, then neither. For example, contactId "7" with phone
		// "5550100" looks up by id only, and with both empty the default drawable is drawn with a
		// null phone.
		if (!TextUtils.isEmpty(contactId)) {
			bitmap = loadByContactId(context);
		} else if (!TextUtils.isEmpty(phone)) {
			bitmap = loadByPhone(context);
		} else {
			bitmap = loadParticipant(context, null, null, null);
		}

		return bitmap;
	}

	public boolean hasContactId() {
		return !TextUtils.isEmpty(contactId);
	}

	public boolean hasPhoneOnly() {
		// True when a phone is set and no sendId is set, regardless of whether a contactId is
		// present.
		return !hasSendId() && !TextUtils.isEmpty(phone);
	}

	public boolean hasSendId() {
		return !TextUtils.isEmpty(sendId);
	}

	public void setContactInfo(DrawableSetting contactInfo) {
		this.contactInfo = contactInfo;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setNameBook(String nameBook) {
		this.nameBook = nameBook;
	}

	public void setGroupAvatar(boolean groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

}
