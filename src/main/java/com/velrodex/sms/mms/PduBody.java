package com.velrodex.sms.mms;

import com.velrodex.mms.pdu.PduPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an MMS, in order.
 */
public class PduBody {
    private final List<PduPart> parts = new ArrayList<>();

    public void addPart(PduPart part) {
        parts.add(part);
    }

    public void addPart(int index, PduPart part) {
        parts.add(index, part);
    }

    public PduPart removePart(int index) {
        return parts.remove(index);
    }

    public void removeAll() {
        parts.clear();
    }

    public PduPart getPart(int index) {
        return parts.get(index);
    }

    public int getPartsNum() {
        return parts.size();
    }

    public int getPartCount() {
        return parts.size();
    }
}
