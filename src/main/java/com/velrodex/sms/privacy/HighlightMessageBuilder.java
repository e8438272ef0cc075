/*
 * Rebuilds a message as styled text in which each character found in highlightChars gets a red
 * background span, while runs of other characters are copied plainly. The result is packed into a
 * pooled android.os.Message: arg1 is 1 if any character matched, obj holds the styled text, and
 * the FIXRES bundle string holds the message with the matched characters removed.
 */
package com.velrodex.sms.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

public class HighlightMessageBuilder
{
    /**
     * Characters to highlight. As initialized it is empty, so indexOf never matches, arg1 is 0 and
     * FIXRES equals the input.
     */
    private static String highlightChars = "";

    public static android.os.Message buildHighlightedMessage(String writenMessage)
    {
        SpannableStringBuilder messageStyleText = new SpannableStringBuilder();
        char[] wrongChars = highlightChars.toCharArray();
        final char[] actualMessage = writenMessage.toCharArray();
        final StringBuilder copyMessage = new StringBuilder();
        final StringBuilder fixresStr = new StringBuilder();
        boolean haswrong = false;
        // Example: with highlightChars "x" and input "axb", "a" is flushed when "x" arrives, "x"
        // is appended with its own red span, and "b" is flushed after the loop. This gives FIXRES
        // "ab" and arg1 1.
        for (int inx = 0, len = writenMessage.length(); inx < len; inx++)
        {
            if (highlightChars.indexOf(actualMessage[inx]) < 0)
            {
                copyMessage.append(actualMessage[inx]);
            }
            else
            {
                haswrong = true;
                if (copyMessage.length() > 0)
                {
                    messageStyleText.append(copyMessage.toString());
                    fixresStr.append(copyMessage.toString());
                    copyMessage.delete(0, copyMessage.length());
                }
                SpannableStringBuilder errorCharSb = new SpannableStringBuilder();
                errorCharSb.append(actualMessage[inx]);
                BackgroundColorSpan errorCharSpan = new BackgroundColorSpan(Color.RED);
                // Each highlighted character gets its own one-character builder, so the span
                // covers exactly index 0 to 1 of that character.
                errorCharSb.setSpan(errorCharSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageStyleText.append(errorCharSb);
            }
        }
        if (copyMessage.length() > 0)
        {
            messageStyleText.append(copyMessage.toString());
            fixresStr.append(copyMessage.toString());
        }
        
        android.os.Message result = android.os.Message.obtain();
        result.arg1 = haswrong ? 1 : 0;
        result.obj = messageStyleText;
        Bundle d = new Bundle();
        d.putString("FIXRES" , fixresStr.toString());
        result.setData(d);
        
        return result;
    }
}
