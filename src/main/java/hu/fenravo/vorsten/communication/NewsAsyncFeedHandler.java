/*
 * After a load, refills the shared static ALL_NEWS list with the items of every feed that loaded
 * and sorts them. It then notifies the news listener with only the error flag, not the parent
 * listener. If the first feed failed or no feed came back, ALL_NEWS keeps its old contents. The
 * news listener must be set before the task runs.
 */
package hu.fenravo.vorsten.communication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.raltanix.rss.RSSFeed;
import org.raltanix.rss.RSSItem;

public class NewsAsyncFeedHandler extends AsyncFeedHandler
{
	public static ArrayList<RSSItem> ALL_NEWS = new ArrayList<RSSItem>();
	
	protected IOnNewsCompletedListener newsListener;
	
	
	private Comparator<RSSItem> comparator = new Comparator<RSSItem>() 
	{
		@Override
		public int compare(RSSItem lhs, RSSItem rhs) 
		{
			// Sorts newest first, because rhs is compared with lhs. An item with no date sorts
			// after every dated item, and two undated items count as equal.
			return rhs.getPubDate() == null ? (lhs.getPubDate() == null ? 0 : -1) : 
				(lhs.getPubDate() == null ? 1 : rhs.getPubDate().compareTo(lhs.getPubDate()));	
		}
	};
	
	
	/**
	 * Performs detasource updating.
	 */
	@Override
	protected void customPostExecute(RSSFeed[] result) 
	{
		if (!(result == null || result.length == 0 || result[0] == null)) 
		{
			ALL_NEWS.clear();
			for (int i=0; i<result.length; i++) 
			{
				if (result[i] != null) 
				{
					ALL_NEWS.addAll(result[i].getItems());
				}
			}
			Collections.sort(ALL_NEWS, comparator); 	
		}
		newsListener.onCompleted(exception);
	}

	
	public void setNewsListener(IOnNewsCompletedListener newsListener)
	{
		this.newsListener = newsListener;
	}
	
	
	public interface IOnNewsCompletedListener
	{
		void onCompleted(boolean exception);
	}
}
