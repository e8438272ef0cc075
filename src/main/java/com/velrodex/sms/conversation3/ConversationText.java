/*
 * Produces the preview text for a conversation row from a ConversationHeader. getDisplayText
 * chooses between the header's data and a subject fallback built by getSubjectText, depending on
 * isNotified. It either returns the data raw or passes it to EmojiDataHelper for emoji formatting
 * with the header's isPinned flag.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.resources.ResourceIds;

public class ConversationText {

    /**
     * When isNotified is true, non-empty data wins and the subject fallback is used otherwise.
     * When it is false, null data gives null, and plain skips emoji formatting. The context is
     * only used for string resources and the emoji formatter.
     */
    public static CharSequence getDisplayText(Context context,
                                              ConversationHeader header, boolean plain) {
        CharSequence text = null;
        if (header.isNotified()) {
            text = (header.getData() != null && !TextUtils.isEmpty(header
                    .getData())) ? header.getData() : getSubjectText(context,
                    header);
        } else {
            if (header.getData() == null) {
                return null;
            }
            text = plain ? header.getData() : EmojiDataHelper.INSTANCE
                    .formatEmojiText(context, header.getData(), header.isPinned());
        }
        return text;
    }

    /**
     * Uses the subject unless it is empty or the literal NoSubject; otherwise it chooses by MMS
     * type. Type 0 gives the no-subject string, 1 gives the MMS text (which may itself be null), 2
     * to 8 give a bracketed media label, and any other value gives a bracketed others label. For
     * example, subject NoSubject with type 3 gives an opening bracket, the music string and a
     * closing bracket.
     */
    public static String getSubjectText(Context context,
                                        ConversationHeader item) {
        String text = item.getSubject();
        if (!TextUtils.isEmpty(text)) {
            if (text.equals("NoSubject")) {
                text = null;
            }
        }
        if (TextUtils.isEmpty(text)) {
            switch (item.getMmsType()) {
                case 0:
                    text = context.getString(ResourceIds.StringRes.no_subject_view);
                    break;
                case 1:
                    text = item.getMms_text();
                    break;
                case 2:
                    text = "["
                            + context.getString(ResourceIds.StringRes.pictrue)
                            + "]";
                    break;
                case 3:
                    text = "[" + context.getString(ResourceIds.StringRes.music)
                            + "]";
                    break;
                case 4:
                    text = "[" + context.getString(ResourceIds.StringRes.video)
                            + "]";
                    break;
                case 5:
                    text = "["
                            + context.getString(ResourceIds.StringRes.slideshow)
                            + "]";
                    break;
                case 6:
                    text = "[" + context.getString(ResourceIds.StringRes.vcard)
                            + "]";
                    break;
                case 7:
                    text = "["
                            + context.getString(ResourceIds.StringRes.ref_str)
                            + "]";
                    break;
                case 8:
                    text = "["
                            + context.getString(ResourceIds.StringRes.vcalendar_str)
                            + "]";
                    break;
                default:
                    text = "["
                            + context.getString(ResourceIds.StringRes.others_setting_title)
                            + "]";
                    break;
            }
        }
        return text;
    }
}
