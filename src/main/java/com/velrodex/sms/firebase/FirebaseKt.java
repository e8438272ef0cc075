/*
 * Static helpers for Firebase Cloud Messaging. getFirebaseMessaging checks its Firebase receiver
 * for null and returns the default FirebaseMessaging instance. buildMessagingClient, which is
 * marked deprecated, builds a RemoteMessage for a recipient after letting the caller's function
 * configure the builder. Null arguments fail at once through the Intrinsics checks.
 */
package com.velrodex.sms.firebase;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function1;
import com.velrodex.sms.jvm.Intrinsics;
import com.velrodex.sms.kotlin.Deprecated;
import com.velrodex.sms.kotlin.ReplaceWith;
import kotlin.Unit;
import com.velrodex.sms.firebase.Firebase;

public final class FirebaseKt {
    @NotNull
    public static final FirebaseMessaging getFirebaseMessaging(@NotNull Firebase firebase) {
        Intrinsics.checkNotNullParameter(firebase, "<this>");
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Intrinsics.checkNotNullExpressionValue(messaging, "getInstance()");
        return messaging;
    }

    @Deprecated(message = "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.", replaceWith = @ReplaceWith(expression = "", imports = {}))
    @NotNull
    public static final RemoteMessage buildMessagingClient(@NotNull String to, @NotNull Function1<? super RemoteMessage.Builder, Unit> init) {
        Intrinsics.checkNotNullParameter(to, "to");
        Intrinsics.checkNotNullParameter(init, "init");
        RemoteMessage.Builder builder = new RemoteMessage.Builder(to);
        // The init function runs before build, so whatever it sets on the builder ends up in the
        // returned message.
        init.invoke(builder);
        RemoteMessage message = builder.build();
        Intrinsics.checkNotNullExpressionValue(message, "builder.build()");
        return message;
    }
}
