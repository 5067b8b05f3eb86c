/*
 * Date parsing for feed fields.
 */
package org.raltanix.rss;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Dates {
  private Dates() {}

  /**
   * Parses an RFC 822 date such as "Tue, 15 Dec 2026 09:30:00 +0100". Empty or unparsable text
   * gives null.
   */
  static Date parseRfc822(String date) {
    try {
      // A new format on each call, since SimpleDateFormat is not thread-safe; Locale.US lets
      // English day and month names parse under any device locale.
      return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
    } catch (ParseException e) {
      return null;
    }
  }
}
