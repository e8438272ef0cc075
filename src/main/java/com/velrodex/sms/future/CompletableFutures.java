/*
 * Returns a new, incomplete, raw-typed CompletableFuture on each call.
 */
package com.velrodex.sms.future;

import java.util.concurrent.CompletableFuture;

public final class CompletableFutures {
    public static CompletableFuture create() {
        return new CompletableFuture<>();
    }
}
