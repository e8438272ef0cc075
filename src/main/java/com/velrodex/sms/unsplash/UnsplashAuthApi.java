package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.o;
import com.velrodex.sms.sb0.t;
import com.velrodex.sms.sb0.x;
import com.velrodex.sms.t80.l;
import com.velrodex.sms.t80.m;
import com.keenencharles.unsplash.models.Token;

import kotlin.coroutines.Continuation;

public interface UnsplashAuthApi {

  /**
   * Suspending form: the Token comes back through the continuation. The Object returned is either
   * that Token or Kotlin's suspension marker.
   */
  @m
  @o
  Object exchangeToken(
      @l @x String url,
      @l @t("client_id") String clientId,
      @l @t("client_secret") String clientSecret,
      @l @t("redirect_uri") String redirectUri,
      @l @t("code") String code,
      @l @t("grant_type") String grantType,
      @l Continuation<? super Token> $completion);

  /**
   * Takes the same six values as exchangeToken. Keep the two parameter lists in step.
   */
  @l
  @o
  c<Token> exchangeTokenCall(
      @l @x String url,
      @l @t("client_id") String clientId,
      @l @t("client_secret") String clientSecret,
      @l @t("redirect_uri") String redirectUri,
      @l @t("code") String code,
      @l @t("grant_type") String grantType);
}
