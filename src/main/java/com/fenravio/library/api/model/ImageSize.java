/*
 * Holds one image URL per square size, filled by Gson from keys such as 70x70, and carries them
 * through Parcels. Validity needs the three smallest URLs, while get maps an exact size in pixels
 * to its URL.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.sms.Validatable;
import com.google.gson.annotations.SerializedName;

public class ImageSize implements Parcelable, Validatable {

  public static final int SIZE_SMALL = 70;
  public static final int SIZE_MEDIUM = 140;
  public static final int SIZE_LARGE = 280;
  public static final int SIZE_XLARGE = 560;
  public static final int SIZE_XXLARGE = 1120;

  /**
   * Sizes in ascending order, each matching one field below through get.
   */
  public static int[] SIZES = { SIZE_SMALL , SIZE_MEDIUM , SIZE_LARGE , SIZE_XLARGE , SIZE_XXLARGE  };

  @SerializedName("70x70") public String small;
  @SerializedName("140x140") public String medium;
  @SerializedName("280x280") public String large;
  @SerializedName("560x560") public String xlarge;
  @SerializedName("1120x1120") public String xxlarge;

  /**
   * Extra value under the 70x70ext key; it is parceled but left out of toString.
   */
  @SerializedName("70x70ext")
  public String ext;

  ImageSize() { }

  /**
   * Reads the six strings in the same order writeToParcel writes them; changing one order without
   * the other shifts every field.
   */
  protected ImageSize(Parcel in) {
    small = in.readString();
    medium = in.readString();
    large = in.readString();
    xlarge = in.readString();
    xxlarge = in.readString();
    ext = in.readString();

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(small);
    dest.writeString(medium);
    dest.writeString(large);
    dest.writeString(xlarge);
    dest.writeString(xxlarge);
    dest.writeString(ext);

  }

  /**
   * xlarge, xxlarge and ext may be null.
   */
  @Override
  public boolean isValid() {
    return small != null && medium != null && large != null;
  }

  @Override
  public String toString() {
    return "small=" + small +
        ",medium=" + medium +
        ",large=" + large +
        ",xlarge=" + xlarge +
        ",xxlarge=" + xxlarge;
  }

  /**
   * Only the five exact constants match: get(140) returns medium, while get(100) returns null
   * rather than rounding.
   */
  String get(int size) {
    String sizeUrl;
    switch (size) {
      case SIZE_SMALL:
        sizeUrl = small;
        break;
      case SIZE_MEDIUM:
        sizeUrl = medium;
        break;
      case SIZE_LARGE:
        sizeUrl = large;
        break;
      case SIZE_XLARGE:
        sizeUrl = xlarge;
        break;
      case SIZE_XXLARGE:
        sizeUrl = xxlarge;
        break;
      default:
        sizeUrl = null;
    }
    return sizeUrl;
  }

  public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
    @Override
    public ImageSize createFromParcel(Parcel in) {
      return new ImageSize(in);
    }

    @Override
    public ImageSize[] newArray(int size) {
      return new ImageSize[size];
    }
  };
}
