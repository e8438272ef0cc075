package com.fenravio.library.api.model;

import com.fenravio.library.api.dto.Stickers;
import com.velrodex.sms.civ;

/**
 * A Stickers result that also carries the identifier of the request that produced it.
 */
public class Recommendations extends Stickers {
  @civ(value = "request_id", Fb = "id")
  public String requestId;
}
