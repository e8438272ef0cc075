/*
 * A JSONArray subtype that adds nothing and inherits every behaviour.
 */
package com.velrodex.sms.jsonarray;

import org.json.JSONArray;

public class JsonArrayWrapper extends JSONArray {
}
