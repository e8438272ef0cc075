/*
 * Contract for a sized view that shows one attachment. It covers a placeholder, file name and
 * size, a progress value, media loaded from a URI with its content type, and a thumbnail. It also
 * has separate visibility switches for the image, text and video regions.
 */
package com.velrodex.sms.ui2;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

public interface AttachmentView extends SizedView {

	public void showPlaceholder();
	public void hidePlaceholder();
	public void clearContent();
	public void showFileInfo(String name, String size);
	public void setProgress3(int progress);
	public void loadMedia(Uri uri, String contentType, Map<String, ?> map, com.velrodex.sms.vo.ResourceInfo resourceInfo);
	public void setThumbnail(String mime, Bitmap thumnail);
	public void hideMedia();
	public void showMedia();
	public void resetView();
	public void setImageRegionFit(String fit);
	public void setImageVisibility(boolean visible);
	public void setTextVisibility(boolean visible);
	public void setVideoVisibility(boolean visible);
	public void showFile(String name, Uri uri);
	public void setDuration(int total);

}
