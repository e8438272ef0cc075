/*
 * Identifies who a recommendation is for, with a locale and a submission time that Gson writes
 * under local_dt.
 */
package com.fenravio.library.api.model;

import com.fenravio.library.api.dto.DateAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RecommendationSubject {
  String id;
  String locale;
  @SerializedName("local_dt") @JsonAdapter(DateAdapter.class) Date submitted;

  public RecommendationSubject(String id, String locale) {
    this.id = id;
    this.locale = locale;
  }

  /**
   * Called by RecommendationContext.setInput.
   */
  public void update() {
    submitted = new Date();
  }
}
