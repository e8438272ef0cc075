/*
 * Models one sticker: an id, its Asset, a kind string, tags and a provider, with queries that
 * delegate to the asset and a UrlBuilder for its URLs and tags. Identity is the id alone, kind is
 * parsed from its string on each call, and validity needs a valid asset and a known kind. Only id,
 * asset and kind pass through Parcels, so tags and provider come back null.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import com.velrodex.sms.bau;
import com.velrodex.sms.ModelUtils;
import com.velrodex.sms.Validatable;

import java.util.List;

public class Sticker implements Parcelable, Validatable {
  public int id;
  Asset asset;
  String kind;
  List<String> tags;
  String provider;

  /**
   * Placeholder with id 0 whose URL builder produces an empty URI and a null tag. Being a
   * subclass, it never equals a plain Sticker with id 0.
   */
  public static Sticker NONE = new Sticker(0, Asset.NONE, Kind.sticker) {
    @Override
    public UrlBuilder urlBuilder() {
      return UrlBuilder.NONE;
    }
  };

  Sticker() { }

  public Sticker(int id, Asset asset, String kind) {
    this.id = id;
    this.asset = asset;
    this.kind = kind;
  }

  public Sticker(int id, Asset asset, Kind kind) {
    this(id, asset, kind.toString());
  }

  /**
   * Reads id, asset and kind in writeToParcel's order.
   */
  protected Sticker(Parcel in) {
    this(in.readInt(), (Asset) in.readValue(Asset.class.getClassLoader()), in.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeValue(asset);
    dest.writeString(kind);
  }

  @Deprecated
  public String getImageUrl(bau usage) {
    return getImageUrl(usage.vA());
  }

  /**
   * Picks the first size whose shorter side reaches size, else the biggest, and builds the full
   * image URL.
   */
  @Deprecated
  public String getImageUrl(int size) {
    return urlBuilder().size(size).build().toString();
  }

  public AssetSize bestSize(int width, int height) {
    return asset.bestSize(width, height);
  }

  public boolean supportsWhiteBackground() {
    return asset.supportsWhiteBackground();
  }

  public boolean supportsVideo() {
    return asset.supportsVideo();
  }

  public boolean supportsTransparency() {
    return asset.supportsTransparency();
  }

  public UrlBuilder urlBuilder() {
    return new UrlBuilder(this);
  }

  /**
   * Only for the sticker kind; strips the http or https scheme and host up to the first slash from
   * the image URL, then wraps the rest as [s:...].
   */
  @Deprecated
  public String getTag(bau usage) {
    if (kind() != Kind.sticker) {
      throw new RuntimeException("This method is only valid for stickers");
    }
    return String.format("[s:%s]", getImageUrl(usage).replaceAll("https?://[^/]+/", ""));
  }

  /**
   * Returns null for a null or unknown kind string instead of throwing.
   */
  public Kind kind() {
    Kind kind = null;
    try { kind = Kind.valueOf(this.kind); } catch (Exception ignored) {}
    return kind;
  }

  public String provider() {
    return provider;
  }

  @Override
  public boolean isValid() {
    return ModelUtils.isValid(asset) && kind() != null;
  }

  @Override
  public String toString() {
    return String.format("Sticker(id=%s, asset=%s, kind=%s, provider=%s)", id, asset, kind, provider);
  }

  @Override
  public boolean equals(Object obj) {
    boolean result;

    if (obj == this) {
      result = true;
    } else if (obj == null) {
      result = false;
    } else if (!obj.getClass().equals(this.getClass())) {
      result = false;
    } else {
      Sticker other = (Sticker) obj;
      result = id == other.id;
    }
    return result;
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Keep
  public List<String> getTags() {
    return tags;
  }

  public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
    @Override
    public Sticker createFromParcel(Parcel in) {
      return new Sticker(in);
    }

    @Override
    public Sticker[] newArray(int size) {
      return new Sticker[size];
    }
  };
}
