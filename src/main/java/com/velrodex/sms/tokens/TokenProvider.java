package com.velrodex.sms.tokens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Provides tokens and an id.
 */
@KeepForSdk
public interface TokenProvider {
  /**
   * @return the current token, may be null
   */
  @Nullable
  @KeepForSdk
  String getToken();

  /**
   * @return a task that resolves to a token
   */
  @NonNull
  @KeepForSdk
  Task<String> getTokenTask();

  /**
   * @return the id
   */
  @KeepForSdk
  String getId();

  /**
   * Listener interface that receives tokens
   */
  @KeepForSdk
  interface TokenListener {
    /**
     * Invoked when a token is received
     * @param token the received token
     */
    @KeepForSdk
    void onTokenReceived(String token);
  }

  /**
   * Set a property
   *
   * @param key   The name of the property
   * @param value The value of the property
   * @throws IOException
   */
  @KeepForSdk
  void setProperty(@NonNull String key, @NonNull String value) throws IOException;

  /**
   * Add a listener for token updates
   *
   * @param tokenListener
   */
  @KeepForSdk
  void addTokenListener(TokenListener tokenListener);
}
