/*
 * Lists the feed processing modes; JSON is the only one.
 */
package org.raltanix.rss;

/**
 * The ways a feed can be processed.
 */
public interface RSSParserSPI {
  enum ProcessMode { JSON }
}
