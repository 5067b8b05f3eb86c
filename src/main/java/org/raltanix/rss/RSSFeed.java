/*
 * Collects a feed's items in the order they are added; getItems returns the live list, not a copy.
 */
package org.raltanix.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one feed, in feed order.
 */
public class RSSFeed {
  private final List<RSSItem> items = new ArrayList<RSSItem>();

  void addItem(RSSItem item) {
    items.add(item);
  }

  public List<RSSItem> getItems() {
    return items;
  }
}
