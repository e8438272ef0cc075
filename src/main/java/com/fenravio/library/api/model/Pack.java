/*
 * Models a sticker pack with its logo, stickers and optional JSON metadata, read by Gson and
 * passed through Parcels. Parcel reading mirrors writeToParcel field by field, with a presence
 * byte before the sticker list and before the metadata. Unparceling drops stickers that fail their
 * own isValid, and isValid accepts a pack only with a valid logo and at least one valid sticker.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrodex.sms.Cleanable;
import com.velrodex.sms.ModelUtils;
import com.velrodex.sms.Validatable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pack implements Parcelable, Cleanable, Validatable {
  public int id;
  public String name;
  public String author;
  public String description;
  public int icon_id;
  public ImageSize logo;
  public List<Sticker> stickers;
  public JsonObject metadata = null;

  Pack() {
  }

  protected Pack(Parcel in) {
    id = in.readInt();
    name = in.readString();
    author = in.readString();
    description = in.readString();
    icon_id = in.readInt();
    // A 0x01 byte marks a non-null list; 0x00 restores null, keeping null distinct from empty.
    if (in.readByte() == 0x01) {
      stickers = new ArrayList<>();
      in.readList(stickers, Sticker.class.getClassLoader());
    }  else {
      stickers = null;
    }
    logo = (ImageSize) in.readValue(ImageSize.class.getClassLoader());
    if (in.readByte() == 0x01) {
      // Metadata travels as JSON text and is parsed back into a JsonObject with Gson.
      metadata = new Gson().fromJson(in.readString(), JsonObject.class);
    } else {
      metadata = null;
    }
    // Drop stickers that fail validation.
    if (stickers != null) {
      // Removing through the iterator avoids a ConcurrentModificationException while the list is
      // being walked.
      Iterator<Sticker> it = stickers.iterator();
      while (it.hasNext()) {
        Sticker s = it.next();
        if (!s.isValid()) {
          it.remove();
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(author);
    dest.writeString(description);
    dest.writeInt(icon_id);
    if (stickers == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(stickers);
    }
    // The logo goes through writeValue, so ImageSize's Parcelable form is used and a null logo is
    // allowed.
    dest.writeValue(logo);
    if (metadata == null) {
      dest.writeByte((byte) (0x00));
    }
    else {
      dest.writeByte((byte) (0x01));
      dest.writeString(new Gson().toJson(metadata));
    }
  }

  /**
   * Returns true at the first sticker passing ModelUtils.isValid; a null or all-invalid list
   * fails.
   */
  @Override
  public boolean isValid() {
    if (!ModelUtils.isValid(logo)) {
      return false;
    }

    if (stickers == null) {
      return false;
    }

    for (Sticker s: stickers) {
      if (ModelUtils.isValid(s)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void cleanup() {
    // The list returned by ModelUtils.cleanupList replaces the field.
    stickers = ModelUtils.cleanupList(stickers);
  }

  @Override
  public String toString() {
    return "Pack(id=" + id +
        ",name=" + name +
        ",author=" + author +
        ",description=" + description +
        ",iconId=" + icon_id +
        ",logo=" + logo +
        ",stickers=" + stickers +
        ",metadata=" + metadata +
        ")";
  }

  public static final Parcelable.Creator<Pack> CREATOR = new Parcelable.Creator<Pack>() {
    @Override
    public Pack createFromParcel(Parcel in) {
      return new Pack(in);
    }

    @Override
    public Pack[] newArray(int size) {
      return new Pack[size];
    }
  };
}
