/*
 * Gathers what an incoming share carries, such as MIME type, action, text, vCard data, attachment
 * file URIs and recipient fields, and passes it between components as a Parcelable. parseShare is
 * the entry point. It sorts the payload by whether it arrives as bytes or as URIs and by MIME
 * type, then hands any attachment to addAttachment, which turns content URIs into file URI
 * strings. type holds one of the TYPE_ constants and tells readers which fields are filled.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.velrodex.sms.conversation5;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.io.StreamUtils;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SharedContent implements Parcelable {
    private String mimeType;
    private String action;
    private String vcard;
    /**
     * Used when no better name is found; the Parcel constructor overwrites it with the written
     * value.
     */
    private String fileName = "Contact.vcf";
    /**
     * Starts non-null so readStringList in the Parcel constructor has a list to fill;
     * addAttachment and setAttachments replace it.
     */
    private ArrayList<String> attachments = new ArrayList<>();
    private int type;
    private String text;
    private String caption;
    private ResourceInfo contact;
    private String rawContent;
    /**
     * Not written to the Parcel, so only instances made with the Context constructor can read
     * vCards through a ContentResolver or run isInAppDataDir. caption and contact are not carried
     * either.
     */
    private Context context;
    private String recipientNumber, recipientAddress, recipientName, recipientEmail;
    private int orientation, rotation;

    public SharedContent(Context context) {
        this.context = context;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two methods shifts every later value.
     */
    protected SharedContent(Parcel in) {
        type = in.readInt();
        mimeType = in.readString();
        action = in.readString();
        text = in.readString();
        rawContent = in.readString();
        vcard = in.readString();
        fileName = in.readString();
        recipientName = in.readString();
        recipientNumber = in.readString();
        recipientEmail = in.readString();
        recipientAddress = in.readString();
        orientation = in.readInt();
        rotation = in.readInt();
        in.readStringList(attachments);
    }

    public static final Creator<SharedContent> CREATOR = new Creator<SharedContent>() {
        @Override
        public SharedContent createFromParcel(Parcel in) {
            return new SharedContent(in);
        }

        @Override
        public SharedContent[] newArray(int size) {
            return new SharedContent[size];
        }
    };

    /**
     * parseShare sets TYPE_TEXT_FILE, TYPE_VCARD, TYPE_VCARD_LIST and TYPE_CONTACT_URI.
     * addAttachment sets the plain text and media types, and setRecipientDetails sets
     * TYPE_RECIPIENT.
     */
    public final static int TYPE_TEXT_FILE = 1;
    public final static int TYPE_VCARD = 2;
    public final static int TYPE_VCARD_LIST = 3;
    public final static int TYPE_CONTACT_URI = 4;

    public final static int TYPE_PLAIN_TEXT = 5;
    public final static int TYPE_IMAGE = 6;
    public final static int TYPE_VIDEO = 7;
    public final static int TYPE_AUDIO = 8;
    public final static int TYPE_RECIPIENT = 9;
    public final static int TYPE_TEXT = 10;


    /**
     * Takes one Uri, or a list of Uris under ACTION_SEND_MULTIPLE, and turns it into attachment
     * strings while setting type from the MIME prefix. Returns true even when no item could be
     * added.
     */
    private boolean addAttachment(Object attachment) {
        // The first comparison decides the result: once action equals that compose string, the
        // three inequality checks always hold, so only that action returns false here.
        if ("com.htc.intent.action.LAUNCH_MSG_COMPOSE".equals(action)
                && !Intent.ACTION_SEND_MULTIPLE.equals(action) && !Intent.ACTION_SEND.equals(action) && !"android.intent.action.SEND_VIA_HANDCENTSMS".equals(action)) {
            return false;
        }

        // Plain text needs no attachment: type becomes TYPE_PLAIN_TEXT and attachments is left
        // unchanged.
        if ("text/plain".equals(mimeType)) {
            type = TYPE_PLAIN_TEXT;
        } else {
            if (attachment == null) {
                return false;
            }

            ArrayList uris;
            boolean isMulti;
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                uris = (ArrayList) attachment;
                isMulti = true;
            } else {
                Parcelable u = (Parcelable) attachment;
                uris = new ArrayList<>();
                uris.add(u);
                isMulti = false;
            }

            // Other MIME types, such as application/pdf, leave type unchanged and add nothing, yet
            // still return true.
            if (mimeType.startsWith("image/")) {
                type = TYPE_IMAGE;
            } else if (mimeType.startsWith("video/")) {
                type = TYPE_VIDEO;
            } else if (mimeType.startsWith("audio/")) {
                type = TYPE_AUDIO;
            }
            // A fresh list replaces earlier attachments, so those are dropped even if no item
            // below resolves. Null URIs are skipped.
            attachments = new ArrayList<>();

            for (int index = 0; index < uris.size(); ++index) {
                Uri uri = (Uri) uris.get(index);
                if (uri == null) {
                    continue;
                }
                // Several images keep their original URI strings. A single image is resolved to a
                // file path through getFilePathWithName and stored as a file URI.
                if (mimeType.startsWith("image/")) {
                    if (isMulti) {
                        try {
                            attachments.add(uri.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String filePath = AppUtils.getFilePathWithName(MmsApp.getAppContext(), uri, mimeType);
                        Uri dis = Uri.fromFile(new File(filePath));
                        attachments.add(dis.toString());
                    }
                } else if (mimeType.startsWith("video/")) {
                    if (isMulti) {
                        // Exceptions are swallowed, so a video whose path cannot be resolved is
                        // skipped and the rest still go through.
                        try {
                            String filePath = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), uri);
                            Uri dis = Uri.fromFile(new File(filePath));
                            attachments.add(dis.toString());
                        } catch (Exception ignore) {
                        }
                    } else {
                        String filePath = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), uri);
                        Uri dis = Uri.fromFile(new File(filePath));
                        attachments.add(dis.toString());
                        // Always sets the pair with opposite signs: rotation 1 and orientation -1
                        // when the size check passes, otherwise -1 and 1. Any setter values are
                        // overwritten.
                        boolean ret = MmsPlusLinkUtils.isFileSizeValid(dis.toString());
                        rotation = -1;
                        orientation = 1;
                        if (ret) {
                            rotation = 1;
                            orientation = -1;
                        }
                    }
                } else if (mimeType.startsWith("audio/")) {
                    // Audio uses getFilePathFromUri rather than the variant used for video, and
                    // has no catch around it.
                    String filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uri);
                    attachments.add(Uri.fromFile(new File(filePath)).toString());
                }

            }
            return true;

        }
        return true;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Clears and refills the current list object. Because setAttachments keeps the caller's list,
     * this also empties that list for the caller.
     */
    @Deprecated
    public void setAttachment(String attachment) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.clear();
        attachments.add(attachment);
        this.attachments = attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setContact(ResourceInfo contact) {
        this.contact = contact;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getVcard() {
        return vcard;
    }

    public String getAction() {
        return action;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public String getCaption() {
        return caption;
    }

    public ResourceInfo getContact() {
        return contact;
    }

    public String getText() {
        return text;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRawContent() {
        return rawContent;
    }

    public int getType() {
        return type;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }


    /**
     * Sets mimeType and action first so that addAttachment sees them. A byte[] o selects inline
     * data; otherwise attachment carries the URIs. The return value reports only the attachment
     * step: it is true after the single contact URI branch, and false whenever attachment is null,
     * even after text or rawContent were filled.
     */
    public boolean parseShare(Object o, String mimeType, String action, String name, Object attachment) {
        this.mimeType = mimeType;
        this.action = action;

        if (o == null || !(o instanceof byte[])) {
            // This comparison is exact, while the byte branch below ignores case, so
            // "text/x-vCard" arriving with URIs skips both vCard paths.
            if ("text/x-vcard".equals(mimeType)) {
                if (attachment == null) {
                    return false;
                }
                if (attachment instanceof ArrayList) {
                    //支持多个分享
                    type = TYPE_VCARD_LIST;
                    ArrayList<Uri> shareUris = (ArrayList<Uri>) attachment;
                    String fullVcard = "";
                    StringBuffer all = new StringBuffer();
                    AssetFileDescriptor fd = null;
                    try {
                        // Any exception ends the whole loop. vcard and fileName are set only after
                        // every URI was read, so a partial read leaves them unchanged.
                        for (Uri shareUri : shareUris) {
                            AppLog.logMessage("", "shared arraylist contact uri:" + shareUri.toString());

                            fd = context.getContentResolver()
                                    .openAssetFileDescriptor(shareUri, "r");
                            FileInputStream in = fd.createInputStream();
                            byte[] buffer = StreamUtils.toByteArray(in);
                            in.close();
                            fd.close();
                            // The bytes are decoded with the platform default charset.
                            fullVcard = new String(buffer);
                            // A newline goes in only after something has been appended: cards "A"
                            // and "B" give "A\nB".
                            if (!"".equals(all.toString())) {
                                all.append("\n");
                            }
                            all.append(fullVcard);
                        }
                        AppLog.logMessage("", "vcard:" + all.toString());
                        fileName = "Contact.vcf";
                        vcard = all.toString();

                    } catch (Exception e) {

                    }
                } else if (attachment instanceof Uri) {
                    //只支持一个分享
                    type = TYPE_CONTACT_URI;
                    Cursor c = null;
                    Uri shareUri = (Uri) attachment;
                    AppLog.logMessage("", "shared contact uri:" + shareUri.toString());
                    try {
                        if (shareUri.toString().startsWith("file://")) {
                            fileName = "Contact.vcf";
                            String path = shareUri.toString().substring(7);
                            File vcardFile = new File(path);
                            // Files under the app's own data directory are not read, which leaves
                            // vcard unchanged.
                            if (!isInAppDataDir(vcardFile)) {
                                vcard = FileUtils.readFile(vcardFile, 0, null);
                            }
                        } else {
                            // Other URIs are read only when the query returns exactly one row.
                            // DISPLAY_NAME becomes the file name when that column exists;
                            // otherwise "Contact.vcf" is used.
                            c = context.getContentResolver().query(shareUri, null, null, null, null);

                            AppUtils.logCursorRows(c);
                            String fname = "Contact.vcf";
                            if (c != null && c.getCount() == 1) {
                                if (c.moveToFirst()) {
                                    int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    if (nameIndex > -1) {
                                        fname = c.getString(nameIndex);
                                    }

                                    AssetFileDescriptor fd = context.getContentResolver()
                                            .openAssetFileDescriptor(shareUri, "r");
                                    FileInputStream in = fd.createInputStream();
                                    byte[] buffer = StreamUtils.toByteArray(in);
                                    in.close();
                                    fd.close();
                                    String fullVcard = new String(buffer);
                                    AppLog.logMessage("", "vcard:" + buffer);
                                    // fileName and vcard are assigned together, and only after a
                                    // complete read.
                                    fileName = fname;
                                    vcard = fullVcard;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    // Returns true whether or not reading succeeded, and skips addAttachment.
                    return true;
                }
            }

        } else if ("text/plain".equalsIgnoreCase(mimeType)) {
            // If an attachment is also passed, addAttachment later overwrites this type with
            // TYPE_PLAIN_TEXT.
            type = TYPE_TEXT_FILE;
            String content = new String((byte[]) o);
            text = VCardEntry.parseToText(content);
        } else if ("text/x-vCard".equalsIgnoreCase(this.mimeType)) {
            type = TYPE_VCARD;
            fileName = "Contact.vcf";
            if (!TextUtils.isEmpty(name)) {
                // A name of "Work" gives "Work.vcf"; an empty or null name keeps "Contact.vcf".
                fileName = name + ".vcf";
            }
            this.rawContent = new String((byte[]) o);
        }

        // The vCard list branch also ends here with the same ArrayList. Under
        // ACTION_SEND_MULTIPLE, addAttachment matches no media prefix, empties attachments and
        // returns true.
        if (attachment != null) {
            return addAttachment(attachment);
        } else {
            return false;
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before the comparison. Appending the
     * separator means a dataDir of "/data/data/pkg" matches "/data/data/pkg/f.vcf" but not
     * "/data/data/pkg2/f.vcf". An IOException reaches parseShare's catch, so vcard stays unset.
     */
    private boolean isInAppDataDir(File file) throws IOException {
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
    }

    /**
     * Stores all four values as given, nulls included, and switches type to TYPE_RECIPIENT.
     */
    public void setRecipientDetails(String name, String numbers, String email, String address) {
        this.recipientName = name;
        this.recipientNumber = numbers;
        this.recipientEmail = email;
        this.recipientAddress = address;

        type = TYPE_RECIPIENT;
    }

    /**
     * Must write fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(mimeType);
        dest.writeString(action);
        dest.writeString(text);
        dest.writeString(rawContent);
        dest.writeString(vcard);
        dest.writeString(fileName);
        dest.writeString(recipientName);
        dest.writeString(recipientNumber);
        dest.writeString(recipientEmail);
        dest.writeString(recipientAddress);
        dest.writeInt(orientation);
        dest.writeInt(rotation);
        dest.writeStringList(attachments);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVcard(String vcard) {
        this.vcard = vcard;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
