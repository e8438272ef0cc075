package com.fenravio.library.api.model;

import com.fenravio.library.api.dto.DateAdapter;
import com.velrodex.sms.ciu;
import com.velrodex.sms.civ;

import java.util.Date;

public class RecommendationSubject {
  String id;
  String locale;
  @civ("local_dt") @ciu(DateAdapter.class) Date submitted;

  public RecommendationSubject(String id, String locale) {
    this.id = id;
    this.locale = locale;
  }

  /**
   * Stamps the current time; called from RecommendationContext.setInput.
   */
  public void update() {
    submitted = new Date();
  }
}
