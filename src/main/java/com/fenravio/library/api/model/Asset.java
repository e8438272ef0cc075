/*
 * Describes which renditions of a sticker asset exist, as lists of sizes, media types, locale
 * codes and modifier codes, and answers support queries and size picks over them. The constructor
 * sorts sizes by area so the size picks can scan from smallest to largest. The other lists are
 * read through accessors that turn null into an empty list, so queries, equality, hashing and
 * parceling treat a missing list like an empty one. NONE answers every support query with false,
 * returns XXLARGE from biggestSize and bestSize(width, height) instead of throwing, and resolves
 * no locale.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.velrodex.sms.Validatable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Asset implements Parcelable, Validatable {

  public static final String MOD_WHITE_BACKGROUND = "wb";

  public static Asset NONE = new Asset(null, null, null, null) {
    @Override
    public boolean supportsSize(AssetSize size) {
      return false;
    }

    @Override
    public boolean supportsType(AssetType type) {
      return false;
    }

    @Override
    public boolean supportsLocale(String locale) {
      return false;
    }

    @Override
    public boolean supportsWhiteBackground() {
      return false;
    }

    @Override
    public boolean supportsVideo() {
      return false;
    }

    @Override
    public boolean supportsImage() {
      return false;
    }

    @Override
    public boolean supportsTransparency() {
      return false;
    }

    @Override
    public AssetSize biggestSize() {
      return AssetSize.XXLARGE;
    }

    @Override
    public AssetSize bestSize(int width, int height) {
      return AssetSize.XXLARGE;
    }

    @Override
    public String supportedLocaleAsString(Locale locale) {
      return null;
    }

  };

  /**
   * Never null after construction: a null argument becomes an immutable empty list.
   */
  @NonNull
  private List<AssetSize> sizes;
  private List<AssetType> types;
  private List<String> locales;
  private List<String> mods;

  public Asset(List<AssetSize> sizes, List<AssetType> types, List<String> locales,
               List<String> mods) {
    // The given list is kept, not copied, so the sort below reorders the caller's list in place;
    // the order comes from AssetSize.compareTo, by area.
    this.sizes = sizes == null ? Collections.<AssetSize>emptyList() : sizes;
    if (this.sizes.size() > 1) {
      Collections.sort(this.sizes);
    }
    this.types = types;
    this.locales = locales;
    this.mods = mods;
  }

  public boolean supportsSize(AssetSize size) {
    return sizes().contains(size);
  }

  public boolean supportsType(AssetType type) {
    return types().contains(type);
  }

  public boolean supportsLocale(String locale) {
    return locales().contains(locale);
  }

  public boolean supportsWhiteBackground() {
    return mods().contains(MOD_WHITE_BACKGROUND);
  }

  public boolean supportsVideo() {
    for (AssetType type : types()) {
      if (type.isVideo()) {
        return true;
      }
    }
    return false;
  }

  public boolean supportsImage() {
    for (AssetType type : types()) {
      if (type.isImage()) {
        return true;
      }
    }
    return false;
  }

  public boolean supportsTransparency() {
    for (AssetType type : types()) {
      if (type.supportsTransparency()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Picks the widest size; on equal widths the earlier, smaller-area entry is kept. Throws when
   * there are no sizes.
   */
  public AssetSize biggestSize() {
    if (sizes().isEmpty()) {
      throw new IllegalStateException("No size available");
    }
    AssetSize biggest = sizes.get(0);
    for (AssetSize size : sizes) {
      if (size.getWidth() > biggest.getWidth())  {
        biggest = size;
      }
    }
    return biggest;
  }

  /**
   * Returns the first size, in ascending area order, that covers both dimensions, else the
   * biggest. With SMALL, MEDIUM and LARGE, bestSize(100, 90) skips 70x70 and returns 140x140,
   * while bestSize(2000, 2000) fits none and returns 280x280.
   */
  public AssetSize bestSize(int width, int height) {
    if (sizes().isEmpty()) {
      throw new IllegalStateException("No size available");
    }
    for (AssetSize size : sizes) {
      if (width <= size.getWidth() && height <= size.getHeight()) return size;
    }
    return biggestSize();
  }

  /**
   * Width-only pick: returns the first size whose smaller side is at least width, else the
   * biggest.
   */
  @Deprecated
  public AssetSize bestSize(int width) {
    if (sizes().isEmpty()) {
      throw new IllegalStateException("No size available");
    }
    for (AssetSize size : sizes) {
      if (width <= size.smallestDimension()) return size;
    }
    return biggestSize();
  }

  /**
   * Tries language and country joined by an underscore, then the bare language, else null; for
   * Locale pt-BR it returns pt_BR if listed, otherwise pt if listed.
   */
  public String supportedLocaleAsString(Locale locale) {
    String loc = locale.getLanguage() + "_" + locale.getCountry();
    if (!supportsLocale(loc)) {
      loc = supportsLocale(locale.getLanguage())? locale.getLanguage() : null;
    }
    return loc;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the four lists in the order CREATOR reads them. Null lists are written as empty ones,
   * so a copy read back has empty rather than null lists and can pass isValid where the source did
   * not.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(sizes());
    dest.writeList(types());
    dest.writeList(locales());
    dest.writeList(mods());
  }

  @VisibleForTesting
  List<AssetSize> sizes() {
    return nonNullList(sizes);
  }

  @VisibleForTesting
  List<AssetType> types() {
    return nonNullList(types);
  }

  @VisibleForTesting
  List<String> locales() {
    return nonNullList(locales);
  }

  @VisibleForTesting
  List<String> mods() {
    return nonNullList(mods);
  }

  private <T> List<T> nonNullList(List<T> list) {
    return list == null? Collections.<T>emptyList() : list;
  }

  /**
   * Valid only with at least one size, a non-null types list holding an image type, and non-null
   * locales and mods lists; empty locales and mods lists are accepted.
   */
  @Override
  public boolean isValid() {
    return sizes != null && !sizes.isEmpty() &&
          types != null && hasImageType() &&
          locales != null &&
          mods != null;
  }

  private boolean hasImageType() {
    for (AssetType type: types()) {
      if (type.isImage()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compares through the accessors, so a null list equals an empty one, matching hashCode.
   */
  @Override
  public boolean equals(Object o) {
    boolean isEqual = false;
    if (o instanceof Asset) {
      Asset other = (Asset) o;
      isEqual = sizes().equals(other.sizes()) && types().equals(other.types()) &&
            locales().equals(other.locales()) && mods().equals(other.mods());
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {sizes(), types(), locales(), mods()});
  }

  @Override
  public String toString() {
    return "Asset{" +
        "sizes:" + sizes() + ", " +
        "types:" + types() + ", " +
        "locales:" + locales() + ", " +
        "mods:" + mods() + "" +
        "}";
  }

  /**
   * Reads four lists in writeToParcel's order and passes them to the constructor, which sorts the
   * sizes again.
   */
  public static final Creator<Asset> CREATOR = new Creator<Asset>() {
    @Override
    public Asset createFromParcel(Parcel in) {
      return new Asset(
          in.readArrayList(AssetSize.class.getClassLoader()),
          in.readArrayList(AssetType.class.getClassLoader()),
          in.readArrayList(AssetType.class.getClassLoader()),
          in.readArrayList(String.class.getClassLoader())
      );
    }

    @Override
    public Asset[] newArray(int size) {
      return new Asset[size];
    }
  };
}
