/*
 * Runs Kotlin function objects that take a Continuation and sends any failure while starting them
 * back to a continuation passed in by the caller. Each of c, d and e builds a continuation with
 * helpers from k20.b and resumes it through n with f1.b(Unit.a), all inside a try whose catch
 * calls a. a hands f1.b(g1.a(th)) to the given continuation's resumeWith and then lets the
 * throwable propagate, so the failure both reaches that continuation and escapes to the caller.
 */
package com.velrodex.sms.c40;

import com.velrodex.sms.b40.n;
import com.velrodex.sms.t30.g2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import com.velrodex.sms.y20.SourceDebugExtension;
import kotlin.Unit;
import com.velrodex.sms.z10.f1;
import com.velrodex.sms.z10.g1;

import kotlin.coroutines.Continuation;

@SourceDebugExtension({"SMAP\nCancellable.kt\nKotlin\n*S Kotlin\n*F\n+ 1 Cancellable.kt\nkotlinx/coroutines/intrinsics/CancellableKt\n*L\n1#1,68:1\n49#1,6:69\n49#1,6:75\n49#1,6:81\n*S KotlinDebug\n*F\n+ 1 Cancellable.kt\nkotlinx/coroutines/intrinsics/CancellableKt\n*L\n17#1:69,6\n29#1:75,6\n38#1:81,6\n*E\n"})
public final class CancellableKt {
    // Resumes the completion with the failure, then rethrows it
    private static final void a(Continuation<?> continuation, Throwable th) {
        try {
            f1.a companion = f1.b;
            continuation.resumeWith(f1.b(g1.a(th)));
            // This throw lands in the catch below, which rethrows th unchanged; if resumeWith
            // itself throws, that throwable escapes instead of th.
            throw th;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final void b(Continuation<?> continuation, Function0<Unit> function0) {
        try {
            function0.invoke();
        } catch (Throwable th) {
            a(continuation, th);
        }
    }

    // Builds the continuation from block and completion and resumes it; any throwable on the way
    // is reported to completion before it propagates.
    @g2
    public static final <T> void c(@NotNull Function1<? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
        try {
            Continuation e = com.velrodex.sms.k20.b.e(com.velrodex.sms.k20.b.b(block, completion));
            f1.a companion = f1.b;
            n.e(e, f1.b(Unit.a), null, 2, null);
        } catch (Throwable th) {
            a(completion, th);
        }
    }

    // Same path as c, except the block also takes the receiver r and function1 is passed on to
    // n.d.
    public static final <R, T> void d(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, @NotNull Continuation<? super T> continuation, @Nullable Function1<? super Throwable, Unit> function1) {
        try {
            Continuation e = com.velrodex.sms.k20.b.e(com.velrodex.sms.k20.b.c(function2, r, continuation));
            f1.a companion = f1.b;
            n.d(e, f1.b(Unit.a), function1);
        } catch (Throwable th) {
            a(continuation, th);
        }
    }

    // Only continuation is resumed here, but a throwable raised while doing so is reported to
    // continuation2.
    public static final void e(@NotNull Continuation<? super Unit> continuation, @NotNull Continuation<?> continuation2) {
        try {
            Continuation e = com.velrodex.sms.k20.b.e(continuation);
            f1.a companion = f1.b;
            n.e(e, f1.b(Unit.a), null, 2, null);
        } catch (Throwable th) {
            a(continuation2, th);
        }
    }

    // Passes null in place of function1 when the bit with value 4 is set in i: i = 4 gives null,
    // while i = 0 keeps function1.
    public static void f(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        d(function2, obj, continuation, (i & 4) != 0 ? null : function1);
    }

    // Throws any throwable without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The unchecked cast to E lets checked throwables leave without a throws clause; the
        // method never returns, and its return type only lets callers write throw rethrow(...).
        throw (E) thrown;
    }
}
