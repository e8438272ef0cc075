/*
 * Supplies Glide with an InputStream holding a conversation participant's avatar image. loadData
 * returns the model's raw bytes when there are any, otherwise it encodes the bitmap from the
 * model's own loadAvatar. The private chain loadBitmap, then one of the three participant lookups,
 * then decodeAvatar builds a bitmap from the stored avatar, from initials on a plain background or
 * from a default drawable. It circle-crops that bitmap when the preferences allow it. The
 * constructor writes width and height into the shared model's ColorItem before anything else runs,
 * so every later call sees those values.
 */
package com.velrodex.sms.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation3.ColorItem;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.transform.CircleCropTransform;
import com.velrodex.sms.transform.LogUtil;
import com.velrodex.sms.transform.TextWatermarkTransform;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AvatarStreamFetcher implements DataFetcher<InputStream> {
    /**
     * Compile-time switch that gates the LogUtil calls in the three lookup methods.
     */
    private final static boolean logEnabled = true;

    private final Context appContext;
    private ParticipantAvatar avatarModel;
    private int width;
    private int height;

    public AvatarStreamFetcher(Context context, ParticipantAvatar avatarModel, int width, int height) {
        appContext = context;
        this.avatarModel = avatarModel;
        this.width = width;
        this.height = height;
        // This mutates the caller's model: an existing config gets its colorId set to width and
        // its color set to height, otherwise a new ColorItem is built from the same two numbers.
        if (avatarModel.getAvatarConfig() != null) {
            this.avatarModel.getAvatarConfig().setColorId(this.width);
            this.avatarModel.getAvatarConfig().setColor(height);
        } else {
            this.avatarModel.setAvatarConfig(new ColorItem(this.width, height, null));
        }
    }

    /**
     * Returns null when loadBitmap finds nothing, so callers must handle a missing stream.
     */
    private InputStream createStream() {
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            return BitmapUtil.bitmapToInputStream(bitmap);
        }
        return null;
    }

    /**
     * Sender id wins over contact id, but the phone-only check runs afterwards and replaces either
     * earlier result. A model with none of the three yields null.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        if (avatarModel.hasSendId()) {
            bitmap = loadBySendId();
        } else if (avatarModel.hasContactId()) {
            bitmap = loadByContactId();
        }
        if (avatarModel.hasPhoneOnly()) {
            bitmap = loadByPhone();
        }
        return bitmap;
    }

    private Bitmap loadByContactId() {
        // The contact id must be a decimal int string; anything else throws NumberFormatException
        // out of this method.
        int id = Integer.parseInt(avatarModel.getContactId());
        ContactRecord partPant = ParticipantDao.getParticipantByContactId(id);
        if (logEnabled) {
            LogUtil.log("loadByContactId() phone:" + avatarModel.getPhone() + ";" + (partPant == null ? null : "partPant isn't null"));
        }
        // A missing participant passes a null name, which sends decodeAvatar into its
        // default-drawable branch.
        return decodeAvatar(partPant, partPant == null ? null : partPant.getNamebook());
    }

    private Bitmap loadByPhone() {
        ContactRecord partPant = ParticipantDao.getParticipantByAddress(avatarModel.getPhone());
        if (logEnabled) {
            LogUtil.log("loadByPhone() phone:" + avatarModel.getPhone() + ";" + (partPant == null ? null : "partPant isn't null"));
        }
        // The model's name is passed, and decodeAvatar falls back to the contact's own namebook
        // when it is empty.
        return decodeAvatar(partPant, avatarModel.getNameBook());
    }

    private Bitmap loadBySendId() {
        String sendId = avatarModel.getSendId();
        if (!TextUtils.isEmpty(sendId)) {
            // The separator is backslash-escaped so split treats it as a literal character, not as
            // a regex operator. For a sendId of three ids joined by it, only the first id is
            // looked up.
            String[] senders = sendId.split("\\" + MessageHelper.SENDER_IDS_SPLIT);
            int id = Integer.valueOf(senders[0]);
            ContactRecord partPant = ParticipantDao.getParticipant(id);
            if (logEnabled) {
                LogUtil.log("loadBySendId() sendId:" + avatarModel.getSendId() + ";" + (partPant == null ? null : "partPant isn't null"));
            }
            return decodeAvatar(partPant, avatarModel.getNameBook());
        }
        return null;
    }

    private Bitmap decodeAvatar(ContactRecord partPant, String nameBook) {
        boolean showInitialsEnabled = AppPrefs.isShowAvatar(appContext);
        // Circle cropping needs all three conditions: the show-avatar preference, the circle
        // preference and the model being enabled.
        boolean circleCropEnabled = showInitialsEnabled && AppPrefs.isCircleAvatar(appContext) && avatarModel.isEnabled();
        int textKeyColor = ColorItem.getAccentColor(appContext);

        byte[] rawData = null;
        // sourceBitmap is the base image, cropResource the final result after optional transforms
        Bitmap sourceBitmap = null;
        Bitmap cropResource = null;
        if (partPant != null) {
            // The caller-supplied name takes priority, and the participant's namebook fills in
            // only when that name is empty.
            String placeholderTxt = TextUtils.isEmpty(nameBook) ? partPant.getNamebook() : nameBook;
            boolean placeholderTxtEmpty = TextUtils.isEmpty(placeholderTxt);
            rawData = partPant.getAvatar();
            if (rawData == null) {
                // Initials are drawn only when there is a name and the contact info asks for a
                // text avatar; otherwise the default drawable is used.
                if (!placeholderTxtEmpty && avatarModel.getContactInfo().isTextAvatar()) {
                    sourceBitmap = BitmapUtil.createColorBitmap(0, width, height);
                    if (circleCropEnabled) {
                        // The crop runs before the text, so the initials are painted onto the
                        // already circular bitmap.
                        cropResource = new CircleCropTransform(appContext).cropCircle(null, sourceBitmap);
                        cropResource = new TextWatermarkTransform(appContext, placeholderTxt, textKeyColor).drawText(null, cropResource);
                    } else {
                        cropResource = new TextWatermarkTransform(appContext, placeholderTxt, textKeyColor).drawText(null, sourceBitmap);
                    }
                } else {
                    sourceBitmap = BitmapUtil.drawableToBitmap(ConvAvatarUtil.getCustomDefaultDrawable(avatarModel.getPhone(), avatarModel.getRequestOptions()), width, height);
                    cropResource = sourceBitmap;
                    if (circleCropEnabled) {
                        cropResource = new CircleCropTransform(appContext).cropCircle(null, sourceBitmap);
                    }
                }
            } else {
                // Stored avatar bytes are decoded and scaled to the requested size. The circle
                // transform here is given that size explicitly.
                sourceBitmap = BitmapUtil.scaleBitmap(BitmapUtil.bytesToBitmap(partPant.getAvatar()), width, height);
                cropResource = sourceBitmap;
                if (circleCropEnabled) {
                    cropResource = new CircleCropTransform(appContext, width, height).cropCircle(null, sourceBitmap);
                }
            }
        } else {
            sourceBitmap = BitmapUtil.drawableToBitmap(ConvAvatarUtil.getCustomDefaultDrawable(avatarModel.getPhone(), avatarModel.getRequestOptions()), width, height);
            cropResource = sourceBitmap;
            if (circleCropEnabled) {
                cropResource = new CircleCropTransform(appContext).cropCircle(null, sourceBitmap);
            }

        }

        // The base bitmap is freed only when a transform produced a new object. If cropResource is
        // the same bitmap, recycling it would destroy the returned result.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()
                && cropResource != sourceBitmap) {
            sourceBitmap.recycle();
        }
        // The group-avatar flag is true only when the participant has non-empty stored avatar
        // bytes, and false for a missing participant.
        avatarModel.setGroupAvatar(rawData == null || rawData.length <= 0 ? false : true);
        return cropResource;
    }


    @Override
    public void cleanup() {
        // NO-OP
    }

    @Override
    public @NonNull
    Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public @NonNull
    com.bumptech.glide.load.DataSource getDataSource() {
        // LOCAL tells Glide the data comes from on-device sources, not the network.
        return com.bumptech.glide.load.DataSource.LOCAL;
    }


    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        Log.d("InputStream", "loadData");
        InputStream inputStream = null;
        // Preloaded raw bytes are preferred, which avoids decoding and re-encoding a bitmap.
        byte[] data = avatarModel.getRawData();
        if (data != null && data.length > 0) {
            inputStream = new ByteArrayInputStream(data);
            Log.d("InputStream", "ByteArrayInputStream");
        } else {
            Log.d("InputStream", "bitmap2InputStream");
            inputStream = BitmapUtil.bitmapToInputStream(avatarModel.loadAvatar(appContext));
        }
        // The stream is delivered synchronously on the thread Glide called loadData on.
        callback.onDataReady(inputStream);
    }

    @Override
    public void cancel() {
        // NO-OP
    }

    /**
     * The phone lookup here only decides whether to decorate; loadBitmap still picks its own
     * lookup path. Without stored avatar bytes, the bitmap is passed to decorateAvatarBitmap with
     * a seed chosen from sendId, phone and contact id.
     */
    public Bitmap loadAvatarBitmap() {
        ContactRecord partPant = ParticipantDao.getParticipantByAddress(avatarModel.getPhone());
        if (partPant != null && partPant.getAvatar() != null && partPant.getAvatar().length > 0) {
            return loadBitmap();
        } else {
            Bitmap bitmap = loadBitmap();
            String cacheKeyFailSafeStr = ConvAvatarUtil.pickAvatarSeed(avatarModel.getSendId(), avatarModel.getPhone(), avatarModel.getContactId());
            boolean circleCropEnabled = AppPrefs.isShowAvatar(appContext) && AppPrefs.isCircleAvatar(appContext) && avatarModel.isEnabled();
            DrawableSetting identity = avatarModel.getContactInfo();
            // This writes the circle flag into the model's contact info, so it persists for later
            // users of that object.
            identity.setNeedCircle(circleCropEnabled);
            return ConvAvatarUtil.decorateAvatarBitmap(bitmap, true, avatarModel.getRequestOptions(), identity, cacheKeyFailSafeStr, avatarModel.getPhone(), width, height);
        }
    }


}
