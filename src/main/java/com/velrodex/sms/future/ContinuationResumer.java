/*
 * BiFunction passed to CompletionStage.handle that resumes a Kotlin Continuation with the stage's
 * value or failure. cont is volatile so a canceller on another thread can set it to null, after
 * which resume drops the outcome.
 */
package com.velrodex.sms.future;

import com.velrodex.sms.jvm.JvmField;
import org.jetbrains.annotations.Nullable;
import com.velrodex.sms.stdlib.Result;
import com.velrodex.sms.stdlib.ResultKt;
import kotlin.Unit;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import kotlin.coroutines.Continuation;

final class ContinuationResumer<T> implements BiFunction {
    @Nullable
    @JvmField
    public volatile Continuation<? super T> cont;

    public ContinuationResumer(@Nullable Continuation<? super T> cont) {
        this.cont = cont;
    }

    public void resume(@Nullable T t, @Nullable Throwable th) {
        // Reads the volatile field once, so a concurrent clear cannot change it between the null
        // check and resumeWith.
        Continuation<? super T> cont = this.cont;
        if (cont == null) {
            return;
        }
        Result.Companion companion;
        if (th == null) {
            companion = Result.Companion;
            cont.resumeWith(Result.b(t));
            return;
        }

        // handle may deliver a CompletionException wrapping the real error; resuming with its
        // cause gives the suspended caller the original exception, while a wrapper with no cause
        // is used as is.
        if (th instanceof CompletionException) {
            Throwable cause = th.getCause();
            if (cause != null) {
                th = cause;
            }
        }
        companion = Result.Companion;
        cont.resumeWith(Result.b(ResultKt.createFailure(th)));
    }

    @Override
    public Object apply(Object value, Object exception) {
        resume((T) value, (Throwable) exception);
        // await discards the stage returned by handle, so Unit only fills the BiFunction's return
        // slot.
        return Unit.INSTANCE;
    }
}
