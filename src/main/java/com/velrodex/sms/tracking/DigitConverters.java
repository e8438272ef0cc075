/*
 * Turns a tracking string into a list of integers with one entry per character. It can put a fixed
 * prefix in front of the string first, but only when the regex matches.
 */
package com.velrodex.sms.tracking;

import java.util.ArrayList;

import com.velrodex.sms.regex.Regex;

public class DigitConverters
{
  public interface DigitConverter { ArrayList<Integer> convert(String tracking); }

  // Prepends the prefix when the regex matches; digits keep their value, other characters map to (c - 3) % 10.
  static class PrefixedDigitConverter implements DigitConverter
  {
    final String prefix;
    final Regex regex;
    public PrefixedDigitConverter()
    {
      // With no regex, convert never adds the prefix and never reads the prefix field.
      this(null, null);
    }
    public PrefixedDigitConverter(Regex regex, String prefix)
    {
      this.prefix = prefix;
      this.regex = regex;
    }
    @Override
    public ArrayList<Integer> convert(String tracking)
    {
      // The capacity makes room for the tracking characters plus the prefix when a regex is set.
      ArrayList<Integer> digits = new ArrayList<Integer>(tracking.length() + 1 + ((regex == null) ? 0 : prefix.length()));
      char[] chars = ((regex != null) && regex.match(tracking).found())
        ? prefix.concat(tracking).toCharArray()
        : tracking.toCharArray();
      for (char c : chars) {
        digits.add(
          Character.isDigit(c)
          ? Character.getNumericValue(c)
          : ((c - 3) % 10));
      }
      return digits;
    }
  }

}
