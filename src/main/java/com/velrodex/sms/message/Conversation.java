/*
 * Models one message conversation as a mutable data object that moves between a database cursor
 * row and a ContentValues map for writing back. The Cursor constructor reads a fixed set of
 * columns and reads a few more only when the cursor carries them. It then derives names, names_alt
 * and hasNames either from contact columns or by rebuilding them from the raw name and phone
 * strings. getContentValues writes a subset of the same columns back, so only those fields survive
 * a round trip. GET_CONVERSATION_BY_ADDRESS_SQL selects conversation rows together with sender and
 * last-message columns, and the int constants are the flag values that the is/has helpers compare
 * against.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database2.MessageDatabaseHelper2;

import java.util.List;

/**
 * Extends MessageHelper, whose splitAddresses and joinNames the Cursor constructor uses to rebuild
 * display names when no contact-backed name is flagged.
 */
@KM
public class Conversation extends MessageHelper {
	/**
	 * Joins each conversation from v_conversations to its senders through conversation_senders, so
	 * a conversation with several senders yields one row per sender, and c.type=0 keeps only rows
	 * whose type column is 0. The left join on messages keeps conversations whose last_mid matches
	 * no message, with ifnull giving network_type 0, emoji 0 and mms_type -1. mms_text is the
	 * parts text for last_mid only when mms_type is 1; otherwise it is NULL, because the CASE has
	 * no ELSE.
	 */
	public static final String GET_CONVERSATION_BY_ADDRESS_SQL = "select c.*,"
			+ "s.number number,s._id sender_ids,s.country_code country_code,s.region region,s.carrier carrier,ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,"
			+ "ifnull(m.mms_type,-1) mms_type,CASE WHEN m.mms_type=1 THEN "
			+ "(select text from parts where mid=c.last_mid) " + "END AS mms_text "
			+ "from v_conversations c,conversation_senders cs," + "senders s " + "left join messages m on c.last_mid=m._id where c._id=cs.cid and cs.sender_id=s._id and c.type=0";;

	/**
	 * Values of msg_type: isMms is true only for MSG_MMS, and getContentValues stores msg_type
	 * unchanged.
	 */
	public static final int MSG_SMS = 0;
	public static final int MSG_MMS = 1;

	/**
	 * Values of mark_read: hasUnread reports a conversation marked MARK_UNREAD as unread even when
	 * its unread count is 0.
	 */
	public static final int MARK_UNREAD = 0;
	public static final int MARK_READED = 1;

	/**
	 * Values of type: isGroup is true only for TYPE_GROUP, so any other stored value, not just
	 * TYPE_SINGLE, counts as not a group.
	 */
	public static final int TYPE_SINGLE = 0;
	public static final int TYPE_GROUP = 1;

	/**
	 * archive starts at ARCHIVE_NO and is written back through ARCHIVE_KEY by getContentValues.
	 */
	public static final int ARCHIVE_NO = 0;
	public static final int ARCHIVE_YES = 1;
	
	/**
	 * isBlocked compares block with BLOCK_YES, so any value other than 1 reads as not blocked.
	 */
	public static final int BLOCK_NO = 0;
	public static final int BLOCK_YES = 1;

	/**
	 * isTop compares top with TOP_YES. top is read from the cursor but is not included in
	 * getContentValues.
	 */
	public static final int TOP_NO = 0;
	public static final int TOP_YES = 1;

	/**
	 * draft defaults to DRAFT_NO, and isDraft is true only for DRAFT_YES.
	 */
	public static final int DRAFT_NO = 0;
	public static final int DRAFT_YES = 1;

	/**
	 * Values stored in label and written back through LABEL_KEY; nothing in this class compares
	 * against them.
	 */
	public static final int LABEL_NORMAL = 0;
	public static final int LABEL_SPAM = 1;
	public static final int LABEL_AD = 2;
	public static final int LABEL_OTP = 3;

	/**
	 * black defaults to BLACK_NO, and isBlack is true only for BLACK_YES.
	 */
	public static final int BLACK_NO = 0;
	public static final int BLACK_YES = 1;

	public static final int HC_PUBLIC_ROBOT_THREAD_ID = -1;

	public static final String HC_PUBLIC_ROBOT_NAME = "Helpdesk Bot";

	// Assembled from encoded fragments when the class loads
	public static final String VIEW_CONVERSATIONS_NEW_SQL = hcautz.getInstance()
			.a1("E73E2C1C2C2F919C731FA872CDD971A79D16C692003BBA4F041D13BCBFDC54D9516ED13602A474C2DE930B12F2086A7D63E714FDE07422B6F7B16A2F8E785B4EF56C8C7A9CCF1086E35FF374876CB2DFDD4C874680F755D44FC9333F0C39AD74347D5271955E6AC8AD19E2217C133C08245742FBCEAF07BE") 
			+ hcautz.getInstance()
			.a1("854FCBA8601DE059250FA353898C94E01686E0CB6B8A527707F1804A8FCD14F8722A30BFB6D2D859C0CE1730ED2DA3B6695B433BC22AD3CC7B0D27DFF6B3ED45EFB0056BBE3BAB55F20019302B2DF1E419AB43394F6B76F84C779D122DB5B142A884DA053160BEDD")
					+ hcautz.getInstance()
					.a1("854F48A8601DE05969E99D462CE64FDA541A5E77E160EC5DCA3ED2ACB7AD78C4B8B5761273D2CAB55547B3009157632A3C4DA8F5F326FD65F1C9F4A10524FFB0FF5EA13B85BB76D9D56CBD36BC61B03143560E245501AA1122997520D5DF230FF460373C98D4945F3127F612F760E27E")
					+ hcautz.getInstance()
					.a1("854FD1A8601DE059BAF003B12C2D19DDCBFAA46E068F08D7C0AACAFAB949D23C0148CD1D318CE69659936B1D85D4E4F5C9828A176AB4DF2CB3B5D8F007531F5E228DE18BA64185E9C388A59E030D0F204816FA0F4487322D3EA55C3B8FD11079DCF7C501A4F9C7D612012104EFD44DEF6C888ADDF86E2CFC846F33816277DC1A8BA8D4B8A11ADDCE6490AD5FF0A892AF79C30465D1606A8A")
					+ hcautz.getInstance()
					.a1("854F12A8601DE0598E87BFA95CD97A3BE8F0B9A65B173CD1806F42963262155F1F0B53231555FA2A0967A0F32A69C438EF3609DC4906C5D490125F1CF0770EBC9D84B97B6ABBB485246357A5BE56778EB527785ADDF489B6AD6BA15270FFD4D7CFE884B8689D586E6B63BC5D714B5F9BFD5AE6ACBFDD495E758E6C169F8B586631856D85E0BA3C1DD130F591D0077D161ACEC18F8F601AC7")
					+ hcautz.getInstance()
					.a1("854FD0A8601DE059BDF74DC4A5DE7F088FF89075D1C6CDF765F03312133C00BBFE84A43C515A5A9ABDC3EED6679FC6915EEABBB110CFA327A1F8DB2FB1BE106FD8735341307116A18E723DEF7518161D401AED14645AF2FC690AC54295A26342B061E168C39E4CA62FCC0A1EB2B4D8C3675B47F6CF20A935E6A55E08E4FAEA7F2D094547B629D550A84D848D4C600625")
					+ hcautz.getInstance()
					.a1("854F98A8601DE0593E2290E3BCD01CFDFBCFE379EF24CC4949303D3EC6DB493A45F75DD478549BBAC94CA70E7C58F6B813E485C3A097CFB07C5BF154743E9FF88A70E4ADAD3B6E69CD0B9822C40C594B680D0F603AA552C95075E03D86498B5A653528B26D60A468") 
					+ hcautz.getInstance()
					.a1("854F5AA8601DE059E3B2C2FE2ABCCAD6550E38B2776EB2DDAC193F7BA562B3A6642BA789FF9C9091B995D1267D001D034510C53FB576B78C78A773968CC419E896BB2AC744E2FA9E5C0267F727FF987CAF73C70DE5DF6B9E1BA07C247B60052B")
					+ hcautz.getInstance()
					.a1("854FD2A8601DE059AB6B54FF6899C87464159C6118B70AB46419AEEED65BE348BDB5D58B9DED3B9B7B0D27DFF6B3ED45533287FC0B3782E22F3CE1175260EA93")
					+ hcautz.getInstance()
					.a1("6AE72CEA2D021A481EE18D545E5CDB8A0CAC822FCAB0344E245742FBCEB407BE")
					+ hcautz.getInstance()
					.a1("258DAB5FEE9B2EADF34E795493CD6C92")
					+ hcautz.getInstance()
					.a1("9F3DE01D91AD7B987B0D27DFF6B3ED4564A0F69D9DBC3741BD9CC3B462F2123B264355194974C502D2EB2742D91147CB4FC9333F0C39AD744D1C34BE29DC1AFFF237518C1F8C271C0D755F2DBE527B33F04EA0AA33A05DA39D3640589701B7CD")
					+ hcautz.getInstance()
					.a1("D2F62C3065D203E64347967759F0E50D6274BFD41D1293E85D52B75DBF90FFF33BC4CF1EDE75E860FC0F54202F2BF02F86EACE21DA5BC273176359476E04EAB30F992BC2A72B67D1E1F0F92BBF82DF49CBA0D05D25F39EF359F1D2B4E429E29095F47E233AAC959A50E990560D4CF7C87A637291221EEA02245742FBCEFB07BE")
					+ hcautz.getInstance()
					.a1("D2F6C23065D203E65C5CAED03D3AC7BCCE44834BCA401AA81A877CBDAAF8C6E5CD113BDE28C7FA0A61667C212B54A21A979BEAF4B0B43BEF0FB8E1DBCD105493C4EA1E25D257571E9F0F128731C13619DA34BC68E8ED15CD23D1DB27A59BFF670AB9F2E8E564DC476622B0D6DA650EB29ECAB822DCA6A5795A828043128AE1C685B601444EFB3BEA")
					+ hcautz.getInstance()
					.a1("D2F6D23065D203E61C94E4BFF7D1B6FC96A1F57772BF72A4AC193F7BA562B3A68CF6FB27680CE7714B165B09D9C4ECD8DC48F7F627E868F7491E5553A3A19AC97F9242843D26123A2F3CE11752FBEA93") 
					+ hcautz.getInstance()
					.a1("541C52333FBEFD1683239ECBF13BAEEF5C2A47C14E6A1C0E084D9BC41EFE3908CA2D196BE6FC9BEA8D0DEACC46A1ED453D9BFE86A25D3CC5B7E418E981D3DD96")
					+ hcautz.getInstance().a1("05230BA60DEB47E6")
					+ hcautz.getInstance()
					.a1("5767D119174DABFA9ECA0C39BD22FC522462D45D9DA7E2F1E3A229CC7FD53AB1FCE9051B42B4437148371F8216FC2328D7F21A5E231A272D");


	/**
	 * action and bid have no cursor column and are not written by getContentValues, so they change
	 * only through their setters.
	 */
	private int action;
	/**
	 * Contact photo bytes, filled only when the contact flag column is 1 and cleared to null on
	 * the other name branch.
	 */
	private byte[] avatar;
	private int sub_cs;
	private int emoji = 0;
	private String names;
	private String names_alt;
	private String phones;
	private int type;
	private String hash;
	private long date;
	private int scid;
	private int draft = 0;
	private int top = 0;
	private long top_date;
	private int count;
	private int unread;
	private int error;
	/**
	 * Defaults to MARK_READED so that a Conversation built without a cursor is not reported unread
	 * by hasUnread.
	 */
	private int mark_read = MARK_READED;
	private String subject;
	private String data;
	private String display_phones;
	private String uphones;
	private String normal_phones;
	private int msg_type;
	private int last_type;
	private int last_mid;
	private int last_sender_id;
	private int _id;
	private int country_code;
	/**
	 * Set only by the Cursor constructor: true when a contact name was found, or when the rebuilt
	 * names differ from the phone string they would otherwise repeat.
	 */
	private boolean hasNames;
	private int black = BLACK_NO;
	private int bid;
	private int block;
	/**
	 * configs and groupName are read only when the cursor carries their columns and otherwise stay
	 * null, yet getContentValues always puts both, so a null here writes a NULL column.
	 */
	private String configs;
	private String groupName;
	private int archive = ARCHIVE_NO;
	/**
	 * Read from CONVERSATION_RECIPIENTS but never written back by getContentValues.
	 */
	private String senderIds;
	private int contact_id;
	private int starred;
	private String namebook;
	private String namebook_alt;
	/**
	 * Conversation key written as CONVERSATION_ID, kept apart from the row id _id.
	 */
	private long thread_id;
	/**
	 * senders and participants are filled only through their setters; the Cursor constructor
	 * leaves them null.
	 */
	private List<PhoneNumberRecord> senders;
	private List<ContactRecord> participants;
	private String region;
	private String carrier;
	private int network_type;
	private String mms_text;
	private int mms_type;
	private int label;
	private String yp_name;
	private byte[] yp_photo;

	public Conversation() {

	}

	/**
	 * Reads one row at the cursor's current position; a null cursor leaves every field at its
	 * default. Every column fetched with getColumnIndexOrThrow must be in the projection, or an
	 * IllegalArgumentException is thrown. configs, groupName and the whole name block are optional
	 * and are skipped when getColumnIndex returns -1.
	 */
	public Conversation(Cursor cursor) {

		if (cursor != null) {

			// Row id from the base id column, separate from thread_id; getContentValues does not
			// write it.
			_id = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
			thread_id = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID));
			// For every field that getContentValues writes, it reads from the same column constant
			// used here, so changing a pairing means changing both methods. phones, display_phones
			// and normal_phones are the phone strings the name logic below falls back on.
			phones = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_TYPE));

			// uphones is read here but never written back by getContentValues.
			uphones = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_READ));

			display_phones = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_STATUS));

			normal_phones = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THREAD));
			// country_code, region and carrier are read-only here: getContentValues does not
			// include them.
			country_code = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PROTOCOL));
			region = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_LOCKED));
			carrier = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ARCHIVED));

			last_mid = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_LABEL_ID));
			// last_type is read as an int from CONVERSATION_EXTRA, the same column that groupName
			// later reads as a string when present; getContentValues writes only groupName to that
			// column.
			last_type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_EXTRA));
			last_sender_id = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SORT));
			msg_type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_MIME));
			type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SIZE));
			data = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PERSON));
			subject = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SERVICE));
			sub_cs = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SEEN));
			emoji = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SYNC));
			// mms_type and mms_text are read but not written back, so a round trip through
			// getContentValues drops them.
			mms_type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_MARK));
			mms_text = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_HIDDEN));
			date = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED));
			count = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FAVORITE));
			// Unread count; together with mark_read it decides hasUnread.
			unread = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT));
			mark_read = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_NOTE));
			error = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_TAG));
			network_type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_COLOR));
			draft = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ICON));
			// top and top_date are read here but not included in getContentValues.
			top = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_AVATAR));
			top_date = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THEME));
			black = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_BACKGROUND));
			block = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FONT));

			scid = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_LAYOUT));
			hash = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_GROUP));

			senderIds = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_RECIPIENTS));
			label = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.LABEL_KEY));
			
			// getColumnIndex returns -1 for a missing column instead of throwing, so configs stays
			// null for cursors that lack it.
			int configs_index = cursor
					.getColumnIndex(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ORDER);
			if(configs_index>-1)
				configs=cursor.getString(configs_index);

			int groupName_index = cursor
					.getColumnIndex(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_EXTRA);
			if(groupName_index>-1)
				groupName=cursor.getString(groupName_index);


				// Unlike configs and groupName, archive is required, so a cursor without
				// ARCHIVE_KEY throws here.
				archive = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.ARCHIVE_KEY));
			yp_name = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.YP_NAME_KEY));
			// getBlob returns null for a NULL column, so yp_photo may be null even on success.
			yp_photo = cursor
					.getBlob(cursor
							.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.YP_PHOTO_KEY));
			int name_index = cursor
					.getColumnIndex(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DATE);

			// Name columns are only present when the cursor was joined with them
			if (name_index > -1) {

				// These locals shadow the names fields; the fields are assigned only inside the
				// branches below.
				String names = cursor.getString(name_index);

				String names_alt = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SNIPPET));

				// A flag column equal to 1 selects contact-backed names along with namebook,
				// avatar, contact_id and starred. Any other value rebuilds names from the raw
				// strings and clears those contact fields.
				if (cursor
								.getInt(cursor
										.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SUBJECT)) == 1) {
						this.names = names;
						this.names_alt = names_alt;
						this.namebook=cursor
										.getString(cursor
												.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ADDRESS));
						this.namebook_alt = cursor
											   .getString(cursor
													   .getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_BODY));
						this.avatar=cursor
						       .getBlob(cursor
						    		   .getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ERROR));
						this.contact_id=cursor
									.getInt(cursor
											.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_COUNT));
						this.starred=cursor
								.getInt(cursor
										.getColumnIndexOrThrow(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FLAGS));


						// Empty contact name: fall back to display_phones, or to phones when
						// display_phones is empty, turning ';' separators into ', '. For example,
						// "5551;5552" becomes "5551, 5552". phones must be non-null on this path,
						// because replaceAll is called on it directly.
						if (TextUtils.isEmpty(this.names)) {
							hasNames = false;
							if (TextUtils.isEmpty(this.display_phones)) {
								this.names = phones.replaceAll(";", ", ");
							} else {
								this.names = getDisplay_phones().replaceAll(";", ", ");
							}
						} else {
							this.hasNames = true;
						}
					} else {

						// Both strings pass through splitAddresses with true and are rejoined by
						// joinNames before the comparison below.
						String[] orginal = splitAddresses(names, true);
						String[] orginal_alt = splitAddresses(names_alt, true);

						this.avatar = null;
						this.contact_id = 0;
						this.starred = 0;
						this.namebook = null;
						this.namebook_alt = null;
						this.names = joinNames(orginal);
						this.names_alt = joinNames(orginal_alt);
						if (TextUtils.isEmpty(this.display_phones)) {
							// hasNames is false when the rebuilt names equal the phone string,
							// meaning only numbers were found. The comparison runs before the ';'
							// to ', ' replacement, so names "5551;5552" against phones "5551;5552"
							// gives false. A null phones would throw here.
							if (phones.equals(this.names)) {
								this.hasNames = false;
							} else {
								this.hasNames = true;
							}
						} else {
							if (getDisplay_phones().equals(this.names)) {
								this.hasNames = false;
							} else {
								this.hasNames = true;
							}
						}
						// Only names gets the ', ' separator here; names_alt keeps whatever
						// joinNames produced.
						this.names = this.names.replaceAll(";", ", ");

					}
				// In both branches names_alt falls back to the final names, so it is not left
				// empty while names has text.
				if (TextUtils.isEmpty(this.names_alt)) {
					this.names_alt = this.names;
				}

			}
		}
	}

	public boolean isDraft() {
		return draft == DRAFT_YES;
	}

	public boolean isEmoji() {
		return emoji == 1;
	}

	/**
	 * Any non-zero error value counts as an error, not just 1.
	 */
	public boolean hasError() {
		return error != 0;
	}

	public int getAction() {
		return action;
	}

	public int getArchive() {
		return archive;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public int getBid() {
		return bid;
	}

	public int getBlack() {
		return black;
	}

	public int getBlock() {
		return block;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getConfigs() {
		return configs;
	}


	public int getContact_id() {
		return contact_id;
	}

	/**
	 * Builds the column map for an insert or update of this conversation. _id, uphones,
	 * country_code, region, carrier, last_type, last_sender_id, emoji, mms_type, mms_text, error,
	 * network_type, top, top_date and senderIds are not included, so writing these values never
	 * sets those columns. Null strings and blobs are put as SQL NULL.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID, thread_id);

		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_TYPE, phones);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_THREAD,
				normal_phones);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_STATUS,
				display_phones);

		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_LABEL_ID,
				last_mid);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_MIME,
				msg_type);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SIZE,
				type);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PERSON,
				data);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SERVICE,
				subject);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_SEEN,
				sub_cs);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED,
				date);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FAVORITE,
				count);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT,
				unread);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_NOTE,
				mark_read);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ICON,
				draft);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_BACKGROUND,
				black);
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_FONT,
				block);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_LAYOUT, scid);

		// groupName and configs are put even when null, unlike hash below.
		values.put(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_EXTRA, groupName);
		values.put(
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ORDER,
				configs);
		values.put(MessageDatabaseHelper2.ConversationColumns.ARCHIVE_KEY,
				archive);
		values.put(MessageDatabaseHelper2.ConversationColumns.LABEL_KEY,
				label);


		values.put(MessageDatabaseHelper2.ConversationColumns.YP_NAME_KEY,
				yp_name);


		values.put(MessageDatabaseHelper2.ConversationColumns.YP_PHOTO_KEY,
				yp_photo);



		// hash is put only when non-empty, so an update with an empty or null hash keeps the
		// stored group value instead of clearing it.
		if (!TextUtils.isEmpty(hash)) {
			values.put(
					MessageDatabaseHelper2.ConversationColumns.CONVERSATION_GROUP,
					hash);
		}

		return values;
	}

	public int getCount() {
		return count;
	}

	public int getCountry_code() {
		return country_code;
	}

	public String getData() {
		return data;
	}

	public long getDate() {
		return date;
	}

	public String getDisplay_phones() {
		return display_phones;
	}

	public int getDraft() {
		return draft;
	}

	public int getEmoji() {
		return emoji;
	}

	public int getError() {
		return error;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getHash() {
		return hash;
	}

	public int getLabel() {
		return label;
	}

	public int getLast_mid() {
		return last_mid;
	}

	public int getLast_sender_id() {
		return last_sender_id;
	}

	public int getLast_type() {
		return last_type;
	}

	public int getMark_read() {
		return mark_read;
	}

	public String getMms_text() {
		return mms_text;
	}

	public int getMms_type() {
		return mms_type;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public String getNamebook() {
		return namebook;
	}

	public String getNamebook_alt() {
		return namebook_alt;
	}

	/**
	 * When names is empty, falls back to display_phones and stores it in the field, so later calls
	 * return the same value. Unlike the constructor, this path keeps ';' separators unchanged and
	 * does not touch hasNames.
	 */
	public String getNames() {
		if (TextUtils.isEmpty(names)) {
			names=getDisplay_phones();
		}

		return names;
	}

	public String getNames_alt() {
		return names_alt;
	}

	public int getNetwork_type() {
		return network_type;
	}

	public String getNormal_phones() {
		return normal_phones;
	}

	public List<ContactRecord> getParticipants() {
		return participants;
	}

	public String getPhones() {
		return phones;
	}

	public String getRegion() {
		return region;
	}

	public int getScid() {
		return scid;
	}

	public String getSenderIds() {
		return senderIds;
	}

	public List<PhoneNumberRecord> getSenders() {
		return senders;
	}

	public int getStarred() {
		return starred;
	}

	public int getSub_cs() {
		return sub_cs;
	}

	public String getSubject() {
		return subject;
	}

	public long getThread_id() {
		return thread_id;
	}

	public int getTop() {
		return top;
	}

	public long getTop_date() {
		return top_date;
	}

	public int getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	public String getUphones() {
		return uphones;
	}


	public String getYp_name() {
		return yp_name;
	}

	public byte[] getYp_photo() {
		return yp_photo;
	}

	public int get_id() {
		return _id;
	}

	public boolean hasNames() {
		return hasNames;
	}

	/**
	 * mark_read takes precedence over the count. With mark_read 0 and unread 0 the result is true;
	 * with mark_read 1 and unread 0 it is false; with mark_read 1 and unread 3 it is true.
	 */
	public boolean hasUnread() {
		if (mark_read == MARK_UNREAD)
			return true;
		return unread > 0;
	}

	public boolean isBlack() {
		return black == BLACK_YES;
	}

	public boolean isBlocked() {
		return block == BLOCK_YES;
	}

	public boolean isGroup() {
		return type == TYPE_GROUP;
	}

	public boolean isMms() {
		return msg_type == MSG_MMS;
	}

	public boolean isTop() {
		return top == TOP_YES;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setArchive(int archive) {
		this.archive = archive;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setConfigs(String configs) {
		this.configs = configs;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCountry_code(int country_code) {
		this.country_code = country_code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Changing display_phones after construction affects only getNames' fallback while names is
	 * empty.
	 */
	public void setDisplay_phones(String display_phones) {
		this.display_phones = display_phones;
	}

	public void setDraft(int draft) {
		this.draft = draft;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * An empty or null hash is skipped by getContentValues rather than written.
	 */
	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public void setLast_mid(int last_mid) {
		this.last_mid = last_mid;
	}

	public void setLast_sender_id(int last_sender_id) {
		this.last_sender_id = last_sender_id;
	}

	public void setLast_type(int last_type) {
		this.last_type = last_type;
	}

	/**
	 * MARK_UNREAD makes hasUnread return true regardless of the unread count.
	 */
	public void setMark_read(int mark_read) {
		this.mark_read = mark_read;
	}

	public void setMms_text(String mms_text) {
		this.mms_text = mms_text;
	}

	public void setMms_type(int mms_type) {
		this.mms_type = mms_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public void setNamebook(String namebook) {
		this.namebook = namebook;
	}

	public void setNamebook_alt(String namebook_alt) {
		this.namebook_alt = namebook_alt;
	}

	/**
	 * Sets names without recomputing hasNames or names_alt, which are derived only in the Cursor
	 * constructor.
	 */
	public void setNames(String names) {
		this.names = names;
	}

	public void setNames_alt(String names_alt) {
		this.names_alt = names_alt;
	}

	public void setNetwork_type(int network_type) {
		this.network_type = network_type;
	}

	public void setNormal_phones(String normal_phones) {
		this.normal_phones = normal_phones;
	}

	public void setParticipants(List<ContactRecord> participants) {
		this.participants = participants;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public void setSenderIds(String senderIds) {
		this.senderIds = senderIds;
	}

	public void setSenders(List<PhoneNumberRecord> senders) {
		this.senders = senders;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public void setSub_cs(int sub_cs) {
		this.sub_cs = sub_cs;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Written as CONVERSATION_ID by getContentValues.
	 */
	public void setThread_id(long thread_id) {
		this.thread_id = thread_id;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setTop_date(long top_date) {
		this.top_date = top_date;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void setUphones(String uphones) {
		this.uphones = uphones;
	}

	public void setYp_name(String yp_name) {
		this.yp_name = yp_name;
	}

	public void setYp_photo(byte[] yp_photo) {
		this.yp_photo = yp_photo;
	}

	/**
	 * Not included in getContentValues, so this value is never written through it.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}


}
