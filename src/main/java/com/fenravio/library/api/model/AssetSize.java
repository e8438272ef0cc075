/*
 * Holds a width and height in pixels, with five square presets, and turns them into a URL path
 * segment. Instances are ordered by area, which Asset relies on to sort its sizes, while equality
 * needs both sides to match.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import java.util.Arrays;

public class AssetSize implements Parcelable, Comparable<AssetSize> {

  /**
   * Presets double at each step from 70 to 1120, the same values as ImageSize's size constants.
   */
  public static AssetSize SMALL = new AssetSize(70);
  public static AssetSize MEDIUM = new AssetSize(140);
  public static AssetSize LARGE = new AssetSize(280);
  public static AssetSize XLARGE = new AssetSize(560);
  public static AssetSize XXLARGE = new AssetSize(1120);

  private int width;
  private int height;

  public AssetSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public AssetSize(int side) {
    this(side, side);
  }

  /**
   * Reads width then height, the order writeToParcel writes them.
   */
  public AssetSize(Parcel in) {
    this.width = in.readInt();
    this.height = in.readInt();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int smallestDimension() {
    return Math.min(width, height);
  }

  /**
   * Encodes the sides in base 36 after a p: 70x70 gives just p, 140x140 gives p3w, and 560x280
   * gives pfk_7s.
   */
  public String urlPath() {
    String path;
    if (width == height) {
      path = width == 70 ? "p" : ("p" + Integer.toString(width, Character.MAX_RADIX));
    } else {
      path = "p" + Integer.toString(width, Character.MAX_RADIX) + "_" + Integer.toString(height, Character.MAX_RADIX);
    }
    return path;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(width);
    dest.writeInt(height);
  }

  /**
   * Orders by area alone, so 140x70 and 70x140 compare equal even though equals returns false for
   * them.
   */
  @Override
  public int compareTo(@NonNull AssetSize o) {
    int a = width * height;
    int b = o.width * o.height;
    return a < b? -1 : (a == b? 0 : 1);
  }

  @Override
  public boolean equals(Object o) {
    boolean isEqual = false;
    if (o instanceof AssetSize) {
      AssetSize other = (AssetSize) o;
      isEqual = width == other.width && height == other.height;
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new int[] {width, height});
  }

  @Override
  public String toString() {
    return "AssetSize{" + width + "," + height + "}";
  }

  public static final Creator<AssetSize> CREATOR = new Creator<AssetSize>() {
    @Override
    public AssetSize createFromParcel(Parcel in) {
      return new AssetSize(in);
    }

    @Override
    public AssetSize[] newArray(int size) {
      return new AssetSize[size];
    }
  };
}
