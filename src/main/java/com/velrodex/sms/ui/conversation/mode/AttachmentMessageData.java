/*
 * Holds one incoming share or link preview for the conversation screen, and can be passed between
 * components as a Parcelable. parseSharedContent sorts the payload into raw bytes, a vCard MIME
 * type or a media MIME type. It fills the text, vCard or URI fields and sets type to one of the
 * TYPE_ constants. Media shares go on to collectSharedItems, which copies files locally through
 * SenderUtil and records their file URIs. setLinkInfo and the setters fill the same fields
 * directly, and the getters expose the result.
 */
package com.velrodex.sms.ui.conversation.mode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.common.LogUtil;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sms.io.FileUtil;
import com.velrodex.sms.localmedia.model.MyAudio;
import com.velrodex.sms.text.TextUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.video.VideoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AttachmentMessageData implements Parcelable {
    /**
     * Values stored in type: parseSharedContent chooses 1 to 4, collectSharedItems chooses 5 to 8,
     * setLinkInfo chooses TYPE_LINK, and TYPE_OTHER is reached only through setType.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VCARD_BYTES = 2;
    public static final int TYPE_VCARD_LIST = 3;
    public static final int TYPE_CONTACT_URI = 4;
    public static final int TYPE_SHARED_TEXT = 5;
    public static final int TYPE_IMAGE = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_AUDIO = 8;
    public static final int TYPE_LINK = 9;
    public static final int TYPE_OTHER = 10;
    private String action;
    private String mimeType;
    private int type;
    /**
     * Plain text from a raw byte share after TextUtil.processText; vcardText holds a vCard decoded
     * from raw bytes, while content holds vCard text read through a URI.
     */
    private String textContent;
    private String vcardText;
    private String content;
    /**
     * Default attachment name for vCards; parseSharedContent replaces it with the shared name or
     * the provider's display name when one is available.
     */
    private String fileName = "Contact.vcf";
    private String title;
    private String subtitle;
    private String url;
    private String thumbnailUrl;

    /**
     * String form of each attachment URI; collectSharedItems swaps in a new list and the Parcel
     * constructor fills this initial instance.
     */
    private ArrayList<String> uris = new ArrayList<String>();

    /**
     * Ordering pair of 1 and -1 set by collectSharedItems for a single shared video; both stay 0
     * until set there or by the setters.
     */
    private int sortOrder;
    private int reverseOrder;

    /**
     * Used for content-resolver reads and for the data directory check in isInAppDataDir.
     */
    private Context context;
    private MyAudio audio;
    private String localPath;

    public AttachmentMessageData(Context context) {
        this.context = context;

    }

    /**
     * Canonical paths resolve symbolic links and ".." segments before the prefix test, and the
     * trailing separator keeps a sibling from matching: with base /d/pkg/, the file /d/pkg2/f
     * gives false. An empty dataDir also gives false.
     */
    private boolean isInAppDataDir(File file) throws IOException {
        String dataDir = context.getApplicationInfo().dataDir;
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        String base = new File(dataDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Turns a non-vCard share into typed local attachments. Plain text only sets TYPE_SHARED_TEXT.
     * Otherwise content must be non-null: a list of Uri for ACTION_SEND_MULTIPLE or a single Uri
     * for any other action. mimeType must also be non-null. Returns true once the loop ends, even
     * if no URI was added.
     */
    private boolean collectSharedItems(Object content) {
        // Only the HTC compose action is rejected here
        boolean isHtcCompose = "com.htc.intent.action.LAUNCH_MSG_COMPOSE".equals(action);
        if (isHtcCompose && !android.content.Intent.ACTION_SEND_MULTIPLE.equals(action)
                && !android.content.Intent.ACTION_SEND.equals(action)
                && !"android.intent.action.SEND_VIA_HANDCENTSMS".equals(action)) {
            return false;
        }
        if ("text/plain".equals(mimeType)) {
            type = TYPE_SHARED_TEXT;
            return true;
        }


        if (content == null) {
            return false;
        }

        Parcelable uri;
        ArrayList<Object> shareInfo = null;
        boolean isMultiple = false;
        // A single share is wrapped in a one-element list so the loop below handles both cases the
        // same way.
        if (android.content.Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            isMultiple = true;
            shareInfo = (ArrayList<Object>) content;
        } else {
            uri = (Parcelable) content;


            shareInfo = new ArrayList<Object>();
            if (uri != null) {
                shareInfo.add(uri);
            }
        }
        // A MIME type outside image, video and audio leaves type as it was, and no branch in the
        // loop adds a URI for it.
        if (mimeType.startsWith("image/")) {
            type = TYPE_IMAGE;
        } else if (mimeType.startsWith("video/")) {
            type = TYPE_VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            type = TYPE_AUDIO;
        }

        // A fresh list, so earlier URIs are dropped; null elements are skipped.
        uris = new ArrayList<String>();
        for (int i = 0; i < shareInfo.size(); i++) {
            Uri target = (Uri) shareInfo.get(i);
            if (target == null) {
                continue;
            }

            if (mimeType.startsWith("image/")) {

                // Multiple images keep each URI as given, while a single image is copied to a
                // local file through SenderUtil and recorded as a file URI.
                if (isMultiple) {
                    try {
                        uris.add(target.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String localPath = SenderUtil.saveSharedImage(MmsApp.getContext(), target, mimeType);
                    Uri fileUri = Uri.fromFile(new File(localPath));
                    uris.add(fileUri.toString());
                }
            } else if (mimeType.startsWith("video/")) {
                // Each video of a multiple share is copied locally; a failed copy is skipped
                // silently and the remaining items continue.
                if (isMultiple) {
                    try {
                        String localPath = SenderUtil.saveSharedVideo(MmsApp.getContext(), target);
                        Uri fileUri = Uri.fromFile(new File(localPath));
                        uris.add(fileUri.toString());

                    } catch (Exception e) {
                    }
                } else {
                    String localPath = SenderUtil.saveSharedVideo(MmsApp.getContext(), target);
                    Uri fileUri = Uri.fromFile(new File(localPath));
                    uris.add(fileUri.toString());

                    // Orientation of the local copy decides the ordering pair: landscape gives
                    // sortOrder 1 and reverseOrder -1, and portrait gives sortOrder -1 and
                    // reverseOrder 1.
                    boolean isPortrait = VideoUtil.isPortrait(fileUri.toString());
                    reverseOrder = -1;
                    sortOrder = 1;
                    if (isPortrait) {
                        reverseOrder = 1;
                        sortOrder = -1;

                    }
                }
            } else if (mimeType.startsWith("audio/")) {
                // Audio is saved through SenderUtil, but nothing is added to uris here and the
                // returned value is not kept.
                SenderUtil.saveSharedAudio(MmsApp.getContext(), target);
            }


        }


        return true;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setAudio(MyAudio audio) {
        this.audio = audio;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVcardText(String vcardText) {
        this.vcardText = vcardText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getReverseOrder() {
        return reverseOrder;
    }


    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ArrayList<String> getUris() {
        return uris;
    }

    public String getLocalPath() {
        return localPath;
    }

    public MyAudio getAudio() {
        return audio;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVcardText() {
        return vcardText;
    }

    public int getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Raw bytes in rawContent take precedence. Otherwise a vCard is read from content. Anything left
     * over goes to collectSharedItems, which needs a non-null content.
     */
    public boolean parseSharedContent(Object rawContent, String mimeType, String action, String shareVCardName, Object content) {
        this.mimeType = mimeType;
        this.action = action;
        // A byte array payload is decoded with the platform default charset. Neither byte branch
        // returns, so the final content check still decides the result. For text/plain, a non-null
        // content then makes collectSharedItems change type to TYPE_SHARED_TEXT.
        if (rawContent != null && rawContent instanceof byte[]) // share
        // from
        // drive
        // or
        // other
        // app
        {
            if ("text/plain".equalsIgnoreCase(mimeType)) {
                type = TYPE_TEXT;
                textContent = TextUtil.processText(new String((byte[]) rawContent));

            } else if ("text/x-vCard".equalsIgnoreCase(this.mimeType)) {
                type = TYPE_VCARD_BYTES;
                fileName = "Contact.vcf";
                // For example, a shareVCardName of "Work" gives Work.vcf, while a null or empty
                // name keeps Contact.vcf.
                if (!TextUtils.isEmpty(shareVCardName)) {
                    fileName = shareVCardName + ".vcf";
                }
                vcardText = new String((byte[]) rawContent);

            }
        } else if ("text/x-vcard".equals(this.mimeType)) {
            if (content != null) {
                // A list holds several contact URIs, whose vCards are joined into one text.
                if (content instanceof ArrayList<?>) {
                    type = TYPE_VCARD_LIST;
                    ArrayList<Uri> shareInfo = (ArrayList<Uri>) content;


                    AssetFileDescriptor fd;
                    FileInputStream fis;


                    StringBuffer sb = new StringBuffer();

                    Uri uri;
                    // Any failure stops the loop and is swallowed. content stays unchanged,
                    // because it is assigned only after every URI has been read.
                    try {

                        for (Parcelable parcelable : shareInfo) {
                            uri = (Uri) parcelable;
                            LogUtil.debug("", "shared arraylist contact uri:" + uri.toString());
                            fd = context.getContentResolver()
                                    .openAssetFileDescriptor(uri, "r");
                            fis = fd.createInputStream();
                            // Each buffer is read until the end of the stream.
                            byte[] buf = AppUtils.readAllBytes(fis);
                            fis.close();
                            fd.close();
                            // A newline goes only between entries, so cards A and B become A, a
                            // newline, then B, with nothing before the first.
                            if (!"".equals(sb.toString())) {
                                sb.append("\n");
                            }
                            sb.append(new String(buf));
                        }

                        LogUtil.debug("", "vcard:" + sb.toString());
                        fileName = "Contact.vcf";
                        this.content = sb.toString();


                    } catch (Exception e) {
                    }
                } else if (content instanceof Uri) {
                    type = TYPE_CONTACT_URI;
                    Uri uri = (Uri) content;
                    LogUtil.debug("", "shared contact uri:" + uri.toString());

                    Cursor cursor = null;
                    try {
                        String vcardFileName = "Contact.vcf";

                        if (uri.toString().startsWith("file://")) {
                            fileName = "Contact.vcf";
                            String fileString = uri.toString();
                            fileString = fileString.substring(7);
                            File sharedFile = new File(fileString);
                            if (!isInAppDataDir(sharedFile)) {
                                this.content = FileUtil.readText(sharedFile, 0, null);
                            }


                        } else {
                            // Other URIs are read only when the query returns exactly one row.
                            // That row's _display_name, when the column exists, becomes fileName
                            // instead of Contact.vcf.
                            cursor = context.getContentResolver().query(uri,
                                    null, null, null, null);
                            SenderUtil.inspectCursor(cursor);
                            if (cursor != null && cursor.getCount() == 1 &&
                                    cursor.moveToFirst()) {
                                if (cursor.getColumnIndex("_display_name") > -1) {
                                    vcardFileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                                }
                                AssetFileDescriptor fd = context.getContentResolver()
                                        .openAssetFileDescriptor(uri, "r");
                                FileInputStream fis = fd.createInputStream();
                                byte[] buf = AppUtils.readAllBytes(fis);
                                fis.close();
                                fd.close();
                                String shareVCardContent = new String(buf);
                                LogUtil.debug("", "vcard:" + buf);
                                fileName = vcardFileName;
                                this.content = shareVCardContent;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The single contact URI branch reports true whether or not the read
                    // succeeded, and never reaches collectSharedItems.
                    return true;


                }
            }
        }


        // Reached by every path except the single contact URI; without content, the share is
        // rejected.
        if (content != null) {
            return collectSharedItems(content);


        } else {
            return false;
        }

    }

    /**
     * Fills the link preview fields and marks the data as TYPE_LINK; the image argument becomes
     * thumbnailUrl.
     */
    public void setLinkInfo(String title, String subtitle, String url, String image) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.thumbnailUrl = image;
        this.type = TYPE_LINK;

    }

    public void setReverseOrder(int reverseOrder) {
        this.reverseOrder = reverseOrder;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Deprecated
    public void setSingleUri(String uri) {
        if (uris == null) {
            uris = new ArrayList<String>();
        }
        uris.clear();
        uris.add(uri);
        uris = uris;
    }

    /**
     * Stores the caller's list itself, so later changes through setSingleUri or getUris affect
     * that same list.
     */
    public void setUris(ArrayList<String> uris) {
        this.uris = uris;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. context, audio and localPath are not in the parcel, so an
     * instance built here holds null for them.
     */
    protected AttachmentMessageData(Parcel in) {
        type = in.readInt();
        mimeType = in.readString();
        action = in.readString();
        textContent = in.readString();
        vcardText = in.readString();
        content = in.readString();
        fileName = in.readString();
        title = in.readString();
        subtitle = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();

        sortOrder = in.readInt();
        reverseOrder = in.readInt();


        in.readStringList(uris);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(mimeType);
        dest.writeString(action);
        dest.writeString(textContent);
        dest.writeString(vcardText);
        dest.writeString(content);
        dest.writeString(fileName);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);

        dest.writeInt(sortOrder);
        dest.writeInt(reverseOrder);

        dest.writeStringList(uris);


    }


    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<AttachmentMessageData> CREATOR = new Creator<AttachmentMessageData>() {
        @Override
        public AttachmentMessageData createFromParcel(Parcel in) {
            return new AttachmentMessageData(in);
        }

        @Override
        public AttachmentMessageData[] newArray(int size) {
            return new AttachmentMessageData[size];
        }
    };


}
