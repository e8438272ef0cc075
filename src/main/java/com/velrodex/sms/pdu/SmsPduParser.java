/*
 * Turns the PDUs carried by an SMS intent into SmsMessage objects through reflection. It chooses
 * one of two message classes from a string extra and looks up that class's byte-array factory.
 * Each object the factory creates is stored in a private field of a new SmsMessage. Any failure
 * along the way yields null instead of an array.
 */
package com.velrodex.sms.pdu;

import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsMessage;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SmsPduParser {

    /**
     * Builds SmsMessage objects from the PDUs in the intent, using reflection.
     */
    public static SmsMessage[] parseSmsPdus(Intent intent, Context context) {
        try {
            Class<?> classR;
            String dualPart = intent
                    .getStringExtra(hcautz.getInstance().convertString(
                            "7E97036AB9B1F253"));
            String dualValue = hcautz.getInstance().convertString(
                    "15D958C4D24B8598");
            // The extra is compared case-insensitively with a converted constant; a missing extra
            // never matches, so the second class is used in that case.
            if (dualValue.equalsIgnoreCase(dualPart)) {
                classR = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "B27C719BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873352A4726DD232FC2935C31026EC07A5C41D5CC77599E136C"));
            } else {
                classR = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "B27C149BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873EDE67E9C6C000F88A98C87345A5980AB8E1D1BC3679ED3AB"));
            }

            Method methodCreateFromPdu = classR.getDeclaredMethod(
                    hcautz.getInstance().convertString(
                            "2D152AC69E765BA7386A7B0F8D1973A8"), byte[].class);

            Field field = SmsMessage.class.getDeclaredField(hcautz
                    .getInstance().convertString(
                            "66CFBF84A9EF83337453D3B35C1DFDD76B5C7B5B74AE5D8E"));
            // Without setAccessible, field.set would throw IllegalAccessException and the method
            // would return null.
            field.setAccessible(true);

            // The extra must be an Object array of byte arrays; any other element type fails the
            // later cast and ends in null.
            Object[] pdus = (Object[]) intent
                    .getSerializableExtra(hcautz.getInstance()
                            .convertString("B242A5B556F4263A"));
            // Both a missing and an empty PDU array return null, never an empty array.
            if (pdus == null) {
                return null;
            } else if (pdus.length == 0) {
                return null;
            }
            // parse pdus into messages
            int pduCount = 0;
            // Two passes drop null entries: the first counts them and the second copies the rest
            // in order. Example: [p0, null, p2] gives pduCount 2 and pduObjs [p0, p2], so message
            // indexes follow the compacted order, not the intent's order.
            for (int i = 0; i < pdus.length; i++) {
                if (pdus[i] != null) {
                    pduCount++;
                }
            }
            byte[][] pduObjs = new byte[pduCount][];
            for (int i = 0, j = 0; i < pdus.length; i++) {
                if (pdus[i] != null) {
                    pduObjs[j++] = (byte[]) pdus[i];
                }
            }
            byte[][] pdu = new byte[pduCount][];
            SmsMessage[] mMessages = new SmsMessage[pduCount];
            for (int i = 0; i < pduCount; i++) {
                pdu[i] = pduObjs[i];
                // Invoked without a receiver, so the factory has to be static; the object it
                // returns is stored in the field of a fresh SmsMessage.
                Object objSms = methodCreateFromPdu.invoke(null, pdu[i]);
                SmsMessage mesg = new SmsMessage();
                field.set(mesg, objSms);
                mMessages[i] = mesg;
            }
            return mMessages;
        } catch (ClassNotFoundException e) {
            AppLog.logMessage("", e.toString());
        } catch (Exception e) {
            AppLog.logMessage("", e.toString());
        }
        return null;
    }
}
