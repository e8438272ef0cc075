/*
 * Converts an Android Intent to a JSON string and back, so that it can be kept or passed as text.
 * intentToJson stores the intent's URI form under one meta-key and a map of tagged extras under
 * another; each supported extra becomes a string made of a type tag, the separator and the encoded
 * value. jsonToIntent rebuilds the intent from the URI, then splits each extra's tag from its
 * value and decodes it by tag. Both directions share the key, tag and separator fields, so
 * changing one of them makes JSON written earlier unreadable. gzip and gunzip are standalone byte
 * helpers.
 */
package com.velrodex.sms.common2;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IntentSerializer {

    /* Meta-keys pointing to data in JSON Object */
    private static String dataUriKey = "hc>data>uri";
    /**
     * Both meta-keys are the top-level keys of the JSON object, and jsonToIntent looks them up by
     * the same strings.
     */
    private static String dataExtrasKey = "hc>data>extras";

    /** Prefixes for supported value types when serializing extras */
    private static String typeUriPrefix = "hc>type>uri";
    private static String typeByteArrayPrefix = "hc>type>byte_array";
    private static String typeByteDimensionalArrayPrefix = "hc>type>byte_dimensional_array";
    private static String typeObjectArrayPrefix = "hc>type>object_array";
    private static String typeOtherPrefix = "hc>type>other";

    /**
     * The decoder takes the text before the first separator as the type tag and the remainder as
     * the value.
     */
    private static String valueSeparator = "#@#";


    /** Encode byte array to Base 64 */
    private static String encodeBase64(byte[] data){
        // Base64.DEFAULT wraps long output and ends it with a newline, so the stored text carries
        // line breaks.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /** Encode 2D byte array to Base 64 */
    private static String encodeBase64Array(byte[][] data){

        // Each row is encoded on its own; Arrays.toString then joins the rows as "[a, b]", and
        // decodeBase64Array splits on that same ", ".
        String[] tempTarget = new String[data.length];

        for (int i =0; i < data.length; i ++){
            tempTarget[i] = Base64.encodeToString(data[i], Base64.DEFAULT);
        }

        return Arrays.toString(tempTarget);
    }
    /** Compress byte array with GZIP */
    public static byte[] gzip(byte[] input) {
        byte[] final_result = null;
        // close() has to run before toByteArray, because GZIPOutputStream writes its trailer on
        // close. On an exception the stack trace is printed and whatever bytes reached the buffer
        // are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            OutputStream g = new GZIPOutputStream(bos);
            g.write(input);
            g.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final_result = bos.toByteArray();
        return final_result;
    }

    /** Decompress byte array with GZIP */
    public static byte[] gunzip(byte[] compressed) {
        // Null or empty input gives null rather than an empty array.
        if (compressed == null || compressed.length == 0) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(compressed);

        try {
            GZIPInputStream gis = new GZIPInputStream(is);
            byte[] buffer = new byte[256];
            int len;
            // The stream is read 256 bytes at a time until read returns -1. A read error leaves
            // through the catch, and the bytes decompressed so far are returned.
            while ((len = gis.read(buffer)) >= 0)
                os.write(buffer, 0, len);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return os.toByteArray();
    }

    /**
     * Serialize Intent data (intent URI plus supported extras)
     * Convert to JSON-encoded string
     * **/
    public static String intentToJson(Intent intent){
        if (intent != null) {

            /* Serialize data in base Map */
            Map<String, Object> json = new HashMap<>();

            // Flag 0 gives the "intent:" URI form, which jsonToIntent passes back to
            // Intent.parseUri with the same flag.
            String dataUri = intent.toUri(0);

            json.put(dataUriKey, dataUri);

            // getExtras returns null when the intent has no extras, which the next check covers.
            BaseBundle ex = intent.getExtras();

            /* Place serialized extras into new Map */
            if (ex != null && !ex.isEmpty()) {

                Map<String, String> jExtras = new HashMap<String, String>();
                for (String key : ex.keySet()) {
                    Object val = ex.get(key);

                    if (val == null) {
                        continue;
                    }

                    // byte[][] is itself an Object[], so its branch has to come before the
                    // Object[] branch, or two-dimensional arrays would be encoded element by
                    // element. Values of types none of these branches match are not added to the
                    // map.
                    if (val instanceof byte[]) { /* byte array */

                        jExtras.put(key, typeByteArrayPrefix + valueSeparator + encodeBase64(((byte[]) val)));

                    } else if (val instanceof byte[][]) { /* Dimensional byte array */
                        jExtras.put(key, typeByteDimensionalArrayPrefix + valueSeparator + encodeBase64Array(((byte[][]) val)));

                    } else if (val instanceof Uri) { /* Uri */
                        jExtras.put(key, typeUriPrefix + valueSeparator + uriToString(((Uri) val)));

                    } else if (val instanceof Object[]) { /* Object array */
                        Object[] target = (Object[]) val;
                        // Empty object arrays are left out of the map entirely.
                        if (target.length > 0) {

                            String[] tempTarget = new String[target.length];

                            for (int i = 0; i < target.length; i++) {
                                Object tempVal = target[i];

                                if (tempVal instanceof byte[]) { /* byte array */
                                    tempTarget[i] = typeByteArrayPrefix + valueSeparator + encodeBase64(((byte[]) tempVal));
                                }else{ /* other? */
                                    // A null element is stored as the text "null".
                                    tempTarget[i] = typeOtherPrefix + valueSeparator + String.valueOf(tempVal);
                                }
                            }

                            // For elements {bytes, "a"} the value is
                            // "hc>type>object_array#@#[hc>type>byte_array#@#...,
                            // hc>type>other#@#a]".
                            jExtras.put(key, typeObjectArrayPrefix + valueSeparator + (Arrays.toString(tempTarget)));

                        }
                    }

                    // The map is stored once a non-null extra is reached, even if no branch
                    // matched it. If every extra is null, the key is absent from the JSON.
                    json.put(dataExtrasKey, jExtras);
                }
            }

            return new GsonBuilder().enableComplexMapKeySerialization().create().toJson(json);
        }

        // A null intent gives null.
        return null;
    }
    /** Decode byte array with Base 64 */
    private static byte[] decodeBase64(String value){
        return Base64.decode(value, Base64.DEFAULT);
    }

    /** Decode 2D byte array with Base 64 */
    private static byte[][] decodeBase64Array(String arrayString){
        /* Decode string array and convert to new byte array */
        String[] strings = arrayString.split(", ");

        // Each comma-separated piece is decoded back into its own row.
        byte[][] reconstructedArray = new byte[strings.length][];

        for(int k = 0; k < strings.length; k++){

            reconstructedArray[k] = decodeBase64(strings[k]);

        }

        return reconstructedArray;
    }

    /**
     * Parse an Intent serialized as JSON
     * Returns new intent data derived from this
     * **/
    public static Intent jsonToIntent(String jsonSrc){

        /* Build Map */
        Type type = new com.google.gson.reflect.TypeToken<Map>(){}.getType();
        // With the raw Map type, Gson builds nested maps, so the extras entry comes back as a map
        // whose values are strings.
        GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization();

        // A null or empty source gives null data, and the method returns null.
        Map<String, Object> data = builder.create().fromJson(jsonSrc, type);

        if(data != null){
            Intent newIntent = null;
            try { /* Data */
                // A malformed URI string throws URISyntaxException, which is caught below, and the
                // method returns null.
                newIntent = Intent.parseUri((String) data.get(dataUriKey),0);


                Map<String, String> mapExtras = (Map<String, String>) data.get(dataExtrasKey);

                //Extract values into the intent's extras:
                if(mapExtras != null) {

                    for (Map.Entry<String, String> entry : mapExtras.entrySet()) {
                        String key = entry.getKey();

                        String value = entry.getValue();

                        /* If a value is present: */
                        if (value != null) {
                            String[] valArray = value.split(valueSeparator);
                            String valType = valArray[0];
                            String clippedValue = value.replace(valType + valueSeparator, "");

                            // A tag that matches no branch, including the "other" tag, adds no
                            // extra.
                            if (typeUriPrefix.equals(valType)) {
                                newIntent.putExtra(key, parseUri(clippedValue));

                            } else if (typeByteArrayPrefix.equals(valType)) {
                                newIntent.putExtra(key, decodeBase64(clippedValue));

                            } else if (typeByteDimensionalArrayPrefix.equals(valType)) {
                                newIntent.putExtra(key, decodeBase64Array(clippedValue));

                            } else if (typeObjectArrayPrefix.equals(valType)) {

                                /* Special handling for object arrays */

                                if (clippedValue.startsWith("[")) {
                                    clippedValue = clippedValue.replaceFirst("\\[", "");
                                }
                                if (clippedValue.endsWith("]")) {
                                    clippedValue = clippedValue.substring(0, clippedValue.length() - 2);
                                }

                                // The elements are split on ", ", the separator that
                                // Arrays.toString wrote.
                                String[] elements = clippedValue.split(", ");

                                /* Reads each value of array to actual array of objects */
                                Object[] reconstructedArray = new Object[elements.length];

                                for (int k = 0; k < elements.length; k++) {
                                    String k_el = elements[k];
                                    String[] kValArray = k_el.split(valueSeparator);

                                    String kType = kValArray[0];
                                    String clippedKValue = k_el.replace(kType + valueSeparator, "");

                                    // Slots whose tag is not the byte-array tag stay null.
                                    if (typeByteArrayPrefix.equals(kType)) { /* Byte array */
                                        reconstructedArray[k] = decodeBase64(clippedKValue);
                                    }

                                }

                                // An Object[] matches the Serializable overload of putExtra.
                                newIntent.putExtra(key, reconstructedArray);

                            }

                        }
                    }
                }

                // The rebuilt intent holds whatever the URI restored, plus the decoded extras.
                return newIntent;

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


        }

        return null;
    }

    private static Uri parseUri(String value){
        return Uri.parse(value);
    }

    private static String uriToString(Uri value){
        return value.toString();
    }
}
