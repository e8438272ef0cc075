/*
 * Sets the app badge count by creating an instance of a class loaded by name and writing the
 * count, as text, into one of its declared fields. If any step of that throws, it sends a
 * broadcast instead. The class name, field name, broadcast action and both extra keys are strings
 * produced at runtime by hcautz's convertString.
 */
package com.velrodex.sms.sk;

import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.views.hcautz;

import java.lang.reflect.Field;

public class ReflectBadgeSetter extends BadgeCounter {
    /**
     * These keys are resolved once when the class loads, before any badge update runs.
     */
    public static final String BADGE_ACTION = hcautz.getInstance().convertString("C1122287ABE99E9B913E9604649AA733658CF7283A9E028E4BB2C71A1B3E4574EFA1481A87668E0D909A9166B7FC8EAF");
    public static final String EXTRA_BADGE_COMPONENT = hcautz.getInstance().convertString("C1126387ABE99E9B92AEC83CF35EA1C1ADD4B5E72894DD1992911E32D9FAECA307CDF94FDD54F09C47B220FFD01103B47FCF4198A8FCE9D3");
    public static final String EXTRA_BADGE_COUNT = hcautz.getInstance().convertString("C1122087ABE99E9B92AEC83CF35EA1C1ADD4B5E72894DD1992911E32D9FAECA307CDF94FDD54F09C6750063EABCC78ADA89BECF6A4FCFA26");

    protected ReflectBadgeSetter(Context context) {
        super(context);
    }

    @Override // com.velrodex.sms.sk.BadgeCounter
    protected void setBadgeCount(int count) throws BadgeException {
        try {
            Object newInstance = Class.forName(hcautz.getInstance().convertString("C1123587ABE99E9BEC711C71C91070D01AC66F72EF4FC48D852F46B23EFC7FC1")).newInstance();
            Field declaredField = newInstance.getClass().getDeclaredField(hcautz.getInstance().convertString("323B22165DBC822A3B5249077A8EF384"));
            declaredField.setAccessible(true);
            // setAccessible lets the write reach a non-public field. A count of 0 is written as ""
            // and 5 as "5".
            declaredField.set(newInstance, String.valueOf(count == 0 ? "" : Integer.valueOf(count)));
        } catch (Exception e) {
            // Reflection is not available, fall back to a broadcast
            Intent intent = new Intent(BADGE_ACTION);
            // The component extra is the package and class joined by '/', and the count extra uses
            // the same empty-for-zero text.
            intent.putExtra(EXTRA_BADGE_COMPONENT, getComponentPackage() + "/" + getComponentClass());
            intent.putExtra(EXTRA_BADGE_COUNT, String.valueOf(count == 0 ? "" : Integer.valueOf(count)));
            this.context.sendBroadcast(intent);
        }
    }
}
