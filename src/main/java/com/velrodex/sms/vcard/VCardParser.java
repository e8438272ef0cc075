package com.velrodex.sms.vcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCard 2.1/3.0 text: folded lines are joined, each BEGIN:VCARD ... END:VCARD block becomes
 * a record and each line a property. QUOTED-PRINTABLE values are decoded with their CHARSET
 * (UTF-8 when none); BASE64 values are kept as the base64 text.
 */
public class VCardParser {

    public void parse(String text, VCardParseResult result) throws IOException, PrefStore {
        if (text == null) {
            throw new PrefStore("no vCard text");
        }
        VCardRecord record = null;
        for (String line : unfold(text)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            VCardProperty property = parseLine(line);
            if ("BEGIN".equals(property.name) && "VCARD".equalsIgnoreCase(property.value.trim())) {
                record = new VCardRecord();
            } else if ("END".equals(property.name) && "VCARD".equalsIgnoreCase(property.value.trim())) {
                if (record == null) {
                    throw new PrefStore("END:VCARD without BEGIN:VCARD");
                }
                result.records.add(record);
                record = null;
            } else if (record != null) {
                record.properties.add(property);
            }
        }
        if (record != null) {
            throw new PrefStore("vCard not ended");
        }
    }

    /**
     * Physical lines joined into logical ones: a line starting with a space or tab continues the
     * one before (3.0 folding), and a quoted-printable line ending with '=' continues on the next.
     */
    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<String>();
        StringBuilder current = null;
        for (String raw : text.split("\r\n|\r|\n")) {
            boolean continuation = current != null && (raw.startsWith(" ") || raw.startsWith("\t"));
            boolean softBreak = current != null && current.length() > 0 && current.charAt(current.length() - 1) == '='
                    && current.toString().toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
            if (softBreak) {
                current.setLength(current.length() - 1);
                current.append(raw);
            } else if (continuation) {
                current.append(raw.substring(1));
            } else {
                if (current != null) {
                    lines.add(current.toString());
                }
                current = new StringBuilder(raw);
            }
        }
        if (current != null) {
            lines.add(current.toString());
        }
        return lines;
    }

    private static VCardProperty parseLine(String line) throws PrefStore {
        int colon = line.indexOf(':');
        if (colon < 0) {
            throw new PrefStore("bad vCard line: " + line);
        }
        VCardProperty property = new VCardProperty();
        String[] head = line.substring(0, colon).split(";");
        String name = head[0].trim();
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        property.name = name.toUpperCase(Locale.US);
        for (int i = 1; i < head.length; i++) {
            String param = head[i].trim();
            int eq = param.indexOf('=');
            if (eq < 0) {
                if (!param.isEmpty()) {
                    property.types.add(param.toUpperCase(Locale.US));
                }
            } else {
                String key = param.substring(0, eq).trim().toUpperCase(Locale.US);
                String value = param.substring(eq + 1).trim();
                if ("TYPE".equals(key)) {
                    for (String type : value.split(",")) {
                        if (!type.trim().isEmpty()) {
                            property.types.add(type.trim().toUpperCase(Locale.US));
                        }
                    }
                } else {
                    property.parameters.put(key, value);
                }
            }
        }
        String value = line.substring(colon + 1);
        String encoding = property.parameters.get("ENCODING");
        if (encoding == null && property.types.contains("QUOTED-PRINTABLE")) {
            encoding = "QUOTED-PRINTABLE";
        }
        if (encoding != null && encoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
            String charset = property.parameters.get("CHARSET");
            value = decodeQuotedPrintable(value, charset != null ? charset : "UTF-8");
        }
        property.value = value;
        return property;
    }

    private static String decodeQuotedPrintable(String value, String charset) throws PrefStore {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length()) {
                try {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            byte[] bytes = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
        }
        try {
            return new String(out.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
            throw new PrefStore("unknown charset " + charset);
        }
    }
}
