/*
 * Declares the two statistics endpoints, month and total, each as a c-returning method and as a
 * Kotlin suspend form; the methods take no arguments other than the Continuation.
 */
package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.f;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.keenencharles.unsplash.models.Stats;

import kotlin.coroutines.Continuation;

public interface StatsApi {

  @f("stats/month")
  @NotNull
  c<Stats> getMonthStats();

  @f("stats/month")
  @Nullable
  Object getMonthStatsSuspend(@NotNull Continuation<? super Stats> $completion);

  @f("stats/total")
  @NotNull
  c<Stats> getTotalStats();

  @f("stats/total")
  @Nullable
  Object getTotalStatsSuspend(@NotNull Continuation<? super Stats> $completion);
}
