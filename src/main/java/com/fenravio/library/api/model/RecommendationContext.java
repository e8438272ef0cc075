/*
 * Collects what a recommendation request needs: subject, recipients, thread id, current input and
 * a short message history. History is a set ordered by RecommendationMessage.COMPARATOR and
 * trimmed to at most five entries after each change.
 */
package com.fenravio.library.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.TreeSet;

public class RecommendationContext {
  private static final int HISTORY_SIZE = 5;

  @SerializedName("tid") String threadId;
  RecommendationSubject subject;
  List<RecommendationRecipient> recipients;
  String input;
  /**
   * Stays null until initHistory, setHistory or addMessage creates it; messages the comparator
   * ranks equal are kept once.
   */
  TreeSet<RecommendationMessage> history = null;

  public RecommendationContext(@NonNull RecommendationSubject subject,
                               @Nullable List<RecommendationRecipient> recipients,
                               @Nullable String threadId) {
    this.threadId = threadId;
    this.subject = subject;
    this.recipients = recipients;
  }

  public RecommendationContext setRecipientIds(@Nullable List<String> recipients) {
    this.recipients = RecommendationRecipient.listOf(recipients);
    return this;
  }

  /**
   * Replaces any earlier history: given seven messages, the two ranked first are dropped.
   */
  public synchronized RecommendationContext setHistory(List<RecommendationMessage> messages) {
    initHistory();
    history.addAll(messages);
    trimHistory();
    return this;
  }

  public synchronized RecommendationContext initHistory() {
    history = new TreeSet<>(RecommendationMessage.COMPARATOR);
    return this;
  }

  public synchronized RecommendationContext addMessage(RecommendationMessage message) {
    if (history == null) {
      initHistory();
    }
    history.add(message);
    return trimHistory();
  }

  private synchronized RecommendationContext trimHistory() {
    while (history.size() > HISTORY_SIZE) {
      // Removes the entry the comparator puts first, so undated and older messages go before newer
      // ones.
      history.pollFirst();
    }
    return this;
  }

  public RecommendationContext setInput(String text) {
    this.input = text;
    // Each input change also stamps the subject with the current time.
    subject.update();
    return this;
  }
}
