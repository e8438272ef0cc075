/*
 * Two-argument function that passes an Integer, a Boolean and the captured page name to
 * LocalUpdateJob.logDownloadResult and returns its result.
 */
package com.velrodex.sms.emoji6;

import kotlin.jvm.functions.Function2;

public final class PageNameFunction implements Function2 {
    public final String pageName;

    public PageNameFunction(String $pageName) {
        this.pageName = $pageName;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return EmojiDataHelper.LocalUpdateJob.logDownloadResult(this.pageName, (Integer) p1, (Boolean) p2);
    }
}
