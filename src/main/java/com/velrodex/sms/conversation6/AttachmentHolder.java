/*
 * Shows one message attachment inside a supplied container by building an AttachmentView for it.
 * The caller sets content either as a typed list of AttachmentData through setAttachments,
 * setSingleAttachment or setContactAttachments, or as a single MediaInfo through
 * setFileAttachment. Each setter stores the type and data, then replaces the container's children
 * with a freshly built view. The fields type, attachments and attachmentModel hold that state for
 * the getters, and clear() stops audio, releases the view and resets the state to TYPE_NONE.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.audiomsg.AttachmentView;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentHolder {
    /**
     * Type that clear() resets to; showAttachments draws nothing for it or for TYPE_DEFAULT.
     */
    public final static int TYPE_NONE = -1;

    public final static int TYPE_DEFAULT = 0;

    public final static int TYPE_PICTURE = 1;

    public final static int TYPE_AUDIO = 2;

    public final static int TYPE_FILE = 3;

    public final static int TYPE_CONTACT = 4;

    public final static int TYPE_VCARD = 5;

    public final static int TYPE_LOCATION = 6;

    public static final int TYPE_SLIDESHOW = 7;

    public static final int TYPE_QUOTE = 8;

    public static final int TYPE_REFERENCE = 9;

    public static final int TYPE_SAVE = 10;

    /**
     * Handed to every AttachmentView this holder builds, so the views report back through it.
     */
    public BubbleImageCallback attachmentInf;
    private Context context;
    private ViewGroup container;
    /**
     * The view last built; each show replaces it, and clear() releases it.
     */
    private AttachmentView attachmentView;
    /**
     * Set only by setFileAttachment; hasAttachment and getAttachmentCount read it.
     */
    private MediaInfo attachmentModel;
    /**
     * One of the TYPE_ constants; it chooses the switch branch in showAttachments.
     */
    private int type;
    private List<AttachmentData> attachments;

    public AttachmentHolder(Context context, ViewGroup container, BubbleImageCallback attachmentInf) {
        this.context = context;
        this.container = container;
        this.attachmentInf = attachmentInf;
    }

    /**
     * Builds the view for the current type from the stored list, then puts it in the container as
     * its only child. It returns without touching the container when the type is TYPE_NONE or
     * TYPE_DEFAULT, or when the list is null or empty. Most branches read only the first entry;
     * contact and slideshow look at the whole list.
     */
    private void showAttachments() {
        if (type == TYPE_NONE || type == TYPE_DEFAULT) {
            return;
        }

        if (attachments == null || attachments.size() == 0)
            return;

        if (attachments != null && attachments.size() > 0) {
            AttachmentData attachmentData = null;
            switch (type) {
                case TYPE_PICTURE:
                    addAttachment(attachments.get(0), TYPE_PICTURE);
                    break;
                case TYPE_AUDIO: {
                    ResourceInfo resourceInfo = attachments.get(0).getResourceInfo();
                    // Returning here skips the container update below, so the views already in the
                    // container stay on screen.
                    if (resourceInfo == null) return;
                    attachmentView = new AttachmentView(context, TYPE_AUDIO);
                    attachmentView.setAttachmentInf(attachmentInf);
                    String path = resourceInfo.getPath();
                    Uri filriUri = null;
                    // Paths that already start with "content" or "file" are parsed as URIs; any
                    // other non-empty path is treated as a file path, so "/x/a.mp3" becomes a file
                    // URI. An empty path leaves the URI null.
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("content") || path.startsWith("file")) {
                            filriUri = Uri.parse(path);
                        } else {
                            filriUri = Uri.fromFile(new File(path));
                        }
                    }
                    attachmentView.setFileAttachment(filriUri, resourceInfo);
                }
                break;
                case TYPE_FILE:
                    addAttachment(attachments.get(0), TYPE_FILE);
                    break;
                case TYPE_CONTACT: {

                    // Prefers the first entry whose flag is not set, falling back to the first entry.
                    for (AttachmentData attachmentData1 : attachments) {
                        if (!attachmentData1.getFlag()) {
                            attachmentData = attachmentData1;
                            break;
                        }
                    }

                    if (attachmentData == null) {
                        attachmentData = attachments.get(0);
                    }

                    attachmentView = new AttachmentView(context, type);
                    attachmentView.setAttachmentInf(attachmentInf);
                    attachmentView.setPathAttachment(attachmentData.getPath(), TYPE_CONTACT);
                }
                break;
                case TYPE_VCARD: {
                    attachmentData = attachments.get(0);
                    attachmentView = new AttachmentView(context, type);
                    attachmentView.setAttachmentInf(attachmentInf);
                    // For this type the entry's media URI and duration go to setAudio, not to a
                    // path-based setter.
                    attachmentView.setAudio(attachmentData.getMediaUri(), attachmentData.getDuration());
                }
                break;
                case TYPE_LOCATION:
                    addAttachment(attachments.get(0), TYPE_LOCATION);
                    break;

                case TYPE_SLIDESHOW:
                    // The slideshow view is created with the audio type and receives the whole
                    // list, not only its first entry.
                    attachmentView = new AttachmentView(context, TYPE_AUDIO);
                    attachmentView.setAttachmentInf(attachmentInf);
                    attachmentView.setSlideshow(attachments);
                    break;

                case TYPE_QUOTE: {
                    String quoteMsg = attachments.get(0).getText();
                    attachmentView = new AttachmentView(context, TYPE_QUOTE);
                    attachmentView.setAttachmentInf(attachmentInf);
                    attachmentView.setQuoteMsgShow(quoteMsg);
                }
                break;

                case TYPE_REFERENCE: {
                    attachmentData = attachments.get(0);
                    // The size text is computed once and stored back on the entry, so later shows
                    // of the same entry skip the size lookup.
                    if (TextUtils.isEmpty(attachmentData.getFileSizeText())) {
                        String uriPath = attachmentData.getPath();
                        Uri filriUri = null;
                        // Unlike the other branches there is no empty check, so the entry's path
                        // must be non-null here.
                        if (uriPath.startsWith("file") || uriPath.startsWith("content")) {
                            filriUri = Uri.parse(uriPath);
                        } else {
                            filriUri = Uri.fromFile(new File(uriPath));
                        }
                        long fileSize = AppUtils.getUriFileSize(filriUri);
                        attachmentData.setFileSizeText(AppUtils.formatCount(fileSize));
                    }

                    attachmentView = new AttachmentView(context, type);
                    attachmentView.setAttachmentInf(attachmentInf);
                    attachmentView.setReference(attachmentData.getFileName(), attachmentData.getFileSizeText(), "ref");
                }
                break;
                case TYPE_SAVE: {
                    attachmentData = attachments.get(0);
                    attachmentView = new AttachmentView(context, type);
                    attachmentView.setAttachmentInf(attachmentInf);
                    attachmentView.setSaveAttachment(attachmentData.getMediaUri(), attachmentData.getFileName());
                }
                break;
            }
            // Removing first keeps at most this one attachment view in the container.
            container.removeAllViews();
            container.addView(attachmentView);
        }
    }

    /**
     * Shared by the picture, file and location branches: it turns the entry's path into a URI with
     * the same prefix rule as the audio branch and passes the file name and type to
     * setMediaAttachment. A null entry leaves attachmentView unchanged.
     */
    private void addAttachment(AttachmentData attachmentData, int type) {
        if (attachmentData == null) return;
        String path = attachmentData.getPath();
        Uri filriUri = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("content") || path.startsWith("file")) {
                filriUri = Uri.parse(path);
            } else {
                filriUri = Uri.fromFile(new File(attachmentData.getPath()));
            }
        }

        attachmentView = new AttachmentView(context, type);
        attachmentView.setAttachmentInf(attachmentInf);
        attachmentView.setMediaAttachment(filriUri, attachmentData.getFileName(), type);
    }

    /**
     * Stops the shared audio player before releasing the view, so playback started from this
     * attachment ends with it.
     */
    public void clear() {
        AudioPlayerManager.getInstance().stop();
        if (attachmentView != null) {
            attachmentView.release();
        }
        attachmentModel = null;
        attachments = null;
        type = TYPE_NONE;
        container.removeAllViews();
    }

    public MediaInfo getAttachmentModel() {
        return attachmentModel;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public int getType() {
        return type;
    }

    /**
     * Attachments held: the list entries plus the file set by setFileAttachment.
     */
    public int getAttachmentCount() {
        return (attachments != null ? attachments.size() : 0) + (attachmentModel != null ? 1 : 0);
    }

    /**
     * True only after setFileAttachment; list attachments do not count here.
     */
    public boolean hasAttachment() {
        return attachmentModel != null;
    }

    /**
     * Wraps the one entry in a new list, which replaces any earlier list, and shows it.
     */
    public void setSingleAttachment(int type,
                                    AttachmentData attachmentData) {
        this.attachments = new ArrayList<>();
        attachments.add(attachmentData);

        setAttachments(type, attachments);
    }

    /**
     * Stores the model, takes the type from its index and shows the model's URI right away. It
     * leaves the stored list in place, so getAttachmentCount can add both. The model and its URI
     * must be non-null.
     */
    public void setFileAttachment(MediaInfo attachmentModel) {
        this.attachmentModel = attachmentModel;
        type = attachmentModel.getIndex();

        attachmentView = new AttachmentView(context);
        attachmentView.setAttachmentInf(this.attachmentInf);
        Uri filriUri = this.attachmentModel.getUri();
        // The display name is the last segment of the URI path, e.g. "/d/note.pdf" gives
        // "note.pdf".
        File file = new File(filriUri.getPath());
        if (type == TYPE_AUDIO) {
            attachmentView.setFileAttachment(filriUri, attachmentModel.getInfo());
        } else {
            attachmentView.setMediaAttachment(filriUri, file.getName(), type);
        }

        container.removeAllViews();
        container.addView(attachmentView);
    }

    /**
     * The caller's list is stored as given, not copied.
     */
    public void setAttachments(int type,
                               List<AttachmentData> attachments) {
        this.type = type;
        this.attachments = attachments;

        showAttachments();
    }

    /**
     * Same as setAttachments with TYPE_CONTACT.
     */
    public void setContactAttachments(List<AttachmentData> attachments) {
        this.type = TYPE_CONTACT;
        this.attachments = attachments;

        showAttachments();
    }
}
