/*
 * Adapts a two-argument function call to EmojiDetailActivity.DownloadEmojiJob.runDownloadBlock,
 * passing the captured owner and s0 value. The arguments are cast to Integer and Boolean, and
 * other types throw ClassCastException.
 */
package com.velrodex.sms.store;

import com.velrodex.sms.t30.s0;
import kotlin.jvm.functions.Function2;

public final class ParamInvoker implements Function2 {
    public final EmojiDetailActivity owner;
    public final s0 scope;

    public ParamInvoker(EmojiDetailActivity owner, s0 scope) {
        super();
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return EmojiDetailActivity.DownloadEmojiJob.runDownloadBlock(owner, scope, (Integer) first, (Boolean) second);
    }
}
