package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.f;
import com.velrodex.sms.t80.l;
import com.velrodex.sms.t80.m;
import com.keenencharles.unsplash.models.Stats;

import kotlin.coroutines.Continuation;

/**
 * Two reads that take no arguments, "stats/month" and "stats/total". Each has a Suspend twin that
 * also yields Stats.
 */
public interface StatsApi {

  @f("stats/month")
  @l
  c<Stats> getMonthStats();

  @f("stats/month")
  @m
  Object getMonthStatsSuspend(@l Continuation<? super Stats> $completion);

  @f("stats/total")
  @l
  c<Stats> getTotalStats();

  @f("stats/total")
  @m
  Object getTotalStatsSuspend(@l Continuation<? super Stats> $completion);
}
