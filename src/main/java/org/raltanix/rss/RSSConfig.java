/*
 * Holds fixed list sizes, three each, for building feed items.
 */
package org.raltanix.rss;

/**
 * Expected number of categories, images and thumbnails of an item, used as list capacities.
 */
public class RSSConfig {
  final byte categoryAvg = 3;
  final byte imageAvg = 3;
  final byte thumbnailAvg = 3;
}
