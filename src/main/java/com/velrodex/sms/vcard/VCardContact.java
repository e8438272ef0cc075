package com.velrodex.sms.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as VCardComposer writes it: name, phones, contact methods (kind 1 e-mail, 2 postal
 * address), organizations, notes and a photo. Types are those of android.provider.Contacts.
 */
public class VCardContact {
    public String name;
    public byte[] photoBytes;
    public String photoType;
    public List<Entry> phones = new ArrayList<Entry>();
    public List<Entry> contactMethods = new ArrayList<Entry>();
    public List<Organization> organizations = new ArrayList<Organization>();
    public List<String> notes = new ArrayList<String>();

    /** A phone number or contact method: its kind (methods only), type, data and label. */
    public static class Entry {
        public int kind;
        public int type;
        public String data;
        public String label;
        public boolean isPrimary;
    }

    public static class Organization {
        public int type;
        public String company;
        public String title;
        public boolean isPrimary;
    }

    public void addPhone(int type, String number, String label, boolean isPrimary) {
        Entry entry = new Entry();
        entry.type = type;
        entry.data = number;
        entry.label = label;
        entry.isPrimary = isPrimary;
        phones.add(entry);
    }

    public void addContactMethod(int kind, int type, String data, String label, boolean isPrimary) {
        Entry entry = new Entry();
        entry.kind = kind;
        entry.type = type;
        entry.data = data;
        entry.label = label;
        entry.isPrimary = isPrimary;
        contactMethods.add(entry);
    }

    public void addOrganization(int type, String company, String title, boolean isPrimary) {
        if (organizations == null) {
            organizations = new ArrayList<Organization>();
        }
        Organization organization = new Organization();
        organization.type = type;
        organization.company = company;
        organization.title = title;
        organization.isPrimary = isPrimary;
        organizations.add(organization);
    }
}
