/*
 * Builds, caches and loads avatar images for single contacts, groups and the user, as Glide
 * requests bound to ImageViews or as plain bitmaps. loadAvatarView and its variants choose a path
 * by whether stored photo bytes exist and whether the avatar is a group: photo bytes, initials or
 * default picture, or group collage. Each path builds a string key from the id or phone, skin
 * pack, circle flag and a shared update timestamp. It shows a placeholder over a seed-colored
 * background, then starts a Glide load with that key as signature. Results reach the view through
 * a TaggedDrawableTarget, or only the AvatarCallback when no view is given. Intermediate bitmaps
 * such as scaled default avatars, tinted backgrounds, skin squares and group collages are kept in
 * BitmapCache2 under string keys, and resetUpdateTime changes the timestamp so keys that embed it
 * stop matching older entries.
 */
package com.velrodex.sms.conversation3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.avatar2.AvatarKey;
import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapCache2;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.graphics.CircleBitmapDrawable;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.render.AvatarRenderer;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.transform.CircleCropTransform;
import com.velrodex.sms.transform.CollageTransform;
import com.velrodex.sms.transform.KeyedTransform;
import com.velrodex.sms.transform.LogUtil;
import com.velrodex.sms.transform.TextWatermarkTransform;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 头像Avatar工具类
 */
public class ConvAvatarUtil {
    private static final String TAG = "ConvAvatarUtil";
    /**
     * View tag id under which the current cache key, or "user" in loadMyAvatar, is stored on an
     * ImageView; the same id is handed to every TaggedDrawableTarget created here.
     */
    public static final int glideTagId = R.id.glide_tag;
    /**
     * First delimiter tried when buildAvatarList splits id and phone lists; ";" is tried instead
     * when splitting on this gives fewer than two parts.
     */
    public static final String SEPARATOR = ",";
    public static final int DEFAULT_AVATAR_RES = R.drawable.ic_avatar;
    /**
     * String resource id passed to getCustomDrawable for the default avatar; its numeric value is
     * also appended to the initials cache key, so a different resource gives different keys.
     */
    public static final int DEFAULT_AVATAR_DRAWABLE_RES = R.string.dr_ic_avatar;

    /**
     * Zero means not yet loaded; getUpdateTime fills it lazily. The value is embedded in the
     * avatar, initials and group cache keys, so changing it makes those keys differ from earlier
     * ones.
     */
    private static long updateTime = 0L;

    /**
     * Returns the setting's default avatar scaled to width x height, wrapped as a circle drawable
     * when the setting asks for circles. The scaled bitmap is cached under a size-prefixed key:
     * width 48 and height 48 give
     * "width:48;height:48;;isNightMode:false;skinPackName:<name>;isNeedCicle:true". Each size,
     * night mode, skin pack and circle flag therefore has its own entry.
     */
    public static Drawable buildAvatarDrawable(DrawableSetting contactInfo, int width, int height) {
        Context context = MmsApp.getAppContext();
        String key = buildDefaultCacheKey("width:" + width + ";height:" + height + ";", contactInfo);
        // A cache hit skips rescaling. On a miss the new bitmap is stored, so later placeholders
        // with the same size and settings reuse it.
        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        if (bitmap == null) {
            bitmap = BitmapUtil.toSizedBitmap(contactInfo.getDefaultAvatar(), width, height);
            BitmapCache2.getInstance().put(bitmap, key);
        }
        Drawable drawable = null;
        if (contactInfo.isNeedCircle()) {
            drawable = new CircleBitmapDrawable(bitmap, width, height);
        } else {
            // BitmapDrawable does not override getCurrent, so this yields the BitmapDrawable
            // itself as a square image.
            drawable = new BitmapDrawable(context.getResources(), bitmap).getCurrent();
        }
        return drawable;
    }

    /**
     * Rasterizes the given drawable once per skin key under the suffix " robot_square" and wraps
     * it as a circle. After the first call, later calls with the same skin key return the cached
     * bitmap and ignore the drawable argument.
     */
    public static Drawable getRobotSquareDrawable(SkinHost c, Drawable drawable) {
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        String key = buildSkinKey(c, contactInfo) + " robot_square";
        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        if (bitmap == null) {
            bitmap = BitmapUtil.toBitmap(drawable);
            BitmapCache2.getInstance().put(bitmap, key);
        }
        return new CircleBitmapDrawable(bitmap);
    }

    /**
     * Returns "skinPackName:<name>" for any host that is not a ThemeResources and for a
     * ThemeResources in theme mode, and an empty string otherwise. Because of this, only themed
     * hosts get separate cache entries per skin pack in the keys that include this part.
     */
    public static String buildSkinKey(SkinHost c, DrawableSetting contactInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        if (c instanceof ThemeResources && !((ThemeResources) c).isThemeMode()) {
            //非主题模式时，使用默认key
        } else {
            String skinPackName = contactInfo.getSkinPackName();
            stringBuilder.append("skinPackName:").append(skinPackName);
        }
        return stringBuilder.toString();
    }

    /**
     * Same caching scheme as getRobotSquareDrawable under the suffix " stranger_square": the first
     * drawable seen for a skin key is the one returned for it later.
     */
    public static Drawable getStrangerSquareDrawable(SkinHost c, Drawable drawable) {
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        String key = buildSkinKey(c, contactInfo) + " stranger_square";
        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        if (bitmap == null) {
            bitmap = BitmapUtil.toBitmap(drawable);
            BitmapCache2.getInstance().put(bitmap, key);
        }
        return new CircleBitmapDrawable(bitmap);
    }

    /**
     * Creates a solid color bitmap of the given size. Only when AppPrefs.isAlwaysEnabled and
     * isCircleStyle both hold is it replaced by a circular copy.
     */
    private static Bitmap createOptionalMirroredBitmap(Context context, int color, int width,
                                                       int height) {
        boolean mirror = AppPrefs.isAlwaysEnabled(context) && AppPrefs.isCircleStyle(context);
        Bitmap bitmap = BitmapUtil.createColorBitmap(color, width, height);
        if (!mirror) {
            return bitmap;
        }
        // The square source is recycled only after the circular copy exists. On the non-circle
        // path it is returned, so it is left alive there.
        Bitmap mirroredBitmap = BitmapUtil.toCircleBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return mirroredBitmap;
    }

    /**
     * Same caching scheme as the robot and stranger squares, under the suffix " team_square".
     */
    public static Drawable getTeamSquareDrawable(SkinHost c, Drawable drawable) {
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        String key = buildSkinKey(c, contactInfo) + " team_square";

        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        if (bitmap == null) {
            bitmap = BitmapUtil.toBitmap(drawable);
            BitmapCache2.getInstance().put(bitmap, key);
        }

        return new CircleBitmapDrawable(bitmap);
    }


    /**
     * Uses the in-memory value when non-zero, otherwise the value from AppPrefs.getUpdateTime. If
     * that is also zero, the current time is taken and handed to AppPrefs.setLastTimeMillis, so
     * later calls in this process return the same value.
     */
    public static long getUpdateTime() {
        if (updateTime == 0) {

            updateTime = AppPrefs.getUpdateTime();
            if (updateTime == 0) {
                updateTime = System.currentTimeMillis();
                AppPrefs.setLastTimeMillis(updateTime);
            }
        }
        return updateTime;
    }


    /**
     * Asks AppPrefs whether the custom skin color key exists for a null user key.
     * resolveSkinResource uses this as the second choice when no per-conversation color applies.
     */
    public static boolean isCustomSkinColorEnabled() {
        Context context = MmsApp.getAppContext();
        String key = "pref_personalist_customskin_color";
        return AppPrefs.hasKeyForUser(context, key, null);
    }

    /**
     * Same preference key, checked for a user key such as the suffix AppUtils.resolvePrefKeySuffix
     * produces for a phone.
     */
    public static boolean isCustomSkinColorEnabledFor(String userKey) {
        Context context = MmsApp.getAppContext();
        String key = "pref_personalist_customskin_color";
        return AppPrefs.hasKeyForUser(context, key, userKey);
    }

    /**
     * Converts a raw phone or address into its preference suffix before the lookup, so callers can
     * pass the address directly.
     */
    public static boolean isCustomSkinColorForPhone(String phone) {
        Context context = MmsApp.getAppContext();
        String userKey = AppUtils.resolvePrefKeySuffix(context, phone);
        return isCustomSkinColorEnabledFor(userKey);
    }

    /**
     * Synchronous render at the middle-avatar dimension resources. The true flag reaches the
     * request's setGroupAvatar in createAvatarBitmap.
     */
    public static Bitmap getMiddleAvatarBitmap(Context context, String name, String phone) {
        int width = (int) context.getResources().getDimension(R.dimen.middle_avatar_width);
        int height = (int) context.getResources().getDimension(R.dimen.middle_avatar_height);
        return createAvatarBitmap(context, name, phone, width, height, true);
    }

    /**
     * Loads a middle-size avatar for one phone without a view and hands the drawable to callback;
     * nothing reaches the caller when callback is null. Disk caching is off. The memory key
     * combines the avatar key, the skin key of a fresh ThemeResources and NightModeManager's flag,
     * not the setting's own night flag.
     */
    public static void loadMiddleAvatarAsync(SkinHost c, Context context, String name, String phone, final AvatarCallback callback) {
        int width = (int) context.getResources().getDimension(R.dimen.middle_avatar_width);
        int height = (int) context.getResources().getDimension(R.dimen.middle_avatar_height);
        ThemeResources themeResources = new ThemeResources(context);
        ParticipantAvatar glideRequest = ParticipantAvatar.forPhoneWithName(themeResources, phone, name, null);
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        boolean isCircleStyle = contactInfo.isNeedCircle();
        // For phone "123" and a null send id, buildAvatarKey gives
        // "id:null;phone:123;addUpdateId:<time>;skinPackName:<name>;isNeedCicle:true". Then ";",
        // the skin key, ";" and "false;" for day mode are appended.
        String key = buildAvatarKey(glideRequest.getPhone(), glideRequest.getSendId(), contactInfo) + ";" + buildSkinKey(themeResources, contactInfo) + ";" + NightModeManager.isNightModeActive() + ";";

        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        // The placeholder is the host's round or square default avatar, chosen by the circle
        // setting. The transform below replaces the loaded pixels unless the address has a stored
        // avatar.
        requestOptions
                .dontAnimate()
                .override(width, height)
                .centerCrop()
                .placeholder(glideRequest.getRequestOptions().getCustomDrawable(isCircleStyle ? R.string.dr_ic_avatar_round : R.string.dr_ic_avatar_square))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .signature(new com.bumptech.glide.signature.ObjectKey(key))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                        // Feeds the same key into the transformation's cache key, so cached
                        // outputs are separated per avatar key as well as by the signature.
                        messageDigest.update(key.getBytes(com.bumptech.glide.load.Key.CHARSET));
                    }

                    @Override
                    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        // The loaded bitmap is kept only when ParticipantDao finds a record for
                        // this phone with non-empty avatar bytes. Otherwise it is redrawn over the
                        // skin or color background.
                        Bitmap bitmap = toTransform;
                        ContactRecord record = ParticipantDao.getParticipantByAddress(phone);
                        if (record == null || record.getAvatar() == null || record.getAvatar().length <= 0) {
                            // A skin resource other than -1 means a custom conversation color
                            // applies. Only then is the avatar placed on a larger stroke-colored
                            // bitmap.
                            boolean hasCustom = resolveSkinResource(phone, contactInfo) != -1;
                            // The false flag keeps toTransform alive, because Glide owns the input
                            // bitmap of a transformation. Only the bitmaps created here are
                            // recycled.
                            bitmap = decorateAvatarBitmap(toTransform, false, themeResources, contactInfo, name, phone, width, height);
                            if (hasCustom) {
                                // The stroke bitmap is one display-density unit larger in each
                                // dimension; for example, density 3.0 and a 48-pixel avatar give a
                                // 51 x 51 stroke bitmap.
                                int mirrorWidth = (int) (width + (AppUtils.getDisplayDensity() * 1.0f));
                                int mirrorHeight = (int) (height + (AppUtils.getDisplayDensity() * 1.0f));
                                Bitmap redMirror = createOptionalMirroredBitmap(
                                        context, context.getResources().getColor(R.color.stroke),
                                        mirrorWidth, mirrorHeight);
                                // BitmapUtil.overlay combines the stroke bitmap with the decorated
                                // avatar. Both inputs are recycled only after the combined bitmap
                                // exists, and the combined bitmap is returned.
                                Bitmap stroke = BitmapUtil.overlay(redMirror, bitmap);
                                if (redMirror != null && !redMirror.isRecycled()) {
                                    redMirror.recycle();
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                bitmap = stroke;
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        // Equal to any object, with a fixed hash, so instances of this transform
                        // cannot be told apart by comparison. What separates two requests is the
                        // model and the signature key.
                        return true;
                    }

                    @Override
                    public int hashCode() {
                        return 0;
                    }
                });

        // The ParticipantAvatar is the Glide model. With no view involved, the only effect of a
        // finished load is the callback.
        Glide.with(context)
                .load(glideRequest)
                .apply(requestOptions)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        if (null != callback) {
                            callback.onLoaded(resource);
                        }
                    }
                });

    }

    /**
     * Builds the request from phone and contact id on a fresh ThemeResources, reads the drawable
     * setting from c, and leaves sizing, keys and targets to applyAvatarToView.
     */
    public static void loadAvatarByContactOrPhone(@NonNull SkinHost c, Context context, ImageView target, String contactId, String phone, AvatarCallback callback) {
        AppLog.logMessage(TAG, "loadAvatarByContactIdOrPhone%%contactId:" + contactId + "|phone:" + phone);
        ThemeResources themeResources = new ThemeResources(context);
        ParticipantAvatar glideRequest = new ParticipantAvatar(themeResources, phone, null, contactId);
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        applyAvatarToView(context, target, contactInfo, glideRequest, callback);
    }

    /**
     * Same as loadAvatarByContactOrPhone, except that extraWord is stored on the request through
     * setNameBook before loading.
     */
    public static void loadAvatarWithExtra(@NonNull SkinHost c, Context context, ImageView target, String contactId, String phone, String extraWord, AvatarCallback callback) {
        ThemeResources themeResources = new ThemeResources(context);
        ParticipantAvatar glideRequest = new ParticipantAvatar(themeResources, phone, null, contactId);
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        glideRequest.setNameBook(extraWord);
        applyAvatarToView(context, target, contactInfo, glideRequest, callback);
    }

    /**
     * Returns a middle-size group bitmap synchronously. When the id or phone lists yield entries
     * it is a collage of the member avatars; otherwise it is the default group picture decorated
     * with the skin or color background. Either result is cached under the group key, which
     * loadGroupAvatarView also fills.
     */
    public static Bitmap getGroupAvatarBitmap(Context context, String contactIds, String phones) {
        ThemeResources host = new ThemeResources();
        ParticipantAvatar glideRequest = new ParticipantAvatar(host, phones, null, contactIds);
        DrawableSetting contactInfo = new DrawableSetting(host);
        contactInfo.load();
        glideRequest.setContactInfo(contactInfo);
        List<ParticipantAvatar> avatarList = buildAvatarList(host, contactInfo, contactIds, phones);
        int width = (int) context.getResources().getDimension(R.dimen.middle_avatar_width);
        int height = (int) context.getResources().getDimension(R.dimen.middle_avatar_height);

        getUpdateTime();
        contactInfo.isColorful();
        // For phones "1,2" and ids "7,8" the key is
        // "id:null;contactId:7,8;addUpdateId:<time>;skinPackName:<name>;isNeedCicle:<flag>_groupkey".
        // The phone list enters the key only when the id list is empty.
        String cacheKey = buildGroupCacheKey(phones, null, contactInfo, contactIds);

        Bitmap bitmap = BitmapCache2.getInstance().get(cacheKey);
        if (null == bitmap) {
            if (!avatarList.isEmpty()) {
                CollageTransform collageTransform = new CollageTransform(context, avatarList);
                bitmap = collageTransform.createCollage(width, height);
                BitmapCache2.getInstance().put(bitmap, cacheKey);
            } else {
                // With no usable entries, the request is rebuilt as a group request sized by a
                // ColorItem. Its default bitmap is recycled after decoration because the true flag
                // is passed.
                glideRequest = ParticipantAvatar.createGroup(host, phones, new ColorItem(width, height, contactIds));

                Bitmap defaultBitmap = loadBitmapForRequest(glideRequest, null);
                bitmap = decorateAvatarBitmap(defaultBitmap, true, host, contactInfo, contactIds, phones, width, height);
                BitmapCache2.getInstance().put(bitmap, cacheKey);
            }
        }
        return bitmap;
    }


    public static void loadAvatarView(@NonNull SkinHost c, @NonNull Context context, ImageView imageView,
                                      String sendId, String phone,
                                      String contactId, String name, byte[] bytes,
                                      boolean isGroup, ConvAvatarUtil.AvatarCallback callback, String settingsPhoneKey) {
        // With a ThemeResources host, the setting comes from the context, which is cast to
        // SkinHost, and only when the context is an Activity; for any other context it stays null.
        // Any other host supplies its own setting.
        DrawableSetting contactInfo = null;
        if (c instanceof ThemeResources) {
            if (context instanceof Activity) {
                contactInfo = (DrawableSetting) ((SkinHost) context).getDrawableSetting().get();
            }
        } else {
            contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        }

        ThemeResources host = new ThemeResources(context);
        // The seed prefers sendId, then contactId, then phone. It is passed to the initials path
        // in the send-id position, where it drives the background color.
        String seed = pickAvatarSeed(sendId, phone, contactId);

        // Non-empty bytes select the stored-photo path. Without bytes, groups get the collage path
        // and single contacts get initials or the default picture.
        boolean flag = null != bytes && bytes.length > 0;
        AppLog.logMessage(TAG, "loadAvatarView hasAvatar: " + flag + " isGroup: " + isGroup);
        if (!flag) {
            if (isGroup) {
                loadGroupAvatarView(host, context, contactInfo, imageView, phone, contactId, callback);
            } else {
                loadAvatarWithInitials(host, context, contactInfo, imageView, name, phone, seed, callback, settingsPhoneKey);
            }
        } else {
            loadAvatarWithBytes(context, host, contactInfo, imageView, sendId, phone, contactId, bytes, callback);
        }
    }


    public static Bitmap getBigAvatarBitmap(Context context, String name, String phone) {
        int width = (int) context.getResources().getDimension(R.dimen.big_avatar_width);
        int height = (int) context.getResources().getDimension(R.dimen.big_avatar_height);
        // The circle shape is used only when AppPrefs.hasRequiredSettings and
        // AppUtils.isSpecialAppInstalled are both false.
        boolean isCircle = !AppPrefs.hasRequiredSettings() && !AppUtils.isSpecialAppInstalled();
        return createAvatarBitmap(context, name, phone, width, height, isCircle);
    }


    public static void loadContactAvatar(@NonNull SkinHost c, Context context, int cardId, int type, ImageView target, String contactKey, String contactName) {
        // Forwards contactName in the phone position with a null contact id and no callback.
        loadAvatarByContactOrPhone(c, context, target, null, contactName, null);
    }

    /**
     * Renders synchronously through AvatarRenderer with a newly loaded DrawableSetting, without
     * any view or Glide cache.
     */
    public static Bitmap createAvatarBitmap(Context context, String name, String phone, int width, int height, boolean isCircle) {
        ThemeResources host = new ThemeResources();
        ParticipantAvatar glideRequest = ParticipantAvatar.forPhoneWithName(host, phone, name, null);

        DrawableSetting contactInfo = new DrawableSetting(host);
        contactInfo.load();
        glideRequest.setContactInfo(contactInfo);
        // The isCircle argument is applied through setGroupAvatar on the request.
        glideRequest.setGroupAvatar(isCircle);
        return new AvatarRenderer(context, glideRequest, width, height).render();
    }

    /**
     * Shared loader for single contacts. It builds the cache key, shows the default avatar over a
     * seed-colored background at once, and then asks Glide to load the ParticipantAvatar through
     * KeyedTransform. On success the view switches to center-crop, shows the result and drops the
     * temporary background.
     */
    private static void applyAvatarToView(Context context,
                                          ImageView target,
                                          DrawableSetting contactInfo,
                                          ParticipantAvatar glideRequest,
                                          final ConvAvatarUtil.AvatarCallback callback) {

        // Each size is the larger of the view's layout-param size and the dimension resource. With
        // a resource of 48, a layout width of 40 gives 48 and a layout width of 64 gives 64.
        int width = resolveViewWidth(target, context.getResources().getDimension(R.dimen.avatar_width));
        int height = resolveViewHeight(target, context.getResources().getDimension(R.dimen.avatar_height));
        contactInfo.isNeedCircle();
        SkinHost c = glideRequest.getRequestOptions();
        // name holds the contact id and id holds the phone. Both feed the background color seed,
        // together with the send id.
        String name = glideRequest.getContactId();
        String id = glideRequest.getPhone();
        glideRequest.setContactInfo(contactInfo);

        // ===== 1. cacheKey - 必须唯一标识头像的所有影响因素 =====
        String cacheKey = buildAvatarCacheKey(glideRequest.getPhone(), glideRequest.getSendId(), contactInfo, name);
        // 添加皮肤和模式信息到cacheKey
        cacheKey += ";" + buildSkinKey(c, contactInfo) + ";" + contactInfo.isNightMode() + ";";

        // ===== 2. 视图尺寸处理 =====
        final int finalWidth = target != null ? target.getLayoutParams().width : width;
        // The placeholder and background use the raw layout-param sizes, while the Glide override
        // uses the resolved sizes. With layout width 40 and resource 48, the placeholder is built
        // at 40 and the loaded image at 48.
        final int finalHeight = target != null ? target.getLayoutParams().height : height;

        // ===== 3. 获取背景Drawable =====
        Drawable bgDrawable = buildAvatarDrawable(contactInfo, finalWidth, finalHeight);

        // ===== 4. 设置View的临时占位 =====
        if (null != target) {
            // The tag records on the view which key it is waiting for; TaggedDrawableTarget
            // receives the same tag id and key.
            target.setTag(ConvAvatarUtil.glideTagId, cacheKey);
            target.setImageDrawable(bgDrawable);
            // The color index comes from the seed's hash, so a contact keeps the same background
            // color across loads.
            int colorRes = pickBackgroundColorRes(glideRequest.getSendId(), id, name);
            Drawable background = createDrawableWithColor(c, contactInfo, colorRes, finalWidth, finalHeight);
            target.setBackgroundDrawable(background);
        }

        // ===== 5. 构建统一的RequestOptions =====
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        // The cache key is the signature. A change in skin pack, night mode, circle flag or update
        // time therefore gives a different key and a new load, instead of reusing a stale disk or
        // memory entry.
        requestOptions
                .override(width, height)
                .placeholder(bgDrawable)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .signature(new com.bumptech.glide.signature.ObjectKey(cacheKey))
                .transform(new KeyedTransform(context, cacheKey, true));

        // ===== 6. 构建GlideRequest =====
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(glideRequest)
                .apply(requestOptions);

        // ===== 7. 设置Target和回调 =====
        if (target != null) {
            TaggedDrawableTarget tagTarget = new TaggedDrawableTarget(
                    target, glideTagId, cacheKey) {
                @Override
                protected void onDrawableReady(Drawable resource) {
                    // Center-crop is set only once the real image arrives. The seed-colored
                    // background is then cleared because the loaded drawable replaces it.
                    getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    getView().setImageDrawable(resource);
                    getView().setBackgroundDrawable(null);
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            };
            request.into(tagTarget);
        } else {
            // 非View场景直接回调结果
            request.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                // With no view, the drawable is delivered only through callback, and nothing
                // happens when callback is null.
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                              @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            });
        }
    }

    /**
     * Forces setNeedCircle(true) on the DrawableSetting returned by c before loading, so the
     * circle flag in the key and the placeholder shape both become true. The request is built on c
     * rather than on a fresh ThemeResources.
     */
    public static void loadCircleAvatar(@NonNull SkinHost c, Context context, ImageView target, String contactId, String phone, AvatarCallback callback) {
        AppLog.logMessage(TAG, "loadAvatarByContactIdOrPhone%%contactId:" + contactId + "|phone:" + phone);
        new ThemeResources(context);
        ParticipantAvatar glideRequest = new ParticipantAvatar(c, phone, null, contactId);
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        contactInfo.setNeedCircle(true);
        applyAvatarToView(context, target, contactInfo, glideRequest, callback);
    }

    /**
     * Group variant that forces circle shape. s is passed as the contact id list and key as the
     * phone list, matching the parameter order of loadGroupAvatarView.
     */
    public static void loadGroupAvatarByKey(@NonNull SkinHost context, Context rcontext, ImageView target, String s, String key, AvatarCallback callback) {
        AppLog.logMessage(TAG, "loadAvatarByContactIdOrPhone%%contactId:" + s + "|phone:" + key);
        new ThemeResources(rcontext).useThemeMode();
        DrawableSetting contactInfo = (DrawableSetting) context.getDrawableSetting().get();
        contactInfo.setNeedCircle(true);
        loadGroupAvatarView(context, rcontext, contactInfo, target, key, s, callback);
    }

    /**
     * Draws a single-contact fallback bitmap at the size given by the avatar config's getColorId
     * and getColor. With a name, the name is drawn in the accent color on a transparent canvas;
     * without one, the host's default avatar drawable is scaled. Circle cropping applies only when
     * isAlwaysEnabled and isCircleStyle both hold.
     */
    private static Bitmap createInitialsBitmap(Context context, ParticipantAvatar glideRequest, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool) {
        boolean isCircle = AppPrefs.isAlwaysEnabled(context) && AppPrefs.isCircleStyle(context);

        boolean isEmptyName = TextUtils.isEmpty(glideRequest.getNameBook());
        String phone = glideRequest.getPhone();
        int width = glideRequest.getAvatarConfig().getColorId();
        int height = glideRequest.getAvatarConfig().getColor();

        Bitmap bitmap;

        if (!isEmptyName) {   //名字不为空，则在颜色的基础上，显示word
            // ColorDrawable(0) is fully transparent, so only the drawn text is opaque. Any color
            // behind it comes from a later overlay or from the view background.
            Drawable bgDrawable = new ColorDrawable(0);
            String contactName = glideRequest.getNameBook();
            int color = ColorItem.getAccentColor(context);

            if (isCircle) {
                Bitmap temp = new CircleCropTransform(context, bgDrawable, width, height).cropCircle(pool, null);
                bitmap = new TextWatermarkTransform(context, contactName, color).drawText(pool, temp);
            } else {
                Bitmap temp = BitmapUtil.toSizedBitmap(bgDrawable, width, height);
                bitmap = new TextWatermarkTransform(context, contactName, color).drawText(pool, temp);
            }
        } else {

            String idString = phone;
            // getCustomDefaultDrawable resolves only the default avatar resource through the host,
            // so every nameless contact gets the same picture here.
            Drawable fallback = getCustomDefaultDrawable(idString, glideRequest.getRequestOptions());

            if (isCircle) {
                bitmap = new CircleCropTransform(context, fallback, width, height).cropCircle(pool, null);
            } else {
                bitmap = BitmapUtil.toSizedBitmap(fallback, width, height);
            }
        }
        return bitmap;
    }

    /**
     * Group loader. Glide loads the R.drawable.ad_bg resource, and the transformations replace its
     * pixels with either a collage of member avatars or the decorated default group picture,
     * followed by KeyedTransform.
     */
    public static void loadGroupAvatarView(SkinHost c, Context context, DrawableSetting contactInfo,
                                           ImageView target,
                                           String key, String contactIds, AvatarCallback callback) {
        List<ParticipantAvatar> avatarList = buildAvatarList(new ThemeResources(context), contactInfo, contactIds, key);
        int width = resolveViewWidth(target, context.getResources().getDimension(R.dimen.avatar_width));
        int height = resolveViewHeight(target, context.getResources().getDimension(R.dimen.avatar_height));

        // 获取必要信息
        int bgColorRes = R.drawable.ad_bg;
        // Here the raw layout-param sizes are also used for the Glide override, so the loaded
        // bitmap matches the placeholder size.
        final int finalWidth = target != null ? target.getLayoutParams().width : width;
        final int finalHeight = target != null ? target.getLayoutParams().height : height;

        // 生成统一的cacheKey
        ConvAvatarUtil.getUpdateTime();
        contactInfo.isColorful();
        // Same key form as getGroupAvatarBitmap, so both share BitmapCache2 entries when their
        // arguments and settings match.
        String cacheKey = buildGroupCacheKey(key, null, contactInfo, contactIds);

        Drawable bgDrawable = buildAvatarDrawable(contactInfo, finalWidth, finalHeight);

        if (null != target) {
            target.setTag(glideTagId, cacheKey);
            target.setImageDrawable(bgDrawable);
            // With a null send id, the color seed is the contact id list when non-empty, otherwise
            // the phone list.
            int bgColor = pickBackgroundColorRes(null, key, contactIds);
            Drawable colorBg = createDrawableWithColor(c, contactInfo, bgColor, finalWidth, finalHeight);
            target.setBackgroundDrawable(colorBg);
        }
        com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;
        // A non-empty member list goes through CollageTransform. Otherwise the anonymous transform
        // below draws the default group picture.
        if (!avatarList.isEmpty()) {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                    new CollageTransform(context, avatarList),
                    new KeyedTransform(context, cacheKey)
            };
        } else {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                    new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
                        @Override
                        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                            // The group cache key is fed into the transformation's cache key, so
                            // outputs are separated per group key.
                            messageDigest.update(cacheKey.getBytes(com.bumptech.glide.load.Key.CHARSET));
                        }

                        @Override
                        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            // Ignores toTransform and builds the group picture from scratch at the
                            // resolved size. Passing true lets decorateAvatarBitmap recycle the
                            // intermediate default bitmap, which this method owns.
                            ParticipantAvatar glideRequest = ParticipantAvatar.createGroup(c, key, new ColorItem(width, height, contactIds));
                            Bitmap defaultBitmap = loadBitmapForRequest(glideRequest, pool);
                            return ConvAvatarUtil.decorateAvatarBitmap(defaultBitmap, true, c, contactInfo, contactIds, key, width, height);
                        }

                        @Override
                        public boolean equals(Object obj) {
                            return true;
                        }

                        @Override
                        public int hashCode() {
                            return 0;
                        }
                    },
                    new KeyedTransform(context, cacheKey)
            };
        }

        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.dontAnimate()
                .placeholder(bgDrawable)
                .error(bgDrawable)
                .override(finalWidth, finalHeight)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .signature(new com.bumptech.glide.signature.ObjectKey(cacheKey))
                .transform(new com.bumptech.glide.load.MultiTransformation<>(transformations));

        RequestBuilder<Drawable> request = Glide.with(context).load(bgColorRes).apply(requestOptions);

        if (target == null) {
            request.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // 返回结果
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            });
        } else {
            TaggedDrawableTarget tagTarget = new TaggedDrawableTarget(
                    target, glideTagId, cacheKey) {
                @Override
                protected void onDrawableReady(Drawable resource) {
                    // Stores a bitmap copy of the first delivered result under the group key. A
                    // later synchronous getGroupAvatarBitmap with matching arguments and settings
                    // can then return it without drawing.
                    if (BitmapCache2.getInstance().get(cacheKey) == null) {
                        Bitmap bitmap = BitmapUtil.toBitmap(resource);
                        BitmapCache2.getInstance().put(bitmap, cacheKey);
                    }

                    getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    getView().setImageDrawable(resource);
                    getView().setBackgroundDrawable(null);
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            };
            request.into(tagTarget);
        }
    }

    /**
     * Uses the bundled ic_group drawable when the phone has a custom skin color and the setting
     * has skin enabled. Otherwise it uses the host's custom group drawable. Either one is scaled
     * to the avatar config size.
     */
    private static Bitmap createGroupBitmap(Context context, ParticipantAvatar glideRequest) {
        Drawable drawable = isCustomSkinColorForPhone(glideRequest.getPhone()) && glideRequest.getContactInfo().isSkinEnabled()
                ? context.getResources().getDrawable(R.drawable.ic_group)
                : glideRequest.getRequestOptions().getCustomDrawable(R.string.dr_ic_group);


        return BitmapUtil.toSizedBitmap(drawable, glideRequest.getAvatarConfig().getColorId(), glideRequest.getAvatarConfig().getColor());
    }

    /**
     * Loads a stored avatar photo from the raw bytes set on the request. A circle crop is placed
     * before KeyedTransform only when bytes are present and the setting asks for circles. A
     * cross-fade transition and a logging listener are attached to the request.
     */
    private static void loadAvatarWithBytes(Context context,
                                            SkinHost c,
                                            DrawableSetting contactInfo,
                                            ImageView target,
                                            String sendId, String phone, String contactId,
                                            byte[] bytes,
                                            final AvatarCallback callback) {
        ParticipantAvatar glideRequest = new ParticipantAvatar(c, phone, sendId);
        glideRequest.setRawData(bytes);
        int width = (int) context.getResources().getDimension(R.dimen.avatar_width);
        int height = (int) context.getResources().getDimension(R.dimen.avatar_height);
        // The sizes are resolved against the view only when one is given; without a view the
        // dimension resources are used unchanged.
        width = target != null ? resolveViewWidth(target, width) : width;
        height = target != null ? resolveViewHeight(target, height) : height;
        int targetWidth = target != null ? target.getLayoutParams().width : width;
        int targetHeight = target != null ? target.getLayoutParams().height : height;
        // This key has no night-mode or skin-key suffix, unlike the one in applyAvatarToView, so
        // day and night loads of the same photo share one entry.
        String cacheKey = buildAvatarCacheKey(glideRequest.getPhone(), glideRequest.getSendId(), contactInfo, contactId);
        Drawable bgDrawable = buildAvatarDrawable(contactInfo, targetWidth, targetHeight);
        if (null != target) {
            target.setImageDrawable(bgDrawable);
            int colorRes = pickBackgroundColorRes(sendId, phone, contactId);
            Drawable colorBg = createDrawableWithColor(c, contactInfo, colorRes, targetWidth, targetHeight);
            target.setBackgroundDrawable(colorBg);
        }

        KeyedTransform keyedTransform = new KeyedTransform(context, cacheKey);
        boolean hasAvatar = bytes != null && bytes.length > 0;
        RequestBuilder<Drawable> request = Glide.with(context).load(glideRequest);

        com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;

        // Without bytes, or with square avatars, KeyedTransform is the only transformation
        // applied.
        if (!hasAvatar || !contactInfo.isNeedCircle()) {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{keyedTransform};
        } else {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context), keyedTransform};
        }
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.skipMemoryCache(false)
                .placeholder(bgDrawable)
                .error(bgDrawable)
                .override(width, height)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .signature(new com.bumptech.glide.signature.ObjectKey(cacheKey))
                .transform(new com.bumptech.glide.load.MultiTransformation<>(transformations));

        // Both listener methods return false, so after logging Glide still hands the result or the
        // error drawable to the target as usual.
        RequestBuilder<Drawable> listenedRequest = request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).addListener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target glideTarget, boolean isFirstResource) {
                AppLog.logMessage(TAG, "showAvatarIv onLoadFailed phone: " + phone);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target glideTarget, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                AppLog.logMessage(TAG, "showAvatarIv onResourceReady phone:" + phone);
                return false;
            }
        }).apply(requestOptions);


        if (target == null) {
            listenedRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // 返回结果
                    if (null != callback) {
                        callback.onLoaded(resource);
                    }
                }
            });
        } else {
            TaggedDrawableTarget tagTarget = new TaggedDrawableTarget(
                    target, glideTagId, cacheKey) {
                @Override
                protected void onDrawableReady(Drawable resource) {
                    getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    getView().setImageDrawable(resource);
                    getView().setBackgroundDrawable(null);
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            };
            listenedRequest.into(tagTarget);
        }
    }

    /**
     * Chooses the setting the same way as loadAvatarView, then runs the initials path with no
     * name, phone, seed or settings. With no first letter, the result is the host's default
     * avatar.
     */
    public static void loadDefaultAvatar(SkinHost c, Context context, ConvAvatarUtil.AvatarCallback callback, ImageView imageView) {
        DrawableSetting contactInfo = null;
        if (c instanceof ThemeResources) {
            if (context instanceof Activity) {
                contactInfo = (DrawableSetting) ((SkinHost) context).getDrawableSetting().get();
            }
        } else {
            contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        }
        loadAvatarWithInitials(c, context, contactInfo, imageView, null, null, null, callback, null);
    }

    /**
     * Single-contact loader for contacts with no photo. The Glide model is an AvatarKey of the
     * built key, and the transform ignores the loaded pixels: it draws either the first letter
     * over a colored background, or the default avatar alone.
     */
    private static void loadAvatarWithInitials(SkinHost c,
                                               Context context, DrawableSetting contactInfo, ImageView target,
                                               String name, String phone, String sendId, AvatarCallback callback, String settingsPhoneKey) {
        int width = resolveViewWidth(target, context.getResources().getDimension(R.dimen.avatar_width));
        int height = resolveViewHeight(target, context.getResources().getDimension(R.dimen.avatar_height));
        // 生成首字母
        String firstName = !TextUtils.isEmpty(name) ?
                String.valueOf(name.charAt(0)) : null;

        StringBuilder stringBuilder = new StringBuilder();
        Gson gson = GsonHolder.getGson();
        boolean enableConvSettings = false;
        ConversationSettings conversationSettings = null;
        // settingsPhoneKey is parsed as ConversationSettings JSON; its personal HSV flag enables
        // the per-conversation part of the key.
        if (!TextUtils.isEmpty(settingsPhoneKey)) {
            conversationSettings = gson.fromJson(settingsPhoneKey, ConversationSettings.class);
            enableConvSettings = conversationSettings.getHasPersonalHsv();
        }

        boolean useInitials = false;
        // The color seed is sendId, which loadAvatarView fills with the seed from pickAvatarSeed,
        // and phone when sendId is empty.
        final int bgColor = pickBackgroundColorRes(sendId, phone, null);

        // The HSV color is added next to the phone, so changing a conversation's color produces a
        // new key, and with it a new cached bitmap.
        if (enableConvSettings && !TextUtils.isEmpty(name)) {
            // 使用phone作为key
            useInitials = true;
            stringBuilder.append("phone:").append(phone).append(";");
            stringBuilder.append("hsv:").append(conversationSettings != null ? conversationSettings.getHsvColor() : 0).append(";");
        }

        if (enableConvSettings || contactInfo.isSkinEnabled() || !TextUtils.isEmpty(firstName)) {
            // A first letter adds the letter and its color index to the key and turns on overlay
            // drawing in the transform. Without a name the key has no letter part and the plain
            // default avatar is produced.
            if (!TextUtils.isEmpty(firstName)) {
                stringBuilder.append("txtFrist:").append(firstName).append(";");
                stringBuilder.append("bgColor:").append(bgColor).append(";");
                useInitials = true;
            }
        }

        // The resource id, update time and colorful flag are appended on every path, so even the
        // nameless default avatar gets a new key when any of them changes.
        stringBuilder.append(DEFAULT_AVATAR_DRAWABLE_RES).append(";");
        stringBuilder.append("updateId:").append(ConvAvatarUtil.getUpdateTime()).append(";");
        stringBuilder.append("colorful:").append(contactInfo.isColorful());
        // For example, name "Bob" with no conversation settings gives "txtFrist:B;bgColor:<color
        // id>;<res id>;updateId:<time>;colorful:true". buildDefaultCacheKey then appends
        // ";isNightMode:false;skinPackName:<name>;isNeedCicle:true".
        String cacheKey = buildDefaultCacheKey(stringBuilder.toString(), contactInfo);

        // 计算最终尺寸
        final int finalWidth = target != null ? target.getLayoutParams().width : width;
        // Raw layout-param sizes are used for the placeholder and background, while the override
        // below uses the resolved width and height.
        final int finalHeight = target != null ? target.getLayoutParams().height : height;

        // 获取背景
        Drawable bgDrawable = buildAvatarDrawable(contactInfo, finalWidth, finalHeight);
        if (null != target) {
            target.setImageDrawable(bgDrawable);
            Drawable colorBg = createDrawableWithColor(c, contactInfo, bgColor, finalWidth, finalHeight);
            target.setBackgroundDrawable(colorBg);
        }

        // 构建RequestOptions
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        // Glide's option setters modify and return the same options object here, so keyedOptions
        // and requestOptions are one instance, and the transform added next is part of what is
        // applied below.
        com.bumptech.glide.request.BaseRequestOptions keyedOptions = requestOptions
                .override(width, height)
                .placeholder(bgDrawable)
                .error(bgDrawable)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .signature(new com.bumptech.glide.signature.ObjectKey(cacheKey));

        // Copied into an effectively final local so that the anonymous transform and the target
        // can read it.
        final int useInitialsFlag = useInitials ? 1 : 0;
        keyedOptions.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            }

            @Override
            protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                // A new request is built inside the transform from the first letter, with a
                // ColorItem of the resolved size and sendId, and the setting is attached before
                // drawing.
                ParticipantAvatar glideRequest = ParticipantAvatar.forPhoneWithName(
                        c, phone, firstName, new ColorItem(width, height, sendId));
                glideRequest.setContactInfo(contactInfo);
                Bitmap defaultBitmap = loadBitmapForRequest(glideRequest, pool);
                if (useInitialsFlag != 0) {
                    // With initials, composeAvatarBitmap overlays the letter bitmap on the tinted
                    // avatar background chosen by the first letter and seed. The true flag
                    // recycles the letter bitmap, which this transform created.
                    return ConvAvatarUtil.composeAvatarBitmap(
                            defaultBitmap, true, c, contactInfo, sendId, phone, width, height, firstName);
                }
                return defaultBitmap;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }

            @Override
            public int hashCode() {
                return 0;
            }
        });

        // Loading an AvatarKey built from the cache key gives Glide a model that changes with
        // every key change.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(new AvatarKey(cacheKey))
                .apply(requestOptions);


        if (null == target) {
            request.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            });
        } else {
            request.into(new TaggedDrawableTarget(target, glideTagId, cacheKey) {
                @Override
                protected void onDrawableReady(Drawable resource) {
                    getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    getView().setImageDrawable(resource);

                    // When no initials were drawn, the seed color stays as the view background
                    // behind the default avatar. With initials, the composed bitmap already
                    // carries its own background.
                    if (useInitialsFlag == 0) {
                        // 使用颜色背景
                        Drawable colorBg = createDrawableWithColor(c, contactInfo, bgColor, finalWidth, finalHeight);
                        getView().setBackgroundDrawable(colorBg);
                    } else {
                        getView().setBackgroundDrawable(null);
                    }

                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            });
        }
    }


    /**
     * Loads the user's own avatar from the file path in AppPrefs.appVersionTag, circle-cropped,
     * with the service icon as placeholder and error. Disk caching is off. The key embeds the skin
     * key, the file length and AppUtils.bitmapGeneration, so a file of 2048 bytes gives
     * "...userAvatar_filelength2048_ acountPic<generation>"; a missing file has length 0.
     */
    public static void loadMyAvatar(SkinHost c, ImageView target) {
        DrawableSetting contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        String keyPerfix = buildSkinKey(c, contactInfo);
        String acountPic = AppPrefs.appVersionTag;
        File file = new File(acountPic);
        long length = file.length();
        String imgUrl = keyPerfix + "userAvatar_filelength" + length + "_ acountPic" + AppUtils.bitmapGeneration;
        Context context = MmsApp.getAppContext();
        // A fixed "user" tag on the view, while the target receives imgUrl as its key.
        target.setTag(ConvAvatarUtil.glideTagId, "user");
        Drawable bgDrawable = MyInfoCache.getInstance().getServiceIcon();

        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions
                .placeholder(bgDrawable)
                .error(bgDrawable)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .signature(new com.bumptech.glide.signature.ObjectKey(imgUrl)).transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                        messageDigest.update(imgUrl.getBytes(com.bumptech.glide.load.Key.CHARSET));
                    }

                    @Override
                    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        // toTransform is ignored. The bitmap is read from the stored path, and the
                        // service icon is rasterized when that returns null.
                        Bitmap bitmap = BitmapLoader.loadBitmap(AppPrefs.appVersionTag, 3);
                        if (bitmap == null) {
                            bitmap = BitmapUtil.toBitmap(MyInfoCache.getInstance().getServiceIcon());
                        }
                        return bitmap;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }

                    @Override
                    public int hashCode() {
                        return 0;
                    }
                }, new CircleCropTransform(context)));

        Glide.with(context)
                .load(new AvatarKey(imgUrl))
                .apply(requestOptions)
                .into(new TaggedDrawableTarget(target, glideTagId, imgUrl) {

                    @Override
                    protected void onDrawableReady(Drawable drawable) {
                        getView().setImageDrawable(drawable);
                    }
                });
    }


    /**
     * Sets the shared timestamp to now and persists it, so every key that embeds it changes and
     * earlier cached avatars are no longer matched.
     */
    public static void resetUpdateTime() {
        updateTime = System.currentTimeMillis();
        AppPrefs.setLastTimeMillis(updateTime);
    }

    public static void loadAvatarViewNoCallback(@NonNull SkinHost c, @NonNull Context context, ImageView target,
                                                String sendId, String phone, String contactId,
                                                String name, byte[] bytes, boolean isGroup, String settingsPhoneKey) {
        // Same load as loadAvatarView with a null callback, so the only effect is on the view.
        loadAvatarView(c, context, target, sendId, phone, contactId, name, bytes, isGroup, null, settingsPhoneKey);
    }

    public static boolean isCustomSkinForPhoneFlag(String phone) {
        // Returns the same result as isCustomSkinColorForPhone; asFlag passes its argument through
        // unchanged.
        return asFlag(isCustomSkinColorForPhone(phone));
    }

    /**
     * Like loadAvatarView, but with no contact id, callback or conversation settings. On the
     * hasAvatar path it passes null bytes, so loadAvatarWithBytes attaches null raw data and
     * applies KeyedTransform alone.
     */
    public static void loadAvatarViewSimple(@NonNull SkinHost c, @NonNull Context context, @NonNull ImageView imageView, String sendId,
                                            String phone, String name, boolean hasAvatar, boolean isGroupAvatar) {
        DrawableSetting contactInfo = null;
        if (c instanceof ThemeResources) {
            if (context instanceof Activity) {
                contactInfo = (DrawableSetting) ((SkinHost) context).getDrawableSetting().get();
            }
        } else {
            contactInfo = (DrawableSetting) c.getDrawableSetting().get();
        }
        ThemeResources host = new ThemeResources(context);
        String seed = pickAvatarSeed(sendId, phone, null);

        if (!hasAvatar) {
            if (isGroupAvatar) {
                loadGroupAvatarView(host, context, contactInfo, imageView, phone, null, null);
            } else {
                loadAvatarWithInitials(host, context, contactInfo, imageView, name, phone, seed, null, null);

            }
        } else {
            loadAvatarWithBytes(context, host, contactInfo, imageView, sendId, phone, null, null, null);
        }
    }

    public static boolean asFlag(boolean flag) {
        return flag;
    }

    public static void loadAvatarViewWithCallback(@NonNull SkinHost c, @NonNull Context context, String sendId, String phone, String contactId, String name, byte[] bytes, boolean isGroup, AvatarCallback callback, String settingsPhoneKey) {
        // View-less load: the result is reported only through callback.
        loadAvatarView(c, context, null, sendId, phone, contactId, name, bytes, isGroup, callback, settingsPhoneKey);
    }

    /**
     * Splits both lists on "," and falls back to ";" when that gives fewer than two parts, then
     * pairs entries by index. Phones "1;2" with ids "7" give (phone 1, id 7) and (phone 2, id
     * null). Positions where both sides are empty are skipped, so phones "1,,3" yield two entries.
     */
    private static List<ParticipantAvatar> buildAvatarList(SkinHost c, DrawableSetting contactInfo, String contactIds, String phones) {
        List<ParticipantAvatar> avatarList = new ArrayList<ParticipantAvatar>();
        String[] contactIdArray = null;
        if (null != contactIds) {
            contactIdArray = contactIds.split(SEPARATOR);
            if (contactIdArray.length < 2) {
                contactIdArray = contactIds.split(";");
            }
        }

        String[] phoneArray = null;
        if (null != phones) {
            phoneArray = phones.split(SEPARATOR);
            if (phoneArray.length < 2) {
                phoneArray = phones.split(";");
            }
        }

        int i = 0;
        // Runs to the end of the longer array; past the end of the shorter one, its side is null.
        while ((null != phoneArray && i < phoneArray.length) || (null != contactIdArray && i < contactIdArray.length)) {
            String key2 = phoneArray != null && i < phoneArray.length ? phoneArray[i] : null;
            String key1 = contactIdArray != null && i < contactIdArray.length ? contactIdArray[i] : null;
            if (!TextUtils.isEmpty(key1) || !TextUtils.isEmpty(key2)) {
                ParticipantAvatar glideRequest = new ParticipantAvatar(c, key2, null, key1);
                glideRequest.setContactInfo(contactInfo);
                avatarList.add(glideRequest);
            }
            ++i;
        }
        return avatarList;
    }

    private static String buildAvatarKey(String phone, String id, DrawableSetting contactInfo) {
        return buildAvatarCacheKey(phone, id, contactInfo, null);
    }

    /**
     * Group requests get the group picture; all others get the initials or default bitmap. pool is
     * null on the synchronous getGroupAvatarBitmap path.
     */
    private static Bitmap loadBitmapForRequest(ParticipantAvatar glideRequest, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool) {
        Context context = MmsApp.getAppContext();
        Bitmap bitmap;
        if (glideRequest.isGroupAvatar()) {
            bitmap = createGroupBitmap(context, glideRequest);
        } else {
            bitmap = createInitialsBitmap(context, glideRequest, pool);
        }
        return bitmap;
    }

    /**
     * Builds "id:<id>;", then "contactId:<id>;" when a contact id is given and "phone:<phone>;"
     * otherwise, then the update time, skin pack and circle flag. A null id and contact 42 give
     * "id:null;contactId:42;addUpdateId:1000;skinPackName:s;isNeedCicle:false".
     */
    public static String buildAvatarCacheKey(String phone, String id, DrawableSetting contactInfo, String contactId) {
        StringBuilder builder = new StringBuilder();
        builder.append("id:").append(id).append(";");
        if (!TextUtils.isEmpty(contactId)) {
            builder.append("contactId:").append(contactId).append(";");
        } else {
            builder.append("phone:").append(phone).append(";");
        }
        boolean isNeedCircle = contactInfo.isNeedCircle();
        builder.append("addUpdateId:").append(ConvAvatarUtil.getUpdateTime()).append(";");
        builder.append("skinPackName:").append(contactInfo.getSkinPackName()).append(";");
        builder.append("isNeedCicle:").append(isNeedCircle);
        LogUtil.log("getAvatarCachKey() key:" + builder.toString());
        return builder.toString();
    }

    /**
     * Returns the larger of the layout height and defaultValue truncated to int. A null view, or a
     * negative layout height such as MATCH_PARENT or WRAP_CONTENT, yields defaultValue.
     */
    private static int resolveViewHeight(ImageView in, float defaultValue) {
        int height = in != null ?
                (in.getLayoutParams().height > defaultValue ? in.getLayoutParams().height : (int) defaultValue) :
                (int) defaultValue;
        return height;
    }

    /**
     * Calls composeAvatarBitmap with a null name. Without a custom skin color, the background is
     * then the setting's own avatar background, not the bundled one used for names.
     */
    public static Bitmap decorateAvatarBitmap(Bitmap defaultBitmap, boolean isRecycled, SkinHost c, DrawableSetting contactInfo, String contactIds, String phones, int width, int height) {
        String id = null;
        return composeAvatarBitmap(defaultBitmap, isRecycled, c, contactInfo, contactIds, phones, width, height, id);
    }

    /**
     * Builds a background at the source bitmap's size, rasterizes it and scales it to width x
     * height, then overlays it with defaultBitmap. The raster and scaled copies are recycled;
     * defaultBitmap is recycled only when isRecycled is true, so callers pass false for bitmaps
     * they do not own.
     */
    public static Bitmap composeAvatarBitmap(Bitmap defaultBitmap, boolean isRecycled, SkinHost c, DrawableSetting contactInfo, String contactIds, String phones, int width, int height, String name) {
        int targeWidth = defaultBitmap.getWidth();
        int targeHeight = defaultBitmap.getHeight();

        Drawable skinDrawable = createAvatarDrawableWithName(c, contactInfo, contactIds, targeWidth, targeHeight, phones, name);
        Bitmap sBitmap = BitmapUtil.toBitmap(skinDrawable);

        Bitmap bitmapClip = BitmapUtil.scale(sBitmap, width, height);
        Bitmap resultBitmap = BitmapUtil.overlay(bitmapClip, defaultBitmap);


        if (null != sBitmap && !sBitmap.isRecycled()) {
            sBitmap.recycle();
        }

        if (isRecycled && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
        }
        if (null != bitmapClip && !bitmapClip.isRecycled()) {
            bitmapClip.recycle();
        }
        return resultBitmap;
    }

    /**
     * Same composition starting from a drawable: it is first scaled to width x height, and that
     * intermediate bitmap is recycled after the overlay.
     */
    private static Bitmap composeAvatarDrawableBitmap(Drawable headDrawable, SkinHost c, DrawableSetting contactInfo, String contactName, String phones, int width, int height) {
        Bitmap defaultBitmap = BitmapUtil.toSizedBitmap(headDrawable, width, height);
        int targeWidth = defaultBitmap.getWidth();
        int targeHeight = defaultBitmap.getHeight();

        Drawable skinDrawable = createAvatarDrawable(c, contactInfo, contactName, targeWidth, targeHeight, phones);
        Bitmap sBitmap = BitmapUtil.toSizedBitmap(skinDrawable, width, height);
        Bitmap resultBitmap = BitmapUtil.overlay(sBitmap, defaultBitmap);

        if (!defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
        }

        if (null != sBitmap && !sBitmap.isRecycled()) {
            sBitmap.recycle();
        }
        return resultBitmap;
    }


    /**
     * Width counterpart of resolveViewHeight: a null view or a negative layout width yields
     * defaultValue, otherwise the larger of the two.
     */
    private static int resolveViewWidth(ImageView in, float defaultValue) {
        int width = in != null ?
                (in.getLayoutParams().width > defaultValue ? in.getLayoutParams().width : (int) defaultValue) :
                (int) defaultValue;
        return width;
    }

    /**
     * Resolves any custom skin color for phones and builds the background with a null send id, so
     * the setting's own avatar background is used when no custom color applies.
     */
    public static Drawable createAvatarDrawable(SkinHost c, DrawableSetting contactInfo, String contactIds, int targeWidth, int targeHeight, String phones) {
        String sendId = null;
        int skinResource = resolveSkinResource(phones, contactInfo);
        return resolveAvatarDrawable(c, contactInfo, contactIds, targeWidth, targeHeight, phones, skinResource, sendId);
    }

    /**
     * A skinResource of -1 means no custom color, and the seed-colored background is built. Any
     * other value tints ic_avatar_bg directly. sendId reaches createColoredAvatarDrawable in its
     * phone position and decides which base drawable is used.
     */
    public static Drawable resolveAvatarDrawable(SkinHost c, DrawableSetting contactInfo, String contactIds,
                                                 int targeWidth, int targeHeight, String phones,
                                                 int skinResource, String sendId) {
        Drawable skinDrawable;
        if (skinResource != -1) {
            skinDrawable = createColorHeadDrawable(contactInfo, skinResource, targeWidth, targeHeight);

        } else {
            // contactIds fills the send-id slot of the seed, so the seed is contactIds, then
            // phones.
            int color = pickBackgroundColorRes(contactIds, phones, null);
            skinDrawable = createColoredAvatarDrawable(c, contactInfo, color, targeWidth, targeHeight, sendId);
        }
        return skinDrawable;
    }

    public static Drawable createAvatarDrawableWithName(SkinHost c, DrawableSetting contactInfo, String contactIds, int targeWidth, int targeHeight, String phones, String name) {
        int skinResource = resolveSkinResource(phones, contactInfo);
        return resolveAvatarDrawable(c, contactInfo, contactIds, targeWidth, targeHeight, phones, skinResource, name);
    }

    /**
     * Returns -1 in night mode or when no custom color applies. In day mode with skin enabled, a
     * per-conversation color for the phone's preference suffix wins over the shared custom color,
     * and the shared color is used only when AppPrefs.isCustomColorDisabled is false.
     */
    public static int resolveSkinResource(String phones, DrawableSetting contactInfo) {

        int skinResource = -1;
        if (!NightModeManager.isNightModeActive()) {
            Context ctx = MmsApp.getAppContext();
            String rphones = AppUtils.resolvePrefKeySuffix(ctx, phones);
            boolean useSkin = contactInfo.isSkinEnabled();
            if (isCustomSkinColorEnabledFor(rphones) && useSkin) {
                //单独自定义的会话卡片
                skinResource = AppPrefs.getCustomSkinColor(ctx, rphones);
            } else if (useSkin && isCustomSkinColorEnabled() && !AppPrefs.isCustomColorDisabled(ctx)) {
                //自定义的会话卡片
                skinResource = AppPrefs.getCustomSkinColor(ctx, null);
            }
        }
        return skinResource;
    }


    /**
     * Tints ic_avatar_bg with skinResource and caches the rasterized result under
     * "color<value>;isNeedCilce:<flag>", so a value of 5 with circles gives
     * "color5;isNeedCilce:true". The shape is applied when the cached bitmap is wrapped.
     */
    private static Drawable createColorHeadDrawable(DrawableSetting contactInfo, int skinResource, int targeWidth, int targeHeight) {
        String key;
        boolean isNeedCicle = contactInfo.isNeedCircle();
        key = "color" + skinResource + ";isNeedCilce:" + isNeedCicle;
        LogUtil.log("head bg key:" + key);

        Drawable colorHeadBg;
        Bitmap bitmap = BitmapCache2.getInstance().get(key);
        if (null == bitmap) {
            Drawable ulHeadBg = MmsApp.getAppContext().getResources().getDrawable(R.drawable.ic_avatar_bg);
            colorHeadBg = ColorStyles.tintDrawable(ulHeadBg, skinResource);
            bitmap = BitmapUtil.toBitmap(colorHeadBg);
            BitmapCache2.getInstance().put(bitmap, key);
        }
        colorHeadBg = isNeedCicle ? new CircleBitmapDrawable(bitmap, targeWidth, targeHeight) :
                new BitmapDrawable(MmsApp.getAppContext().getResources(), bitmap).getCurrent();
        return colorHeadBg;
    }

    /**
     * Picks one of five color resources by the seed's hash remainder modulo 5 after abs. The
     * remainder lies between -4 and 4, so abs always gives a valid index, and a null seed maps to
     * index 4.
     */
    private static int pickBackgroundColorRes(String sendId, String phone, String contactId) {
        int res;
        String seed = pickAvatarSeed(sendId, phone, contactId);
        int[] PLACEHOLDER_AVATAR_BG_COLORS =
                new int[]{R.color.blue, R.color.pink, R.color.yellow, R.color.green, R.color.purple};

        int index;
        // Seed "1" has hash 49, and 49 % 5 = 4 selects purple. A hash of -7 gives -7 % 5 = -2, and
        // abs gives 2, selecting yellow.
        index = (Math.abs(null == seed ? 4 : seed.hashCode() % 5));
        res = PLACEHOLDER_AVATAR_BG_COLORS[index];
        return res;
    }

    /**
     * Returns sendId when non-empty, else contactId, else phone. When all three are empty, sendId
     * is returned as given, which may be null or an empty string.
     */
    public static String pickAvatarSeed(String sendId, String phone, String contactId) {
        String key = sendId;
        if (TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(contactId)) {
                key = contactId;
            } else if (!TextUtils.isEmpty(phone)) {
                key = phone;
            }
        }
        String rkey = key;
        AppLog.logDefault(TAG, "getHeadBgColorBgId sendId: " + sendId + " phone: " + phone + " contactId: " + contactId);
        return rkey;
    }

    /**
     * Builds an avatar background. A non-empty phone selects the bundled ic_avatar_bg instead of
     * the setting's avatar background. Tinting happens when skin and colorful are both on, or when
     * phone is set and colorful is on. A black-background setting outside night mode forces
     * tinting with avatar_bg_color_black.
     */
    public static Drawable createColoredAvatarDrawable(SkinHost c, DrawableSetting contactInfo, int color, int targeWidth, int targeHeight, String phone) {
        String cacheKey;
        StringBuilder builder = new StringBuilder();
        boolean isColorful = !TextUtils.isEmpty(phone);
        boolean isNeedClip = contactInfo.isSkinEnabled() && contactInfo.isColorful() || isColorful && contactInfo.isColorful();
        boolean isNeedCicle = contactInfo.isNeedCircle();
        if (contactInfo.isBlackBackground() && !contactInfo.isNightMode()) {
            color = R.color.avatar_bg_color_black;
            isNeedClip = true;
        }
        // -110 serves only as a key marker. getColor is never called for it, because untinted
        // requests skip tinting, so all of them share one entry per skin key and phone flag.
        if (!isNeedClip) {
            color = -110;
        }
        // With an empty skin key, a tinted color id and no phone, the key reads
        // ";resColorId:<id>;hasNameBuild:false;". The cached bitmap is therefore shared across
        // sizes and circle shapes.
        builder.append(buildSkinKey(c, contactInfo)).append(";").append("resColorId:").append(color).append(";")
                .append("hasNameBuild:").append(isColorful).append(";");
        cacheKey = builder.toString();
        LogUtil.log("head bg key:" + cacheKey);

        Drawable bitmapDrawable;
        Bitmap bitmap = BitmapCache2.getInstance().get(cacheKey);
        if (null == bitmap) {
            int headBgId = 0;
            Drawable headBg = contactInfo.getAvatarBackground();
            if (isColorful) {
                headBgId = R.drawable.ic_avatar_bg;
                headBg = ContextCompat.getDrawable(MmsApp.getAppContext(), headBgId);
            }
            bitmapDrawable = isNeedClip ? ColorStyles.tintDrawable(headBg, MmsApp.getAppContext().getResources().getColor(color)) : headBg;
            bitmap = BitmapUtil.toBitmap(bitmapDrawable);

            //丢入缓存
            BitmapCache2.getInstance().put(bitmap, cacheKey);
        }
        // Shape and target size are applied per call when the cached bitmap is wrapped, so one
        // cached bitmap serves circle and square requests of any size.
        bitmapDrawable = isNeedCicle ? (new CircleBitmapDrawable(bitmap, targeWidth, targeHeight)) : new BitmapDrawable(MmsApp.getAppContext().getResources(), bitmap).getCurrent();
        return bitmapDrawable;
    }

    public static Drawable createDrawableWithColor(SkinHost c, DrawableSetting contactInfo, int color, int targeWidth, int targeHeight) {
        // A null phone selects the setting's own avatar background, tinted with color only when
        // skin and colorful are both on or a black background is forced.
        return createColoredAvatarDrawable(c, contactInfo, color, targeWidth, targeHeight, null);
    }

    public static Drawable getCustomDefaultDrawable(String phoneNumber, SkinHost c) {
        // phoneNumber does not affect the result; c resolves the default avatar string resource to
        // its drawable.
        return c.getCustomDrawable(DEFAULT_AVATAR_DRAWABLE_RES);
    }

    /**
     * Appends the prefix followed by ";" when non-empty, then night mode, skin pack and circle
     * flag. On its own it adds no update time; callers include one in the prefix when they need
     * it.
     */
    private static String buildDefaultCacheKey(String contactIdsStr, DrawableSetting contactInfo) {
        MmsApp.getAppContext();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(contactIdsStr)) {
            builder.append(contactIdsStr).append(";");
        }
        builder.append("isNightMode:").append(contactInfo.isNightMode()).append(";");
        builder.append("skinPackName:").append(contactInfo.getSkinPackName()).append(";");
        builder.append("isNeedCicle:").append(contactInfo.isNeedCircle());
        LogUtil.log("getDefaultCachKey() key:" + builder.toString());
        return builder.toString();
    }


    private static String buildGroupCacheKey(String key, String id, DrawableSetting contactInfo, String contactId) {
        String cacheKey = buildAvatarCacheKey(key, id, contactInfo, contactId);
        // The suffix keeps group keys apart from the single-avatar key built from the same id or
        // phone.
        cacheKey += "_groupkey";
        return cacheKey;
    }

    public interface AvatarCallback {
        /**
         * On the SimpleTarget paths it is called only from onResourceReady, so a failed load never
         * calls it.
         */
        void onLoaded(Drawable drawable);
    }

}
