/*
 * Holds the feed URL constants. BlogsListActivity passes BLOGS to AsyncFeedHandler to load the
 * blog list.
 */
package hu.fenravo.vorsten.communication;

public class Feed 
{
	public static final String LATEST_ISSUE = "http://feeds.example/api/1/app/android/1.0/laatse-editie-android";
	public static final String NEWS = "http://feeds.example/api/1/app/android/1.0/nieuws-android";
	public static final String MAIL_EN_WIN = "";
	public static final String BLOGS = "http://feeds.example/api/1/app/android/1.0/blogs-android";
}
