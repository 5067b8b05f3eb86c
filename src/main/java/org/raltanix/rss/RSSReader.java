/*
 * Fetches a feed with a plain HTTP GET, reads the whole body into a string and hands it to
 * RSSJSONHandler with the shared RSSConfig.
 */
package org.raltanix.rss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a feed over HTTP and parses it in the process mode set.
 */
public class RSSReader {
  private final RSSConfig config = new RSSConfig();
  private RSSParserSPI.ProcessMode processMode;

  public RSSReader() {}

  public void setProcessMode(RSSParserSPI.ProcessMode processMode) {
    this.processMode = processMode;
  }

  /**
   * GETs the URL; a failed connection or a status other than 200 throws. JSON is the only mode.
   */
  public RSSFeed load(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      // getResponseCode sends the request; any final status other than 200 ends in an IOException.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
      }
      return new RSSJSONHandler(config).parse(read(connection.getInputStream()));
    } finally {
      // Runs on success and on every throw, so the connection is always released.
      connection.disconnect();
    }
  }

  /**
   * Reads 8 KB at a time until the end of the stream and decodes the bytes as UTF-8, whatever
   * charset the server names; the stream is closed even when reading fails.
   */
  private static String read(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int count; (count = in.read(buffer)) != -1;) {
        out.write(buffer, 0, count);
      }
      return out.toString("UTF-8");
    } finally {
      in.close();
    }
  }
}
