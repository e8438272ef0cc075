/*
 * Wraps a PDU object created by reflection and reads numeric values from it. The constructor
 * compares type with AppPrefs.PDU_TYPE_PRIMARY to choose one of two classes. It then looks up that
 * class's factory method taking a byte array, invokes it without a receiver and keeps the result.
 * Each getter calls a no-argument method on that object by name and parses its string form; any
 * failure, a failed construction included, ends in -1.
 */
package com.velrodex.sms.pdu;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;

import java.lang.reflect.Method;

public class PduReflector {
    /**
     * Set only after the object is created successfully; it stays 0 when construction fails.
     */
    private int pduType;
    /**
     * Null when any reflective step fails; the getters then throw internally and return -1.
     */
    private Object pduObject;

    public PduReflector(byte[] data, int type) {
        Class classR;
        Method methodCreateFromPdu;
        try {

            if (type == AppPrefs.PDU_TYPE_PRIMARY) {
                classR = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "B27C149BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873EDE67E9C6C000F88A98C87345A5980AB8E1D1BC3679ED3AB"));

            } else {
                classR = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "B27C719BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873352A4726DD232FC2935C31026EC07A5C41D5CC77599E136C"));

            }
            methodCreateFromPdu = classR.getDeclaredMethod(
                    hcautz.getInstance().convertString(
                            "2D152AC69E765BA7386A7B0F8D1973A8"), byte[].class);

            // With a null receiver the method has to be static; otherwise invoke throws and the
            // catch sets pduObject to null.
            pduObject = methodCreateFromPdu.invoke(null, data);
            this.pduType = type;
        } catch (Exception e) {
            e.printStackTrace();
            pduObject = null;
        }
    }

    /**
     * The result is parsed via toString, so a non-numeric result, a missing method or a null
     * pduObject all give -1, the same as a genuine -1.
     */
    public int getIntValue() {
        try {
            Method getValues = pduObject.getClass().getDeclaredMethod(
                    hcautz.getInstance().convertString(
                            "70709BAB39CB43FE8CB01FD815B824B7"), null);
            Object ob = getValues.invoke(pduObject, null);
            return Integer.valueOf(ob.toString());
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Same as getIntValue, but for a long-valued method, again returning -1 on any failure.
     */
    public long getLongValue() {
        try {
            Method getValues = pduObject.getClass().getDeclaredMethod(
                    hcautz
                            .getInstance()
                            .convertString(
                                    "5C611540D50967B9FFA3768885F5D8F9356549E22D8A11E0"),
                    null);
            Object ob = getValues.invoke(pduObject, null);
            return Long.valueOf(ob.toString());
        } catch (Exception e) {
        }
        return -1l;
    }
}
