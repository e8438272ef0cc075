/*
 * Holds one message recipient on top of MessageRecord, reusing its fields: the contact name holds
 * the normalised number, the subject the destination and the file path the display name. The
 * cursor and address constructors and both setters recompute validKey, the identified form of the
 * number used by matches, and isValid, whether the number is dialable, so the last of them to run
 * decides both. Reading the contact name can fill it from address2.
 */
package com.velrodex.sms.recipient;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ParticipantColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.PhoneColumns;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

/**
 * Container for a recipient of a message
 */
public class RecipientEntry extends MessageRecord {
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_ALTERNATE = 2;
    public static final int INVALID_TYPE = -1;
    public static final int TYPE_DEFAULT = 0;

    public static final String[] PROJECTION = {BaseColumns.idColumn,
            PhoneColumns.PART_ID, PhoneColumns.PART_MESSAGE_ID, PhoneColumns.PART_MIME_TYPE,
            PhoneColumns.PART_CONTENT_TYPE, PhoneColumns.PART_SIZE, PhoneColumns.PART_FILENAME,
            PhoneColumns.PART_CONTENT_ID, PhoneColumns.PART_NAME, PhoneColumns.PART_CHARSET,
            PhoneColumns.PART_TEXT, PhoneColumns.PART_DATA, PhoneColumns.PART_CONTENT_LOCATION,
            PhoneColumns.PART_SEQ,
            ParticipantColumns.ROW_ID, ParticipantColumns.DATE_COLUMN, ParticipantColumns.SNIPPET,
            ParticipantColumns.SNIPPET_CHARSET, ParticipantColumns.READ_COLUMN,
            ParticipantColumns.ERROR_COLUMN, ParticipantColumns.RECIPIENT_IDS,
            ParticipantColumns.HAS_ATTACHMENT,
            ParticipantColumns.COUNT_COLUMN, ParticipantColumns.TYPE_COLUMN,ParticipantColumns.UNREAD_COLUMN
    };
    private int position;
    public int dataType;
    public String sourceUri;
    public long firstSeen;
    public long lastSeen;
    public String displayLabel;


    /**
     * When null or empty on the other entry, matches compares contact names with isSameNumber
     * instead.
     */
    private String validKey;
    private boolean local;


    public boolean checked = false;
    private boolean isValid;

    /**
     * Constructs a new RecipientEntry from an existing cursor
     *
     * @param cursor the data for the entry
     */
    public RecipientEntry(Cursor cursor) {
        this(cursor, false);
        local = false;
        validKey = PhoneNumberHelper.getIdentifiedAddress(getContactName());
    }

    public RecipientEntry() {
        super();

    }

    /**
     * Constructs a new RecipientEntry from an existing cursor
     *
     * @param cursor the data for the entry
     * @param local  the local flag of the entry
     */
    public RecipientEntry(Cursor cursor, boolean local) {
        super(cursor);
        this.local = local;
        // getContactName may first fill an empty contact name from address2, so the key comes from
        // that number.
        validKey = PhoneNumberHelper.getIdentifiedAddress(getContactName());
        // Entries with a contact id of -1 count as valid without the dialable check.
        if (!isUnsavedEntry()) {
            isValid = PhoneNumberHelper.isDialableNumber(getContactName());
        } else {
            isValid = true;
        }
    }

    /**
     * Constructs a new RecipientEntry from an address
     *
     * @param address the address for the entry
     */
    public RecipientEntry(String address) {
        // The raw address becomes address and subject, while its fixed form becomes the contact
        // name.
        this(address, PhoneNumberHelper.fixNumber(address), address, false);
    }

    /**
     * setAddress and setContactName each set validKey and isValid; the last two lines then fix
     * both, the key from unumber and validity from address, or from unumber when address is null
     * or empty.
     */
    protected RecipientEntry(String address, String unumber, String display_number, boolean local) {
        setAddress(address);
        setContactName(unumber);
        setSubject(display_number);
        this.local = local;
        validKey = PhoneNumberHelper.getIdentifiedAddress(unumber);
        isValid = PhoneNumberHelper.isDialableNumber((address == null || address.length() <= 0) ? unumber : address);
    }

    public static String unescape(String what) {
        return what.replace("hc;", ";");
    }

    public static String escape(String what) {
        // Each ";" becomes "hc;" and unescape turns it back: "a;b" gives "ahc;b" and then "a;b".
        return what.replace(";", "hc;");
    }

    public static boolean isZeroId(long id) {
        return id == 0;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
        validKey = PhoneNumberHelper.getIdentifiedAddress(address);
        isValid = PhoneNumberHelper.isDialableNumber(address);
    }

    @Override
    public void setContactName(String unumber) {
        this.contactName = unumber;
        validKey = PhoneNumberHelper.getIdentifiedAddress(unumber);
        isValid = PhoneNumberHelper.isDialableNumber(unumber);
    }

    public int getPosition() {
        return position;
    }

    public boolean isValid() {
        // Each call writes the entry's numbers to AppLog before returning.
        AppLog.logMessage("RecipientEntry", "mIsValid:" + isValid + "|getNumber:" + getAddress2() + "|getDisplay_number:" + getSubject() + "|getUnumber:" + getContactName());
        return isValid;
    }

    @Override
    public int getSize() {
        return super.getSize();
    }

    public String getValidKey() {
        return validKey;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUnsavedEntry() {
        return  getContactId() == -1;
    }

    public boolean hasNoContactId() {
        // Tests getSize against zero; RecipientItem uses it to set its contactless flag.
        return getSize() == 0;
    }


    /**
     * A debug preference makes every match fail; a null argument never matches. When the other
     * entry has a key, only the keys are compared.
     */
    public boolean matches(RecipientEntry another) {
        if (AppPrefs.isDebugQueryContactCache()) {
            return false;
        }
        if (another != null && another.getValidKey() != null && another.getValidKey().length() > 0) {
            return (another.getValidKey().equals(getValidKey()));
        }

        if (another != null && PhoneNumberHelper.isSameNumber(another.getContactName(), getContactName())) {
            return true;
        }

        return false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * The name shown for the entry: the name part of toString, kept in the file path field.
     */
    public String getDisplayName() {
        return getFilePath();
    }

    public void setDisplayName(String displayName) {
        setFilePath(displayName);
    }

    /**
     * The number or e-mail the entry sends to: the address part of toString, kept in the subject.
     */
    public void setDestination(String destination) {
        setSubject(destination);
    }

    public String toDebugString() {
        return "contactId:" + getSize() + ";unumber:" + getContactName() + ";validKey:" + validKey;
    }

    @Override
    public String toString() {
        // The display name is dropped when empty or equal to the destination; only the first RFC
        // 822 address of the destination is kept. Example: file path "Ann" with subject "555"
        // gives "Ann <555>".
        String extra = getFilePath();
        String quoted = getSubject();

        if (TextUtils.isEmpty(extra) || TextUtils.equals(extra, quoted)) {
            extra = null;
        }

        if (quoted != null) {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(quoted);
            if (tokens != null && tokens.length > 0) {
                quoted = tokens[0].getAddress();
            }
        }

        return new Rfc822Token(extra, quoted, null).toString();
    }

    @Override
    public int getContactId() {
        return super.getContactId();
    }

    @Override
    public String getContactName() {
        // Not a plain getter: an empty name is replaced by the fixed address2, which also resets
        // validKey and isValid.
        if(TextUtils.isEmpty(super.getContactName())&&!TextUtils.isEmpty(getAddress2())){
            setContactName(PhoneNumberHelper.fixNumber(getAddress2()));
        }
        return super.getContactName();
    }

}
