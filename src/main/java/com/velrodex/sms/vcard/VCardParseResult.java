package com.velrodex.sms.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * The vCards found in a text, in their order.
 */
public class VCardParseResult {
    public List<VCardRecord> records = new ArrayList<VCardRecord>();
}
