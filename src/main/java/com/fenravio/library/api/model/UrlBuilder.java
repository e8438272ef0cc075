/*
 * Assembles the URL path or [s:...] tag for one sticker from its id and Asset. Each setter records
 * a value only if none is set yet and the asset supports it, so the first accepted call wins and
 * unsupported values are ignored. build and buildTag share buildUrlPath and differ only in when a
 * type extension is appended.
 */
package com.fenravio.library.api.model;

import android.net.Uri;
import androidx.annotation.VisibleForTesting;

import com.velrodex.sms.bad;

import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class UrlBuilder {

  public static UrlBuilder NONE = new UrlBuilder(0, Asset.NONE) {
    @Override
    public Uri build(Uri baseUri, Locale defaultLocale) {
      return Uri.EMPTY;
    }
    @Override
    public String buildTag() {
      return null;
    }
  };

  private final int stickerId;
  private final Asset asset;
  protected String mod;
  protected String locale;
  protected AssetType type;
  protected AssetSize size;

  public UrlBuilder(Sticker sticker) {
    this(sticker.id, sticker.asset);
  }

  public UrlBuilder(int id, Asset asset) {
    stickerId = id;
    this.asset = asset;
  }

  public UrlBuilder size(int width, int height) {
    return size(asset.bestSize(width, height));
  }

  @Deprecated
  public UrlBuilder size(int width) {
    return size(asset.bestSize(width));
  }

  public UrlBuilder size(AssetSize size) {
    // Passing a size the asset lacks leaves the size unset, so size() later falls back to the
    // biggest.
    if (this.size == null && asset.supportsSize(size)) {
      this.size = size;
    }
    return this;
  }

  public UrlBuilder whiteBackground() {
    if (mod == null && asset.supportsWhiteBackground()) {
      mod = Asset.MOD_WHITE_BACKGROUND;
    }
    return this;
  }

  public UrlBuilder locale(String locale) {
    if (this.locale == null && asset.supportsLocale(locale)) {
      this.locale = locale;
    }
    return this;
  }

  public UrlBuilder locale(Locale locale) {
    return locale(asset.supportedLocaleAsString(locale));
  }

  public UrlBuilder type(AssetType type) {
    if (this.type == null && asset.supportsType(type)) {
      this.type = type;
    }
    return this;
  }

  public AssetSize size() {
    // Falls back to biggestSize, which throws for an asset with no sizes.
    return size == null? asset.biggestSize() : size;
  }

  public String mod() {
    return mod;
  }

  public String locale() {
    return locale;
  }

  public AssetType type() {
    return type;
  }

  public Uri build() {
    return build(bad.vq().vs(), bad.vq().getLocale());
  }

  @VisibleForTesting
  Uri build(Uri baseUri, Locale defaultLocale) {
    // GIF and PNG types get no extension in URLs, while buildTag appends one only for video types.
    boolean appendExtension = type != null && !type.equals(AssetType.IMAGE_GIF)
        && !type.equals(AssetType.IMAGE_PNG);
    Uri.Builder builder = baseUri.buildUpon();
    // The built path replaces any path on the base URI; scheme, host and query are kept.
    builder.path(buildUrlPath(defaultLocale, appendExtension));
    return builder.build();
  }

  public String buildTag() {
    boolean appendExtension = type != null && type.isVideo();
    return '[' + "s:" + buildUrlPath(bad.vq().getLocale(), appendExtension) + ']';
  }

  private String buildUrlPath(Locale defaultLocale, boolean appendExtension) {
    StringBuilder macroBuilder = new StringBuilder();
    macroBuilder.append(size().urlPath());
    // Video types never carry the modifier.
    if (mod != null && (type == null || !type.isVideo())) {
      macroBuilder.append("/").append(mod);
    }
    // Example: MEDIUM size, mod wb, id 1000 and locale en give p3w/wb/rs-en, 1000 being rs in base
    // 36.
    macroBuilder.append("/").append(Integer.toString(stickerId, Character.MAX_RADIX));
    if (locale == null && defaultLocale != null) {
      // This stores the resolved default in the field, so later locale calls on the same builder
      // have no effect.
      locale = asset.supportedLocaleAsString(defaultLocale);
    }
    if (locale != null) {  // locale is nulled by supportedLocaleAsString if not supported
      macroBuilder.append('-').append(locale);
    }

    if (type != null && appendExtension) {
      macroBuilder.append(type.getServerExtension());
    }

    return macroBuilder.toString();
  }

}
