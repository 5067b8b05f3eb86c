package hu.fenravo.vorsten.communication;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.raltanix.rss.RSSFeed;
import org.raltanix.rss.RSSItem;
import org.raltanix.rss.RSSParserSPI;
import org.raltanix.rss.RSSReader;

/**
 * The params are feed URLs, and the result has one slot per URL.
 */
public class AsyncFeedHandler extends AsyncTask<String, Object, RSSFeed[]>
{
	protected RSSReader reader;
	protected IOnCompletedListener listener;
	protected boolean exception;
	
	public AsyncFeedHandler() 
	{
		reader = new RSSReader();
	}
	
	
	/**
	 * Override from the parent.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		customPreExecute();
	}

	
	/**
	 * Attach parameters for reading.
	 */
	protected void customPreExecute() 
	{
		// Subclasses override this to change the mode set before the background run.
		reader.setProcessMode(RSSParserSPI.ProcessMode.JSON);
	}
	

	/**
	 * Loads every given feed; failed ones stay null and set the exception flag.
	 */
	@Override
	protected RSSFeed[] doInBackground(String... url) 
	{
		// After any URL fails, the flag is true and that URL's slot stays null.
		exception = false;
		RSSFeed[] result = new RSSFeed[url.length];
		for(int i = 0; i<url.length; i++) 
		{
			try 
			{
				result[i] = reader.load(url[i]);
			}
			catch (Exception ex) 
			{
				exception = true;
				Log.e("Vorsten-Utils", "Caught an exception", ex);
			}
		}
		return result;
	}
	
	
	/**
	 * Override from the parent.
	 */
	@Override
	protected void onPostExecute(RSSFeed[] result) 
	{
		super.onPostExecute(result);
		
		customPostExecute(result);
	}

	
	/**
	 * Collects the items of all feeds and passes them to the listener.
	 */
	protected void customPostExecute(RSSFeed[] result) 
	{
		if (listener != null) 
		{
			// When nothing loaded or the first feed failed, the listener gets an empty list along
			// with the flag.
			if (result == null || result.length == 0 || result[0] == null) 
			{
				listener.onCompleted(new ArrayList<RSSItem>(), exception);
			}
			else 
			{
				ArrayList<RSSItem> arrayList = new ArrayList<RSSItem>();
				for (int i=0; i<result.length; i++) 
				{
					// Items are kept in feed order, then item order; a failed feed adds none.
					if (result[i] != null)
						arrayList.addAll(result[i].getItems());
				}
				listener.onCompleted(arrayList, exception);
			}
		}
	}
	
	
	public IOnCompletedListener getListener() {
		return listener;
	}

	
	public void setListener(IOnCompletedListener listener) {
		this.listener = listener;
	}


	public interface IOnCompletedListener
	{
		void onCompleted(List<RSSItem> list, boolean exception);
	}
}
