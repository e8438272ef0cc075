/*
 * Receives the answer from a shown EULA popup, stores it as ACCEPTED or DECLINED, and forwards
 * that state to the result listener. Errors from the popup, from storing or from the listener go
 * to the shared exception handler instead of propagating. Its decodeString rebuilds text from the
 * delta table below.
 */
package net.dravefen;

import android.content.Context;

final class EulaPopupManager$3 extends com.analyticsutils.core.async.AsyncCallback {
    private static final byte[] encodedStrings = {9, -108, 14, 90, -1, 14, -13, 15, -8, -5, 37, -30, 0, -4, 6, 40, -28, 25, -22, 1, 2, 0, 2, 36, -44, 11, 18, -32, 20, -16, -1, 77, 0, 10, -12, 14, -78, 2, 41, -34, -4, 6, -9, 12, 4, 2, 69, -12, 14, -68, -12, 1, 4, -2, -1, 14, -13, 15, -8, -5, 37, -30, 0, -4, 6, 40, -28, 25, -22, 1, 2, 0, 2, 36, -44, 11, 18, -32, 20, -16, -1, 77, 0, 10, -12, 14, -68, -12, 1, 4, -2, -1, 14, -13, 15, -8, -5, 37, -30, 0, -4, 6, 40, -28, 25, -22, 1, 2, 0, 2, 36, -44, 11, 18, -32, 20, -16, -1, 71, -64, 2, 41, -34, -4, 6, -9, 12, 4, 2, 61, 0, 10, -12, 14, -84, 3, 15, -12, 83, -64, -1, 1, -1, -10, -3, 59};
    /**
     * Static counters shared by every instance, each rewritten modulo 128 as the methods run.
     */
    private static int opSequence = 1;
    private static int opCounter = 0;
    private Context appContext;
    private com.analyticsutils.core.async.ResultListener callback;

    EulaPopupManager$3(Context appContext, com.analyticsutils.core.async.ResultListener callback) {
        super();
        this.appContext = appContext;
        this.callback = callback;
    }

    public final void onError(Object error) {
        // The popup's error is cast to Throwable, so an error object of another type fails with
        // ClassCastException here, and the listener is not notified on this path.
        com.analyticsutils.core.Exceptions.ExceptionHandler.handle((Throwable) error);
        decodeString(encodedStrings[12], encodedStrings[12], (byte) (encodedStrings[12] | 49)).intern();
    }

    public final void onFinished(Object result) {
        Boolean accepted = (Boolean) result;
        StringBuilder builder = new StringBuilder();
        builder.append(decodeString(encodedStrings[12], encodedStrings[26], (byte) (encodedStrings[26] | 68)).intern()).append(accepted);

        EulaPopupManager$PopupState state;
        try {
            // A null result fails unboxing here; the catch below handles it and returns without
            // calling the listener.
            if (!accepted.booleanValue()) {
                state = EulaPopupManager.setPopupState(this.appContext, EulaPopupManager$PopupState.DECLINED);
                int tmp = opCounter + 33;
                opSequence = tmp % 128;
                if (tmp % 2 == 0) {

                }
            } else {
                int tmp = opSequence + 107;
                opCounter = tmp % 128;
                if (tmp % 2 != 0) {

                }
                state = EulaPopupManager.setPopupState(this.appContext, EulaPopupManager$PopupState.ACCEPTED);
                tmp = opSequence + 45;
                opCounter = tmp % 128;
                if (tmp % 2 != 0) {

                }
            }
        } catch (Throwable e) {
            decodeString(encodedStrings[12], (byte) -encodedStrings[6], encodedStrings[4]).intern();
            com.analyticsutils.core.Exceptions.ExceptionHandler.handle(e);
            return;
        }

        // A failure inside the listener is handled separately here, after the state has already
        // been persisted.
        try {
            this.callback.onFinished(state);
        } catch (Throwable e) {
            decodeString(encodedStrings[12], (byte) -encodedStrings[6], encodedStrings[4]).intern();
            com.analyticsutils.core.Exceptions.ExceptionHandler.handle(e);
        }

    }

    // Builds a string from the delta-encoded table
    private static String decodeString(int seed, byte length, byte offset) {
        // Each output byte is derived from the previous one: the first is 112 minus twice seed,
        // and each next one is the previous minus the next table byte plus one. For example, seed
        // 3 gives 106, and a table byte of 5 then gives 102.
        int current = 112 - seed * 2;
        // The output length is length plus 38, so length must exceed -38 or the allocation or the
        // first write fails.
        int size = length + 38;
        // Reading starts at table[offset + 5] because index is incremented before each lookup.
        int index = offset + 4;
        byte[] table = encodedStrings;
        int position = -1;
        byte[] decoded = new byte[size];
        int last = size - 1;

        while(true) {
            ++position;
            decoded[position] = (byte) current;
            if (position == last) {
                // The two-argument String constructor maps each byte to a char with a zero high
                // byte.
                return new String(decoded, 0);
            }

            ++index;
            byte delta = table[index];
            int tmp = opCounter + 77;
            opSequence = tmp % 128;
            if (tmp % 2 == 0) {

            }

            current = current - delta + 1;
            tmp = opSequence + 7;
            opCounter = tmp % 128;
            if (tmp % 2 != 0) {

            }
        }
    }
}
