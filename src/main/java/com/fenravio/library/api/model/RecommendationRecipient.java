/*
 * Wraps recipient ids as objects for a recommendation request.
 */
package com.fenravio.library.api.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecommendationRecipient {
  String id;

  public RecommendationRecipient(String id) {
    this.id = id;
  }

  /**
   * Keeps order and duplicates; a null list gives null, an empty one an empty list.
   */
  @Nullable
  public static List<RecommendationRecipient> listOf(@Nullable List<String> recipientIds) {
    List<RecommendationRecipient> recipients;
    if (recipientIds == null) {
      recipients = null;
    } else {
      recipients = new ArrayList<>(recipientIds.size());
      for (String id : recipientIds) {
        recipients.add(new RecommendationRecipient(id));
      }
    }
    return recipients;
  }
}
