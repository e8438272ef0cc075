/*
 * Two-argument function that forwards an Integer and a Boolean, together with the captured s0
 * value and context, to CheckDefaultEmojiJob.sendPercentBroadcast; arguments of any other type
 * fail the casts.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;

import com.velrodex.sms.t30.s0;
import kotlin.jvm.functions.Function2;

public final class StateApplyFunction implements Function2 {
    public final s0 state;
    public final Context context;

    public StateApplyFunction(s0 $state, Context $context) {
        this.state = $state;
        this.context = $context;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return EmojiDataHelper.CheckDefaultEmojiJob.sendPercentBroadcast(this.state, this.context, (Integer) p1, (Boolean) p2);
    }
}
