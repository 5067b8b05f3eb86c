/*
 * Reads SAX attribute values by name, either as the raw string or as an int parsed by
 * Integer.parseInt, with a fallback when the attribute is absent.
 */
package org.raltanix.rss;

import org.xml.sax.Attributes;

final class RSSAttributes {
  private RSSAttributes() {}

  static String stringValue(Attributes attributes, String name) {
    return attributes.getValue(name);
  }

  static int intValue(Attributes attributes, String name, int defaultValue) {
    final String value = stringValue(attributes, name);
    return (value != null) ? Integer.parseInt(value) : defaultValue;
  }
}
