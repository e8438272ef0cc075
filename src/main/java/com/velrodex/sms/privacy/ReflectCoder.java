/*
 * Lazily builds a single instance that uses reflection on names produced by hcautz.convertString.
 * It calls a static factory with a Locale, sets two integer properties from static fields, and
 * keeps a method that turns a string into a result object. getHexKey strips non-alphanumeric
 * characters, calls that method and returns the bytes as hex. On API 8 or above the bytes come
 * from a second method on the result, and otherwise the result itself is cast to byte[]. A failed
 * lookup makes getInstance return null; a failed conversion makes getHexKey return null.
 */
package com.velrodex.sms.privacy;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class ReflectCoder {

    /**
     * Stays null while construction fails, so each getInstance call retries the reflective setup.
     */
    private static ReflectCoder instance;
    private Object target;
    private Method keyMethod;
    private Method bytesMethod;

    // classes, members and fields are looked up by encoded names through reflection
    private ReflectCoder() throws Exception {
        Class targetClass = Class.forName(hcautz.getInstance().convertString("045ACA1427D9F402FA8D58DF2F1B501A416BF8C0D076E702B9590260ED04442C"));
        Method factoryMethod = targetClass.getDeclaredMethod(hcautz.getInstance().convertString("ADF86F6642D18652F7E621F18F5FAAF4"), Locale.class);
        if (AppUtils.isApi8OrAbove()) {

            // The factory is invoked with targetClass as receiver, which reflection ignores for a
            // static method.
            target = factoryMethod.invoke(targetClass, Locale.getDefault());
        } else {
            target = factoryMethod.invoke(targetClass, (Object) null);
        }

        Method firstSetter = targetClass.getMethod(hcautz.getInstance().convertString("CFC41DAFE86E91B50A533993E0499E5A"), Integer.TYPE);
        // Reading a static field ignores the object passed to get, so targetClass serves only as a
        // placeholder.
        Object firstValue = targetClass.getDeclaredField(hcautz.getInstance().convertString("C25DE68C3EB1DDD8")).get(targetClass);

        firstSetter.invoke(target, firstValue);

        Method secondSetter = targetClass.getMethod(hcautz.getInstance().convertString("A6FFF27FD72884B3FD444D50ACDAA0AC"), Integer.TYPE);
        Object secondValue = targetClass.getDeclaredField(hcautz.getInstance().convertString("41F8F381A986910A83F465BBBB43C2B5F80BC7020436C1A7")).get(targetClass);

        secondSetter.invoke(target, secondValue);


        if (AppUtils.isApi8OrAbove()) {

            keyMethod = Class.forName(hcautz.getInstance().convertString("045A911427D9F402FA8D58DF2F1B501ABEC798C7692BA13FBAD8E623494F9F91626C4871ED042CE5")).getMethod(hcautz.getInstance().convertString("D8057FFEC728B15434A096815643DD20"), String.class);
            Class resultClass = Class.forName(hcautz.getInstance().convertString("045A101427D9F402FA8D58DF2F1B501A416BF8C0D076E702A55028C47D86B27D73FB571BAE0482A1"));
            bytesMethod = resultClass.getDeclaredMethod(hcautz.getInstance().convertString("AB5C0576C8194EFC9ED5A2FEF37D87E3"), null);
        } else {
            keyMethod = Class.forName(hcautz.getInstance().convertString("045A911427D9F402FA8D58DF2F1B501ABEC798C7692BA13FBAD8E623494F9F91626C4871ED042CE5")).getMethod(hcautz.getInstance().convertString("5C1C8F1C483F95C8250BF9AAD797D8AF"), String.class);

        }


    }

    /**
     * Returns -1 for any inputs; neither argument is read.
     */
    public static int compareStrings(String stra, String strb) {
        return -1;
    }

    public static ReflectCoder getInstance() {

        try {

            if (instance == null)
                instance = new ReflectCoder();
            return instance;
        } catch (Exception ex) {
            AppLog.logMessage("", ex.toString());
        }
        return null;

    }

    /**
     * Compacts the letters and digits in place. Example: "a-b c1" becomes "abc1", and the original
     * string is returned unchanged when nothing was removed.
     */
    private static String stripNonAlnum(String toStrip) {
        char[] chars = toStrip.toCharArray();
        int cur = 0;

        for (int i = 0; i < chars.length; i++) {

            char lookAt = chars[i];

            if (Character.isLetterOrDigit(lookAt)) {
                chars[cur++] = lookAt;
            }
        }

        return cur == chars.length ? toStrip : new String(chars, 0, cur);
    }

    public String getHexKey(String in) {
        try {

            in = stripNonAlnum(in);
            // On API 8 or above this yields an object whose bytes come from bytesMethod; on older
            // versions the call result is cast to byte[] directly.
            Object data = keyMethod.invoke(target, in);

            if (AppUtils.isApi8OrAbove()) {

                data = bytesMethod.invoke(data, null);
                byte[] rdata = (byte[]) data;
                return HexUtil.bytesToHex(rdata, true);
            } else {
                byte[] rdata = (byte[]) data;
                return HexUtil.bytesToHex(rdata, true);
            }

        } catch (Exception ex) {
            return null;
        }
    }
}
