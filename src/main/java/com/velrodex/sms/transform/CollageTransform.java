/*
 * Builds a collage bitmap from up to five participant avatars. Glide calls transform, which
 * ignores the incoming bitmap and pool and calls createCollage with the target size. createCollage
 * trims the item list, asks CollageLayout for one rect per item, loads each avatar at its rect's
 * size, stores each in BitmapCache2, and lets CollageLayout draw the result.
 */
package com.velrodex.sms.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrodex.sms.avatar2.ParticipantAvatar;
import com.velrodex.sms.collage.CollageLayout;
import com.velrodex.sms.collage.CollageRect;
import com.velrodex.sms.conversation3.ColorItem;
import com.bumptech.glide.util.Util;
import com.velrodex.sms.ui.base.BitmapCache2;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

public class CollageTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

	/**
	 * The caller's list is kept by reference, so trimming in createCollage shrinks that same list.
	 */
	private final List<ParticipantAvatar> items;

	private static final int MAX_ITEMS = 5;

	private final Context context;

	private int hash;

	public CollageTransform(Context context, List<ParticipantAvatar> items) {
		super();
		this.items = items;
		this.context = context.getApplicationContext();
	}

	/**
	 * Uses the first non-empty id among sendId, contactId and phone. Example: empty sendId,
	 * contactId "42", 80x80 gives "contactId:42;width:80;height80".
	 */
	private String buildKey(ParticipantAvatar item, int w, int h) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(item.getSendId())) {
			sb.append("sendId:").append(item.getSendId());
		} else if (!TextUtils.isEmpty(item.getContactId())) {
			sb.append("contactId:").append(item.getContactId());
		} else if (!TextUtils.isEmpty(item.getPhone())) {
			sb.append("phone:").append(item.getPhone());
		}
		sb.append(";").append("width:").append(w)
				.append(";").append("height")
				.append(h);
		return sb.toString();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(getKey().getBytes(com.bumptech.glide.load.Key.CHARSET));
	}

	@Override
	protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return createCollage(outWidth, outHeight);
	}

	public int getHash() {
		return hash;
	}

	/**
	 * The key is only the class name, so any two instances compare equal whatever their items.
	 */
	public String getKey() {
		return getClass().getName();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CollageTransform) {
			return this.getKey().equals(((CollageTransform) o).getKey());
		}

		return super.equals(o);
	}

	public Bitmap createCollage(int memCacheWidth, int memCacheHeight) {
		Bitmap[] imageMats = new Bitmap[items.size()];
		// Read before trimming, from the first item only (round avatars). An empty list gives false.
		boolean isTju = items.isEmpty() ? false : items.get(0).getContactInfo().isNeedCircle();

		// Keep only the first MAX_ITEMS avatars
		int count = 0;
		// Example: with seven items, the sixth and seventh are removed and five remain.
		for (Iterator<ParticipantAvatar> each = items.iterator(); each.hasNext(); ) {
			each.next();
			if (++count > MAX_ITEMS)
				each.remove();
		}
		// Needs at least one rect per remaining item, since the loop reads rects.get(i) for each.
		List<CollageRect> rects = CollageLayout.computeRects(items.size(), memCacheWidth, memCacheWidth, isTju);
		for (int i = 0; i < items.size(); ++i) {
			Bitmap bitmap;
			int w = (int) rects.get(i).getWidth();
			int h = (int) rects.get(i).getHeight();

			// Each avatar is configured with its rect's size before loading, so the cached bitmap
			// matches that cell.
			items.get(i).setAvatarConfig(new ColorItem(w, h, null));
			bitmap = items.get(i).loadAvatar(context);

			imageMats[i] = bitmap;
			String key = buildKey(items.get(i), w, h);
			BitmapCache2.getInstance().put(imageMats[i], key);
		}

		return CollageLayout.drawCollage(rects, memCacheWidth,
				memCacheWidth, imageMats);
	}

	@Override
	public int hashCode() {
		if (getHash() == 0) {
			hash = Util.hashCode(getKey().hashCode());
		}

		return hash;
	}
}
