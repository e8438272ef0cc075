/*
 * Coroutine that publishes its outcome into a CompletableFuture: a normal finish completes the
 * future with the value, while cancellation or failure completes it exceptionally with the cause.
 * It is also the future's handle callback, so when the future is completed from outside, complete
 * runs and cancels the coroutine.
 */
package com.velrodex.sms.future;

import com.velrodex.sms.context.CoroutineContext;
import com.velrodex.sms.coroutines.AbstractCoroutine;
import com.velrodex.sms.coroutines.Job;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

final class FutureCompletion<T> extends AbstractCoroutine<T> implements BiFunction {
    @NotNull
    private final CompletableFuture<T> future;

    public FutureCompletion(@NotNull CoroutineContext context, @NotNull CompletableFuture<T> future) {
        super(context, true, true);
        this.future = future;
    }

    // Cancels this coroutine once the future has been completed from outside.
    public void complete(@Nullable T t, @Nullable Throwable th) {
        Job.DefaultImpls.cancel$default(this, null, 1, null);
    }

    @Override
    public Object apply(Object value, Object exception) {
        complete((T) value, (Throwable) exception);
        return Unit.INSTANCE;
    }

    @Override
    protected void onCancelled(@NotNull Throwable cause, boolean handled) {
        // completeExceptionally has no effect once the future is done, so a future already
        // completed from outside keeps its first outcome; the same holds for complete in
        // onCompleted.
        this.future.completeExceptionally(cause);
    }

    @Override
    protected void onCompleted(T value) {
        this.future.complete(value);
    }
}
