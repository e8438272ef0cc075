/*
 * MultiSimProvider subclass that reports itself disabled and adds no behaviour of its own. Every
 * override forwards its arguments unchanged to the superclass, so an instance acts exactly as the
 * base provider.
 */
package com.velrodex.sms.sim;

import android.database.Cursor;
import android.net.Uri;

public class StubProvider extends MultiSimProvider {
    /**
     * Always false, regardless of any instance or device state.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Each override here is a pure pass-through, so altering one changes this subclass alone.
     */
    @Override
    public void setSlot(Uri uri, int mark) {
        super.setSlot(uri, mark);
    }

    @Override
    public boolean supportsMmsSlot() {
        return super.supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return super.supportsSmsSlot();
    }

    @Override
    public boolean supportsSlotSwitch() {
        return super.supportsSlotSwitch();
    }

    @Override
    public boolean isDualSim() {
        return super.isDualSim();
    }

    @Override
    public String[] getProjection(int slot) {
        return super.getProjection(slot);
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        return super.getSlotFromCursor(cursor);
    }
}
