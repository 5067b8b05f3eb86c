/*
 * Builds an RSSFeed from a JSON string whose top-level "channel" object holds "items" as an array
 * or a single object. parse walks the items and hands each one to processObject. processObject
 * creates an RSSItem sized by the config's averages and copies categories, images, text fields,
 * date, link, guid and enclosure URL into it. The optString helper turns missing, empty and "null"
 * values into the empty string.
 */
package org.raltanix.rss;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RSSJSONHandler {

  private final RSSConfig config;

  /**
   * Constructor setting the configuration of the parser
   */
  RSSJSONHandler(RSSConfig config) {
    this.config = config;
  }

  /**
   * Parsing a string based RSS JSON feed
   * 
   * @param buffer
   *          the rss json feed as a string
   * @return RSSFeed the parsed RSS feed
   */
  public RSSFeed parse(final String buffer) throws Exception {
    RSSFeed rssFeed = new RSSFeed();
    JSONObject base = new JSONObject(buffer);
    // getJSONObject throws a JSONException when "channel" is missing or is not an object, so such
    // input fails the whole parse instead of giving an empty feed.
    JSONObject channel = base.getJSONObject("channel");

    JSONArray baseArray = channel.optJSONArray("items");

    // A lone "items" object yields a feed with one item, and no items a feed with none.
    if (baseArray == null) {
      JSONObject baseObject = channel.optJSONObject("items");
      if (baseObject != null) {
        RSSItem rssItem = processObject(baseObject);
        rssFeed.addItem(rssItem);
      }
    } else {
      for (int i = 0; i < baseArray.length(); i++) {
        JSONObject jsonItem = baseArray.optJSONObject(i);
        RSSItem rssItem = processObject(jsonItem);
        rssFeed.addItem(rssItem);
      }
    }
    return rssFeed;
  }

  private RSSItem processObject(final JSONObject jsonItem) {
    final RSSItem rssItem =
        new RSSItem(config.categoryAvg, config.imageAvg, config.thumbnailAvg);

    // optJSONArray returns null when the key is absent or its value is not an array, so a category
    // given as a single string is not picked up here.
    JSONArray categoryArray = jsonItem.optJSONArray("category");
    if (categoryArray != null) {
      for (int j = 0; j < categoryArray.length(); j++) {
        rssItem.addCategory(categoryArray.optString(j));
      }
    }

    JSONArray imageArray = jsonItem.optJSONArray("image");
    if (imageArray != null) {
      for (int j = 0; j < imageArray.length(); j++) {
        rssItem.addImage(imageArray.optString(j));
      }
    }

    // Images can come both as a top-level "image" array and nested under "images"."image". Both
    // sources are appended to the same list, top-level ones first.
    JSONObject imagesObject = jsonItem.optJSONObject("images");
    if (imagesObject != null) {
      JSONArray imagesArray = imagesObject.optJSONArray("image");
      if (imagesArray != null) {
        for (int j = 0; j < imagesArray.length(); j++) {
          rssItem.addImage(imagesArray.optString(j));
        }
      }
    }

    rssItem.setDescription(optString(jsonItem, "description"));

    final String pubDate = optString(jsonItem, "pubDate");
    if (pubDate != null) {
      final Date date = Dates.parseRfc822(pubDate);
      rssItem.setPubdate(date);
    }
    rssItem.setTitle(optString(jsonItem, "title"));
    rssItem.setCommentRss(optString(jsonItem, "wfw:commentRss"));
    final String link = optString(jsonItem, "link");
    if (link != null) {
      final Uri uri = Uri.parse(link);
      rssItem.setLink(uri);
    }
    rssItem.setContent(optString(jsonItem, "content:encoded"));
    rssItem.setId(optString(jsonItem, "guid"));
    final JSONObject enclosure = jsonItem.optJSONObject("enclosure");
    if (enclosure != null) {
      rssItem.setEnclosure(optString(enclosure, "url"));
    }
    return rssItem;
  }

  private String optString(final JSONObject jsonItem, final String key) {
    // JSONObject.optString gives "" for a missing key. The check also maps a literal "null" in any
    // case to "", so this helper returns "" and never null.
    String content = jsonItem.optString(key);
    if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
      content = "";
    }
    return content;
  }
}
