package com.velrodex.sms.tracking;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.regex.Regex;

/**
 * Reads the couriers of the tracking/*.json assets once, and finds those that recognize a number.
 * A missing or unreadable asset only leaves its couriers out.
 */
public final class CourierLookup
{
  private static final String TAG = "CourierLookup";
  private static List<Courier> couriers;

  private CourierLookup()
  {
  }

  public static List<Courier> matchCouriers(String trackingNumber)
  {
    List<Courier> matches = new ArrayList<Courier>();
    for (Courier courier : loadCouriers()) {
      if (courier.recognizes(trackingNumber))
        matches.add(courier);
    }
    return matches;
  }

  private static synchronized List<Courier> loadCouriers()
  {
    if (couriers != null)
      return couriers;
    List<Courier> loaded = new ArrayList<Courier>();
    try {
      for (String path : TrackingAssets.getJsonFilepaths()) {
        try (BufferedReader reader = TrackingAssets.openAsset(path)) {
          StringBuilder json = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null)
            json.append(line).append('\n');
          addCouriers(new JSONObject(json.toString()), loaded);
        } catch (Exception e) {
          BraintLog.infoLog(TAG, "can not read " + path + ": " + e);
        }
      }
    } catch (Exception e) {
      BraintLog.infoLog(TAG, "no tracking assets: " + e);
    }
    couriers = loaded;
    return couriers;
  }

  private static void addCouriers(JSONObject courierJson, List<Courier> into) throws Exception
  {
    String courierName = courierJson.optString("name");
    String courierCode = courierJson.optString("courier_code");
    JSONArray numbers = courierJson.getJSONArray("tracking_numbers");
    for (int i = 0; i < numbers.length(); i++) {
      JSONObject number = numbers.getJSONObject(i);
      Object regexValue = number.get("regex");
      String regex;
      if (regexValue instanceof JSONArray) {
        StringBuilder joined = new StringBuilder();
        for (int j = 0; j < ((JSONArray) regexValue).length(); j++)
          joined.append(((JSONArray) regexValue).getString(j));
        regex = joined.toString();
      } else {
        regex = regexValue.toString();
      }

      DigitConverters.DigitConverter converter = new DigitConverters.PrefixedDigitConverter();
      JSONObject prepend = number.optJSONObject("serial_number_format") == null ? null
        : number.getJSONObject("serial_number_format").optJSONObject("prepend_if");
      if (prepend != null)
        converter = new DigitConverters.PrefixedDigitConverter(
          new Regex(prepend.getString("matches_regex")), prepend.getString("content"));

      String checksum = null;
      int[] weights = null;
      int[] moduli = null;
      JSONObject validation = number.optJSONObject("validation");
      JSONObject check = validation == null ? null : validation.optJSONObject("checksum");
      if (check != null) {
        checksum = check.getString("name");
        if (check.has("weightings")) {
          JSONArray w = check.getJSONArray("weightings");
          weights = new int[w.length()];
          for (int j = 0; j < w.length(); j++)
            weights[j] = w.getInt(j);
          moduli = new int[] {check.optInt("modulo1", 11), check.optInt("modulo2", 10)};
        } else {
          weights = new int[] {check.optInt("evens_multiplier", 1), check.optInt("odds_multiplier", 1)};
        }
      }

      String name = number.optString("name", courierName);
      into.add(new Courier(name.isEmpty() ? courierName : name, courierCode,
        number.optString("tracking_url", null), new Regex(regex), converter, checksum, weights, moduli));
    }
  }
}
