package com.velrodex.sms.vcard;

import android.provider.Contacts;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Writes a VCardContact as vCard text: version 1 is vCard 2.1 (non-ASCII values as UTF-8
 * quoted-printable), any other 3.0.
 */
public class VCardComposer {
    public static final int VERSION_VCARD21 = 1;
    private static final String CRLF = "\r\n";

    public String createVCard(VCardContact contact, int version) throws PrefStore {
        if (contact == null || TextUtils.isEmpty(contact.name)) {
            throw new PrefStore("a vCard needs a name");
        }
        boolean v21 = version == VERSION_VCARD21;
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD").append(CRLF);
        sb.append("VERSION:").append(v21 ? "2.1" : "3.0").append(CRLF);
        appendLine(sb, "N", "", contact.name, v21);
        appendLine(sb, "FN", "", contact.name, v21);
        for (VCardContact.Entry phone : contact.phones) {
            if (!TextUtils.isEmpty(phone.data)) {
                appendLine(sb, "TEL", typeParams(phoneTypes(phone.type), v21), phone.data, v21);
            }
        }
        for (VCardContact.Entry method : contact.contactMethods) {
            if (TextUtils.isEmpty(method.data)) {
                continue;
            }
            String type = methodType(method.type);
            if (method.kind == Contacts.KIND_EMAIL) {
                appendLine(sb, "EMAIL", typeParams(type == null ? "INTERNET" : "INTERNET," + type, v21), method.data, v21);
            } else if (method.kind == Contacts.KIND_POSTAL) {
                appendLine(sb, "ADR", typeParams(type, v21), ";;" + method.data.replace("\n", " ") + ";;;;", v21);
            }
        }
        if (contact.organizations != null) {
            for (VCardContact.Organization organization : contact.organizations) {
                if (!TextUtils.isEmpty(organization.company)) {
                    appendLine(sb, "ORG", "", organization.company, v21);
                }
                if (!TextUtils.isEmpty(organization.title)) {
                    appendLine(sb, "TITLE", "", organization.title, v21);
                }
            }
        }
        if (contact.notes != null) {
            for (String note : contact.notes) {
                if (!TextUtils.isEmpty(note)) {
                    appendLine(sb, "NOTE", "", note, v21);
                }
            }
        }
        if (contact.photoBytes != null && contact.photoBytes.length > 0) {
            String type = TextUtils.isEmpty(contact.photoType) ? "JPEG" : contact.photoType;
            sb.append("PHOTO;").append(v21 ? "ENCODING=BASE64;TYPE=" : "ENCODING=b;TYPE=").append(type).append(':')
                    .append(Base64.encodeToString(contact.photoBytes, Base64.NO_WRAP)).append(CRLF);
            if (v21) {
                sb.append(CRLF);
            }
        }
        sb.append("END:VCARD").append(CRLF);
        return sb.toString();
    }

    private static String phoneTypes(int type) {
        switch (type) {
            case Contacts.Phones.TYPE_HOME:
                return "HOME,VOICE";
            case Contacts.Phones.TYPE_MOBILE:
                return "CELL";
            case Contacts.Phones.TYPE_WORK:
                return "WORK,VOICE";
            case Contacts.Phones.TYPE_FAX_WORK:
                return "WORK,FAX";
            case Contacts.Phones.TYPE_FAX_HOME:
                return "HOME,FAX";
            case Contacts.Phones.TYPE_PAGER:
                return "PAGER";
            default:
                return "VOICE";
        }
    }

    private static String methodType(int type) {
        switch (type) {
            case Contacts.ContactMethods.TYPE_HOME:
                return "HOME";
            case Contacts.ContactMethods.TYPE_WORK:
                return "WORK";
            default:
                return null;
        }
    }

    /** ";TYPE=A,B" (3.0) or ";A;B" (2.1); "" without types. */
    private static String typeParams(String types, boolean v21) {
        if (TextUtils.isEmpty(types)) {
            return "";
        }
        return v21 ? ";" + types.replace(',', ';') : ";TYPE=" + types;
    }

    private static void appendLine(StringBuilder sb, String name, String params, String value, boolean v21) {
        sb.append(name).append(params);
        if (v21 && !isAscii(value)) {
            sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(encodeQuotedPrintable(value));
        } else {
            sb.append(':').append(v21 ? value : escape(value, name));
        }
        sb.append(CRLF);
    }

    private static boolean isAscii(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c > 126 || (c < 32 && c != '\t')) {
                return false;
            }
        }
        return true;
    }

    private static String encodeQuotedPrintable(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c >= 33 && c <= 126 && c != '=' && c != ';') {
                sb.append((char) c);
            } else if (c == ';') {
                sb.append(';');
            } else {
                sb.append('=').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }

    /** 3.0 text escapes; structured values (N, ADR) keep their ';' separators. */
    private static String escape(String value, String name) {
        String escaped = value.replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,");
        if (!"N".equals(name) && !"ADR".equals(name)) {
            escaped = escaped.replace(";", "\\;");
        }
        return escaped;
    }
}
