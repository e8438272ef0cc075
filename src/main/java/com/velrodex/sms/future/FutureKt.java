/*
 * Bridges coroutine Jobs and Deferreds with Java futures in both directions. asCompletableFuture
 * turns a Deferred or Job into a CompletableFuture, future launches a coroutine whose outcome
 * fills a new future, await suspends until a CompletionStage finishes, and asDeferred exposes a
 * stage as a Deferred. Cancellation is linked back each way: bindJobToFuture cancels the job
 * whenever its future completes, await cancels the future when the caller's continuation is
 * cancelled, and asDeferred passes its future to JobKt.cancelFutureOnCompletion. await and
 * asDeferred unwrap ExecutionException and CompletionException so callers see the original cause.
 */
package com.velrodex.sms.future;

import com.velrodex.sms.context.CoroutineContext;
import com.velrodex.sms.context.EmptyCoroutineContext;
import com.velrodex.sms.coroutines.CancellableContinuationImpl;
import com.velrodex.sms.coroutines.CompletableDeferred;
import com.velrodex.sms.coroutines.CompletableDeferredKt;
import com.velrodex.sms.coroutines.CoroutineContextKt;
import com.velrodex.sms.coroutines.CoroutineExceptionHandlerKt;
import com.velrodex.sms.coroutines.CoroutineScope;
import com.velrodex.sms.coroutines.CoroutineStart;
import com.velrodex.sms.coroutines.Deferred;
import com.velrodex.sms.coroutines.ExceptionsKt;
import com.velrodex.sms.coroutines.Job;
import com.velrodex.sms.coroutines.JobKt;
import com.velrodex.sms.coroutinesdebug.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import com.velrodex.sms.intrinsics.IntrinsicsKt;
import com.velrodex.sms.jvminternal.Lambda;
import com.velrodex.sms.jvminternal.SourceDebugExtension;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;

import kotlin.coroutines.Continuation;

@SourceDebugExtension({"SMAP\nFuture.kt\nKotlin\n*S Kotlin\n*F\n+ 1 Future.kt\nkotlinx/coroutines/future/FutureKt\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 CancellableContinuation.kt\nkotlinx/coroutines/CancellableContinuationKt\n*L\n1#1,197:1\n1#2:198\n314#3,11:199\n*S KotlinDebug\n*F\n+ 1 Future.kt\nkotlinx/coroutines/future/FutureKt\n*L\n172#1:199,11\n*E\n"})
public final class FutureKt {
    @NotNull
    public static final <T> CompletableFuture<T> asCompletableFuture(@NotNull Deferred<? extends T> deferred) {
        // Creates the future and binds it before anything else, so completing or cancelling the
        // returned future from outside cancels the deferred even before it finishes.
        final CompletableFuture future = CompletableFutures.create();
        bindJobToFuture(deferred, future);
        // Completes the future with the deferred's outcome once it finishes.
        final class DeferredCompletionHandler extends Lambda implements Function1 {
            DeferredCompletionHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object cause) {
                invoke((Throwable) cause);
                return Unit.INSTANCE;
            }

            public final void invoke(@Nullable Throwable cause) {
                try {
                    // Reads the result through getCompleted; anything it throws becomes the
                    // future's exceptional outcome, so the handler never reads cause itself.
                    future.complete(deferred.getCompleted());
                } catch (Throwable th) {
                    future.completeExceptionally(th);
                }
            }
        }
        // If the future was already completed from outside, future.complete here returns false and
        // that first outcome stands.
        deferred.invokeOnCompletion(new DeferredCompletionHandler());
        return future;
    }

    @NotNull
    public static final CompletableFuture<Unit> asCompletableFuture(@NotNull Job job) {
        // Same wiring as the Deferred variant, but the future carries Unit rather than a value.
        final CompletableFuture future = CompletableFutures.create();
        bindJobToFuture(job, future);
        // Completes the future when the job finishes, exceptionally if it failed.
        final class JobCompletionHandler extends Lambda implements Function1 {
            JobCompletionHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object cause) {
                invoke((Throwable) cause);
                return Unit.INSTANCE;
            }

            public final void invoke(@Nullable Throwable cause) {
                // A null cause means the job finished normally; any non-null cause, cancellation
                // included, becomes the future's exceptional outcome.
                if (cause == null) {
                    future.complete(Unit.INSTANCE);
                } else {
                    future.completeExceptionally(cause);
                }
            }
        }
        job.invokeOnCompletion(new JobCompletionHandler());
        return future;
    }

    @Nullable
    public static final <T> Object await(@NotNull CompletionStage<T> completionStage, @NotNull Continuation<? super T> continuation) {
        try {
            // Any throw from toCompletableFuture or from the fast path below reaches the outer
            // catch and is rethrown unchanged through sneakyThrow.
            final CompletableFuture<T> completableFuture = completionStage.toCompletableFuture();
            // Fast path: an already finished future yields its value directly, with no suspension
            // and no continuation built.
            if (completableFuture.isDone()) {
                try {
                    return completableFuture.get();
                } catch (ExecutionException e) {
                    // get wraps a failure in ExecutionException; rethrowing its cause gives the
                    // caller the original error, or the wrapper itself when the cause is null. A
                    // cancelled future makes get throw CancellationException, which is not caught
                    // here and passes straight out.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        cause = e;
                    }
                    throw cause;
                }
            }
            // Slow path: a cancellable continuation around the intercepted caller, resumed later
            // by ContinuationResumer from whichever thread completes the stage.
            CancellableContinuationImpl continuationImpl = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
            continuationImpl.initCancellability();
            final ContinuationResumer continuationResumer = new ContinuationResumer<>(continuationImpl);
            // If the stage completed after the isDone check, handle runs the resumer at once on
            // this thread; otherwise it runs on the completing thread.
            completionStage.handle((BiFunction) continuationResumer);
            // On cancellation, cancels the future and detaches the continuation.
            final class CancellationHandler extends Lambda implements Function1 {
                CancellationHandler() {
                    super(1);
                }

                @Override
                public Object invoke(Object cause) {
                    invoke((Throwable) cause);
                    return Unit.INSTANCE;
                }

                public final void invoke(@Nullable Throwable th) {
                    // The false argument only affects interruption, which CompletableFuture does
                    // not perform, so cancel(true) would behave the same.
                    completableFuture.cancel(false);
                    // Clearing cont makes any later resume return early, so once cancelled the
                    // stage's outcome is dropped instead of being delivered.
                    continuationResumer.cont = null;
                }
            }
            continuationImpl.invokeOnCancellation(new CancellationHandler());
            // A result equal to COROUTINE_SUSPENDED tells the caller to suspend; only then is the
            // debug probe notified, and either way the result is returned as is.
            Object result = continuationImpl.getResult();
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended(continuation);
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked ones included, without wrapping it in
            // another exception.
            throw sneakyThrow(thrown);
        }
    }

    // Bit 0 of mask selects the default context and bit 1 the default start. For example, mask = 3 uses
    // EmptyCoroutineContext with DEFAULT, while mask = 2 keeps the given context but uses DEFAULT.
    public static CompletableFuture futureWithDefaults(final CoroutineScope scope, CoroutineContext context, CoroutineStart start, final Function2 block, int mask, Object obj) {
        CoroutineContext effectiveContext;
        CoroutineStart effectiveStart;
        if ((mask & 1) != 0) {
            effectiveContext = EmptyCoroutineContext.INSTANCE;
        } else {
            effectiveContext = context;
        }
        if ((mask & 2) != 0) {
            effectiveStart = CoroutineStart.DEFAULT;
        } else {
            effectiveStart = start;
        }
        return future(scope, effectiveContext, effectiveStart, block);
    }

    @NotNull
    public static final <T> CompletableFuture<T> future(@NotNull CoroutineScope scope, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        // A start whose isLazy() is true throws IllegalArgumentException before any context or
        // future is created, with the start's text in the message.
        if (start.isLazy()) {
            throw new IllegalArgumentException(start + " start is not supported");
        }
        // Combines scope and context into the coroutine's context through
        // CoroutineContextKt.newCoroutineContext.
        CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(scope, context);
        final CompletableFuture future = CompletableFutures.create();
        final FutureCompletion coroutine = new FutureCompletion(newContext, future);
        // Registering the coroutine as the future's handle callback before starting it means a
        // future completed or cancelled by the caller cancels the coroutine through
        // FutureCompletion.complete.
        future.handle(coroutine);
        // Passes the coroutine as the receiver as well, so block runs with that FutureCompletion
        // as its CoroutineScope.
        coroutine.start(start, coroutine, block);
        return future;
    }

    @NotNull
    public static final <T> Deferred<T> asDeferred(@NotNull CompletionStage<T> completionStage) {
        Throwable cause;
        final CompletableFuture<T> completableFuture = completionStage.toCompletableFuture();
        // Already finished stage: the Deferred is built already complete, with no callback and no
        // cancellation link to the future.
        if (completableFuture.isDone()) {
            try {
                return CompletableDeferredKt.CompletableDeferred(completableFuture.get());
            } catch (Throwable th) {
                // ExecutionException from get is unwrapped to its cause; other throwables, such as
                // CancellationException from a cancelled future, are kept. For example,
                // ExecutionException wrapping an IOException yields a deferred failed with that
                // IOException.
                if (th instanceof ExecutionException) {
                    cause = (Throwable) th;
                } else {
                    cause = null;
                }
                if (cause != null) {
                    Throwable cause2 = cause.getCause();
                    if (cause2 != null) {
                        th = cause2;
                    }
                }
                // A fresh CompletableDeferred that is immediately completed exceptionally with the
                // chosen error and returned.
                CompletableDeferred failed = CompletableDeferredKt.CompletableDeferred$default(null, 1, null);
                failed.completeExceptionally(th);
                return failed;
            }
        }
        // Pending stage: an incomplete deferred that StageResultHandler fills once the stage
        // finishes.
        final CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred$default(null, 1, null);
        // Mirrors the stage's outcome into the deferred, unwrapping CompletionException.
        final class StageResultHandler extends Lambda<Object> implements Function2<T, Throwable, Object> {
            StageResultHandler() {
                super(2);
            }

            @Override
            public final Object invoke(T value, Throwable failure) {
                try {
                    boolean accepted;
                    if (failure == null) {
                        // complete and completeExceptionally report whether this outcome was
                        // accepted; the Boolean becomes the handle result, whose stage is
                        // discarded.
                        accepted = deferred.complete(value);
                    } else {
                        CompletionException completionException;
                        // Unwraps CompletionException as ContinuationResumer does, so a stage
                        // failed with CompletionException around an IllegalStateException fails
                        // the deferred with the IllegalStateException; a wrapper without a cause
                        // is kept.
                        if (failure instanceof CompletionException) {
                            completionException = (CompletionException) failure;
                        } else {
                            completionException = null;
                        }
                        if (completionException != null) {
                            Throwable unwrapped = completionException.getCause();
                            if (unwrapped != null) {
                                failure = unwrapped;
                            }
                        }
                        accepted = deferred.completeExceptionally(failure);
                    }
                    return Boolean.valueOf(accepted);
                } catch (Throwable th) {
                    // A throw while completing the deferred goes to the coroutine exception
                    // handler with an empty context instead of escaping into the future's handle
                    // chain.
                    CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    return Unit.INSTANCE;
                }
            }
        }
        final Function2 stageHandler = new StageResultHandler();
        // The lambda forwards value and throwable unchanged to invokeStageHandler, which calls
        // StageResultHandler.
        completionStage.handle((value, throwable) -> invokeStageHandler(stageHandler, value, throwable));
        // Passes the deferred and the future to JobKt.cancelFutureOnCompletion only after the
        // handle callback is in place.
        JobKt.cancelFutureOnCompletion(deferred, completableFuture);
        return deferred;
    }


    private static final void bindJobToFuture(Job job, CompletableFuture<?> completableFuture) {
        // Every completion of the future, normal or exceptional, calls handleJobCompletion with
        // this job.
        completableFuture.handle((value, cause) -> handleJobCompletion(job, value, cause));
    }

    private static final Unit handleJobCompletion(Job job, Object value, Throwable cause) {
        CancellationException cancellationException = null;
        // A CancellationException cause is passed on as is; any other cause is wrapped in a new
        // CancellationException with the message below. For normal completion cause is null and
        // cancellationException stays null.
        if (cause != null) {
            if (cause instanceof CancellationException) {
                cancellationException = (CancellationException) cause;
            }
            if (cancellationException == null) {
                cancellationException = ExceptionsKt.CancellationException("CompletableFuture was completed exceptionally", cause);
            }
        }
        // Reached for every completion, so a normally completed future also calls cancel, with a
        // null argument.
        job.cancel(cancellationException);
        return Unit.INSTANCE;
    }

    private static final Object invokeStageHandler(Function2 handler, Object value, Throwable throwable) {
        // Adapts the Function2 to the handle lambda's shape and returns whatever the handler
        // returns.
        return handler.invoke(value, throwable);
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so no ClassCastException occurs and the exact throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
