package com.velrodex.sms.tracking;

import java.util.List;

import com.velrodex.sms.regex.Regex;

/**
 * One kind of tracking number of a courier (as in the tracking/*.json assets): the pattern that
 * recognizes it, with named groups SerialNumber and CheckDigit, the check-digit rule, and the
 * tracking page URL (a format with %s for the number).
 */
public class Courier
{
  final String name;
  final String courierCode;
  final String trackingUrl;
  final Regex regex;
  final DigitConverters.DigitConverter converter;
  /** mod10, mod7, s10, luhn, sum_product_with_weightings_and_modulo, or null for no check. */
  final String checksum;
  /** mod10: {evens multiplier, odds multiplier}; weighted sum: the weightings. */
  final int[] weights;
  /** Weighted sum: {modulo1, modulo2}. */
  final int[] moduli;

  public Courier(String name, String courierCode, String trackingUrl, Regex regex,
                 DigitConverters.DigitConverter converter, String checksum, int[] weights, int[] moduli)
  {
    this.name = name;
    this.courierCode = courierCode;
    this.trackingUrl = trackingUrl;
    this.regex = regex;
    this.converter = converter;
    this.checksum = checksum;
    this.weights = weights;
    this.moduli = moduli;
  }

  /** True when the whole number fits the pattern and its check digit is right. */
  boolean recognizes(String trackingNumber)
  {
    if (regex == null)
      return false;
    Regex.Match match = regex.matchWhole(trackingNumber);
    if (!match.found())
      return false;
    if (checksum == null)
      return true;
    String serial = match.group("SerialNumber");
    String check = match.group("CheckDigit");
    if (serial == null || check == null)
      return false;
    serial = serial.replaceAll("\\s", "");
    check = check.replaceAll("\\s", "");
    if (check.isEmpty() || !Character.isDigit(check.charAt(0)))
      return false;
    List<Integer> digits = converter != null
      ? converter.convert(serial)
      : new DigitConverters.PrefixedDigitConverter().convert(serial);
    Integer expected = checkDigit(digits);
    return expected != null && expected == Integer.parseInt(check);
  }

  private Integer checkDigit(List<Integer> digits)
  {
    int total = 0;
    switch (checksum) {
      case "mod10":
        for (int i = 0; i < digits.size(); i++) {
          int multiplier = (i % 2 == 0) ? weight(0) : weight(1);
          total += digits.get(i) * multiplier;
        }
        return (10 - total % 10) % 10;
      case "mod7":
        long value = 0;
        for (int d : digits)
          value = (value * 10 + d) % 7;
        return (int) value;
      case "s10": {
        int[] s10 = {8, 6, 4, 2, 3, 5, 9, 7};
        if (digits.size() != s10.length)
          return null;
        for (int i = 0; i < s10.length; i++)
          total += digits.get(i) * s10[i];
        int remainder = total % 11;
        return remainder == 1 ? 0 : remainder == 0 ? 5 : 11 - remainder;
      }
      case "luhn":
        for (int i = 0; i < digits.size(); i++) {
          int d = digits.get(digits.size() - 1 - i);
          if (i % 2 == 0) {
            d *= 2;
            if (d > 9)
              d -= 9;
          }
          total += d;
        }
        return (10 - total % 10) % 10;
      case "sum_product_with_weightings_and_modulo":
        if (weights == null || moduli == null || moduli.length < 2 || digits.size() > weights.length)
          return null;
        for (int i = 0; i < digits.size(); i++)
          total += digits.get(i) * weights[i];
        return total % moduli[0] % moduli[1];
      default:
        return null;
    }
  }

  private int weight(int index)
  {
    return (weights != null && weights.length > index) ? weights[index] : 1;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
