/*
 * Contract for reacting to emoji page changes: new page info or page name, a page reset, and a
 * check for whether an update is still pending.
 */
package com.velrodex.sms.emoji6;

import org.jetbrains.annotations.NotNull;

public interface EmojiPageCallback {

    void onPageInfoChanged(@NotNull String power);

    void onPageNameChanged(@NotNull String pageName);

    void resetPage();

    boolean hasPendingUpdate();

}
