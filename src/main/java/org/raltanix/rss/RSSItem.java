/*
 * A feed entry that adds the encoded content text to the fields of RSSBase; the constructor passes
 * only the category and image capacities on.
 */
package org.raltanix.rss;

/**
 * One entry of a feed. Besides the common fields it keeps the content:encoded text.
 */
public class RSSItem extends RSSBase {
  private static final long serialVersionUID = 7418612386498210741L;

  /**
   * Null until setContent is called.
   */
  private String content;

  /**
   * The capacities come from RSSConfig. Items read from JSON carry no thumbnails, so
   * thumbnailCapacity reserves nothing.
   */
  public RSSItem(byte categoryCapacity, byte imageCapacity, byte thumbnailCapacity) {
    super(categoryCapacity, imageCapacity);
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
