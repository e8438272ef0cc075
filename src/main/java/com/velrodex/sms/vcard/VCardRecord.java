package com.velrodex.sms.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one BEGIN:VCARD ... END:VCARD block, in their order.
 */
public class VCardRecord {
    public List<VCardProperty> properties = new ArrayList<VCardProperty>();
}
