/*
 * Declares the token exchange of an OAuth authorization-code flow, passing client id, client
 * secret, redirect URI, code and grant type. The method annotations name no path, and the first
 * argument is named url. One form suspends and delivers a Token through a Continuation; the other
 * returns a c wrapper.
 */
package com.velrodex.sms.unsplash;

import com.velrodex.sms.qb0.c;
import com.velrodex.sms.sb0.o;
import com.velrodex.sms.sb0.t;
import com.velrodex.sms.sb0.x;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.keenencharles.unsplash.models.Token;

import kotlin.coroutines.Continuation;

public interface UnsplashAuthApi {

  @Nullable
  @o
  Object exchangeToken(
      @NotNull @x String url,
      @NotNull @t("client_id") String clientId,
      @NotNull @t("client_secret") String clientSecret,
      @NotNull @t("redirect_uri") String redirectUri,
      @NotNull @t("code") String code,
      @NotNull @t("grant_type") String grantType,
      @NotNull Continuation<? super Token> $completion);

  @NotNull
  @o
  c<Token> exchangeTokenCall(
      @NotNull @x String url,
      @NotNull @t("client_id") String clientId,
      @NotNull @t("client_secret") String clientSecret,
      @NotNull @t("redirect_uri") String redirectUri,
      @NotNull @t("code") String code,
      @NotNull @t("grant_type") String grantType);
}
