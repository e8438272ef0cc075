package com.fenravio.library.api.model;

import java.io.Serializable;

/**
 * The media type of a sticker asset, kept as its mime type (as the sticker service sends it; see
 * GsonFactory.AssetTypeAdapter). Two types are equal when their mime types are.
 */
public class AssetType implements Serializable {
  public static final AssetType IMAGE_PNG = new AssetType("image/png");
  public static final AssetType IMAGE_GIF = new AssetType("image/gif");
  public static final AssetType IMAGE_WEBP = new AssetType("image/webp");
  public static final AssetType VIDEO_MP4 = new AssetType("video/mp4");

  private final String mimeType;

  public AssetType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }

  public boolean isImage() {
    return mimeType != null && mimeType.startsWith("image/");
  }

  public boolean isVideo() {
    return mimeType != null && mimeType.startsWith("video/");
  }

  /** PNG, WebP and GIF images can carry transparency; videos and other images cannot. */
  public boolean supportsTransparency() {
    return equals(IMAGE_PNG) || equals(IMAGE_WEBP) || equals(IMAGE_GIF);
  }

  /** The file extension the service uses for this type: the mime subtype (png, gif, webp, mp4). */
  public String getServerExtension() {
    int slash = mimeType == null ? -1 : mimeType.indexOf('/');
    return slash < 0 ? mimeType : mimeType.substring(slash + 1);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AssetType && (mimeType == null ? ((AssetType) o).mimeType == null
        : mimeType.equals(((AssetType) o).mimeType));
  }

  @Override
  public int hashCode() {
    return mimeType == null ? 0 : mimeType.hashCode();
  }

  @Override
  public String toString() {
    return mimeType;
  }
}
