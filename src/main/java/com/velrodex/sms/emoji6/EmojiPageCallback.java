package com.velrodex.sms.emoji6;

import com.velrodex.sms.t80.NotNull;

/**
 * Receives emoji page changes. Both string arguments are marked non-null.
 */
public interface EmojiPageCallback {

    void onPageInfoChanged(@NotNull String power);

    void onPageNameChanged(@NotNull String pageName);

    void resetPage();

    boolean hasPendingUpdate();

}
