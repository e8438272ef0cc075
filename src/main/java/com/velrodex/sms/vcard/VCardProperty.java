package com.velrodex.sms.vcard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One line of a vCard: its name (TEL, N, EMAIL...), its decoded value, its types (TYPE=HOME,CELL
 * or the bare 2.1 form HOME;CELL, upper case) and its other parameters (ENCODING, CHARSET...).
 */
public class VCardProperty {
    public String name;
    public String value;
    public Set<String> types = new LinkedHashSet<String>();
    public Map<String, String> parameters = new LinkedHashMap<String, String>();
}
