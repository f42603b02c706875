/*
 * String helpers for splitting separated lines, changing the case of a first letter, taking the
 * text between delimiters and cutting around a marker. Every csvLineToList overload ends in the
 * four-argument form, with defaults of a comma separator, no trimming and empty parts dropped.
 */
package com.alrito.namamobile.complex;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

  public static List<String> csvLineToList(String line)
  {
    return csvLineToList(",", line);
  }

  public static List<String> csvLineToListWithEmpty(String line)
  {
    return csvLineToList(",", line, false, true);
  }

  public static List<String> csvLineToList(String separator, String line)
  {
    return csvLineToList(separator, line, false);
  }

  public static List<String> csvLineToList(String separator, String line, boolean trim)
  {
    return csvLineToList(separator, line, trim, false);
  }

  /**
   * separator is a regular expression, so characters such as | or . must be quoted. Trimming
   * happens before the empty check, so with trim "a, ,b" gives [a, b]. With allowEmpties "a,,b,"
   * gives [a, , b], because String.split already drops trailing empty parts.
   */
  public static List<String> csvLineToList(String separator, String line, boolean trim, boolean allowEmpties)
  {
    String[] parts = (line == null ? "" : line).split(separator);
    List<String> result = new ArrayList<String>(parts.length);
    for (String part : parts) {
      part = trim ? part.trim() : part;
      if (allowEmpties || (part != null && !part.isEmpty()))
        result.add(part);
    }
    return result;
  }

  public static String firstLetterLower(String str) {
    return str.substring(0, 1).toLowerCase() + str.substring(1);
  }

  /**
   * str needs at least one character; an empty string makes substring throw.
   */
  public static String firstLetterUpper(String str) {
    return str.substring(0, 1).toUpperCase() + str.substring(1);
  }

  /**
   * Passes a fixed marker as the only thing that raises the nesting count; a second prnth1 does
   * not, so "f(a(b)c)" with "(" and ")" gives "a(b".
   */
  public static String getInnerString(String str, String prnth1, String prnth2) {
    return getInnerString(str, prnth1, prnth2, "####null#####");
  }

  /**
   * Returns the text between the first prnth1 and its matching prnth2, or the rest of str when
   * there is no matching prnth2. Each nn met on the way raises a count that one later prnth2
   * cancels.
   */
  private static String getInnerString(String str, String prnth1, String prnth2, String nn) {
    if (ObjectChecker.isEmptyOrNull(str))
      return null;
    int ix = str.indexOf(prnth1);
    if (ix < 0)
      return null;
    ix = ix + prnth1.length();
    int count = 0;
    for (int ii = ix; ii < str.length(); ii++) {
      if (str.substring(ii).startsWith(nn))
        count++;
      else if (str.substring(ii).startsWith(prnth2)) {
        if (count == 0)
          return str.substring(ix, ii);
        else
          count--;
      }
    }
    return str.substring(ix);
  }

  /**
   * An empty prefix gives "", and a prefix that is not found gives str unchanged.
   */
  public static String substringBefore(String str, String prfx) {
    if (!ObjectChecker.isEmptyOrNull(str) && prfx != null) {
      if (prfx.length() == 0) {
        return "";
      } else {
        int ix = str.indexOf(prfx);
        if (ix == -1) {
          return str;
        } else {
          return str.substring(0, ix);
        }
      }
    } else {
      return str;
    }
  }

  /**
   * Unlike substringBefore, a prefix that is not found gives "" rather than str; "key=val" with
   * "=" gives "val".
   */
  public static String substringAfter(String str, String prfx) {
    if (!ObjectChecker.isEmptyOrNull(str) && prfx != null) {
      if (prfx.length() == 0) {
        return "";
      } else {
        int ix = str.indexOf(prfx);
        if (ix == -1) {
          return "";
        } else {
          return str.substring(ix + prfx.length());
        }
      }
    } else {
      return str;
    }
  }

}
