package com.velrodex.sms.privacy;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Preference maps to and from XML in the layout of the shared_prefs files: a &lt;map&gt; of
 * &lt;string name=".."&gt;text&lt;/string&gt;, &lt;int|long|float|boolean name=".." value=".."/&gt;
 * and &lt;set name=".."&gt;&lt;string&gt;..&lt;/string&gt;&lt;/set&gt; entries.
 */
public class PrefsXmlSerializer {

    public static HashMap<String, Object> readMapXml(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        HashMap<String, Object> map = null;
        Set<String> set = null;
        String setName = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                if ("map".equals(tag)) {
                    map = new HashMap<String, Object>();
                } else if (map != null && "set".equals(tag)) {
                    set = new HashSet<String>();
                    setName = name;
                } else if (map != null && "string".equals(tag)) {
                    String text = parser.nextText();
                    if (set != null) {
                        set.add(text);
                    } else if (name != null) {
                        map.put(name, text);
                    }
                } else if (map != null && name != null && value != null) {
                    try {
                        if ("int".equals(tag)) {
                            map.put(name, Integer.parseInt(value));
                        } else if ("long".equals(tag)) {
                            map.put(name, Long.parseLong(value));
                        } else if ("float".equals(tag)) {
                            map.put(name, Float.parseFloat(value));
                        } else if ("boolean".equals(tag)) {
                            map.put(name, Boolean.parseBoolean(value));
                        }
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException("Bad " + tag + " value for " + name + ": " + value);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "set".equals(parser.getName()) && set != null) {
                if (map != null && setName != null) {
                    map.put(setName, set);
                }
                set = null;
                setName = null;
            }
            event = parser.next();
        }
        return map;
    }

    public static HashMap<String, Object> readMap(InputStream in) throws XmlPullParserException, IOException {
        return readMapXml(in);
    }

    public static void writeMapXml(Map<String, ?> map, OutputStream out) throws XmlPullParserException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "map");
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                writeValue(serializer, entry.getKey(), entry.getValue());
            }
        }
        serializer.endTag(null, "map");
        serializer.endDocument();
        out.flush();
    }

    public static void writeXml(Map<String, ?> map, OutputStream out) throws XmlPullParserException, IOException {
        writeMapXml(map, out);
    }

    private static void writeValue(XmlSerializer serializer, String name, Object value) throws IOException {
        if (value == null || name == null) {
            return;
        }
        if (value instanceof Set) {
            serializer.startTag(null, "set");
            serializer.attribute(null, "name", name);
            for (Object item : (Set<?>) value) {
                serializer.startTag(null, "string");
                serializer.text(String.valueOf(item));
                serializer.endTag(null, "string");
            }
            serializer.endTag(null, "set");
            return;
        }
        String tag;
        if (value instanceof Integer) {
            tag = "int";
        } else if (value instanceof Long) {
            tag = "long";
        } else if (value instanceof Float) {
            tag = "float";
        } else if (value instanceof Boolean) {
            tag = "boolean";
        } else {
            serializer.startTag(null, "string");
            serializer.attribute(null, "name", name);
            serializer.text(value.toString());
            serializer.endTag(null, "string");
            return;
        }
        serializer.startTag(null, tag);
        serializer.attribute(null, "name", name);
        serializer.attribute(null, "value", value.toString());
        serializer.endTag(null, tag);
    }
}
