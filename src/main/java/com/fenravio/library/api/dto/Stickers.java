package com.fenravio.library.api.dto;

import com.fenravio.library.api.model.Sticker;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker list as the sticker service returns it.
 */
public class Stickers {
  @SerializedName("stickers")
  public List<Sticker> stickers = new ArrayList<>();
}
