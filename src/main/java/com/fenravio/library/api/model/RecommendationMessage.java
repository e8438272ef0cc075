/*
 * An immutable chat message used as recommendation history, built through Builder and serialized
 * by Gson with sender_id and local_dt keys. COMPARATOR fixes the order RecommendationContext keeps
 * and trims.
 */
package com.fenravio.library.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenravio.library.api.dto.DateAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

@SuppressWarnings("UnusedDeclaration")
public class RecommendationMessage {
  /**
   * Orders null first, then messages without a received date, compared by id among themselves,
   * then dated messages by time, with sender id and then id breaking ties.
   */
  public static final Comparator<? super RecommendationMessage> COMPARATOR = new Comparator<RecommendationMessage>() {
    @Override
    public int compare(RecommendationMessage lhs, RecommendationMessage rhs) {
      if (lhs == rhs) return 0;
      if (lhs == null) return -1;
      if (rhs == null) return 1;
      if (lhs.received == null) {
        return rhs.received == null? lhs.id.compareTo(rhs.id) : -1;
      } else if (rhs.received == null) {
          return 1;
      }
      int result = lhs.received.compareTo(rhs.received);
      if (result == 0) {
        result = lhs.senderId.compareTo(rhs.senderId);
        if (result == 0) {
          result = lhs.id.compareTo(rhs.id);
        }
      }
      return result;
    }
  };

  final String id;
  @SerializedName("sender_id") final String senderId;
  @SerializedName("local_dt") @JsonAdapter(DateAdapter.class) final Date received;
  final String type;
  final String body;

  RecommendationMessage(String id, String senderId, Date received, String type, String body) {
    this.id = id;
    this.senderId = senderId;
    this.received = received;
    this.type = type;
    this.body = body;
  }

  public static class Builder {
    String id;
    String senderId;
    Date received;
    String type;
    String body;

    /**
     * Type becomes text only when a body is given; received defaults to the time of construction
     * and id stays null unless set.
     */
    public Builder(@NonNull String senderId, @Nullable String body) {
      this.senderId = senderId;
      this.body = body;
      this.type = body == null? null : "text";
      received = new Date();
    }

    /**
     * Uses the sticker's tag, such as [s:p3w/rs], as the body, so the type is text; Sticker.NONE
     * yields a null tag and so a null type.
     */
    public Builder(@NonNull String senderId, @NonNull Sticker sticker) {
      this(senderId, sticker.urlBuilder().buildTag());
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder received(Date received) {
      this.received = received;
      return this;
    }

    public RecommendationMessage build() {
      return new RecommendationMessage(id, senderId, received, type, body);
    }

  }
}
