/*
 * Forwards its one text check to ReactionMessage.isReactionText and returns that result unchanged.
 */
package com.velrodex.sms.contact;

import com.velrodex.sms.message.ReactionMessage;

@Deprecated
public class LegacyTextUtil {
  
    private static final String TAG = "MarkTextUtil";

    public static boolean isEmptyText(String treateText) {
        return ReactionMessage.isReactionText(treateText);
    }
   
}
