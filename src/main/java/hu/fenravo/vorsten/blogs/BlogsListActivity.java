/*
 * Shows the blog feed as a list. A load starts when the screen first resumes with no items, or on
 * a click or refresh; it runs through an AsyncFeedHandler and comes back through onCompleted,
 * which fills the adapter or shows an error screen. The items live in the adapter's shared static
 * list, which onDestroy clears. On pause the scroll position is saved and the adapter is put in
 * sleep mode, and on resume the position is restored.
 */
package hu.fenravo.vorsten.blogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import hu.fenravo.vorsten.BaseListActivity;
import hu.fenravo.vorsten.ListAdapter;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.Utils;
import hu.fenravo.vorsten.communication.AsyncFeedHandler;
import hu.fenravo.vorsten.communication.Feed;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.details.DetailsActivity;

import java.util.List;

import org.raltanix.rss.RSSItem;

public class BlogsListActivity extends BaseListActivity implements View.OnClickListener, AsyncFeedHandler.IOnCompletedListener {

	private AsyncFeedHandler handler;
	private BlogsListAdapter adapter;
	/**
	 * Counts failed loads since the last success; it is only ever 0 or 1, and onCompleted uses it
	 * to allow one automatic retry.
	 */
	private int tryCount;
	
	/**
	 * Lifecycle override.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.list);
		adapter = new BlogsListAdapter(this);
		setListAdapter(adapter);
		// The scroll state is reset to idle before this activity is attached as the scroll
		// listener, so the list starts in a known state.
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		getListView().setOnScrollListener(this);
	}
	
	
	/**
	 * Lifecycle override.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TagManager.tagPageVisit(Tags.BLOGS);
		// A load starts only on the first resume. After a pause that was not the end of the
		// activity, sleep mode is on, so even an empty list takes the else branch and is just
		// woken up.
		if (adapter.isEmpty() && !adapter.isSleepMode()) {
			showProgressDialog();
			startReading();
		}
		else {
			adapter.setSleepMode(false);
			adapter.notifyDataSetChanged();
			// Positions 0 and 1 are not restored, because the list already opens at the top. For
			// example, a first visible row of 5 saved in onPause is selected again here.
			if (lastPosition > 1) {
				getListView().setSelection(lastPosition);
			}
		}
	}
	
	
	/**
	 * Lifecycle override.
	 */
	@Override
	protected void onPause() {
		hideProgressDialog();
		if (!isFinishing()) {
			lastPosition = getListView().getFirstVisiblePosition();
			adapter.setSleepMode(true);
			adapter.notifyDataSetChanged();
		}
		super.onPause();
	}
	
	
	/**
	 * Lifecycle override.
	 */
	@Override
	protected void onDestroy() 
	{
		adapter.clear();
		super.onDestroy();
	}
	
	
	/**
	 * Starts reading process.
	 */
	@Override
	protected void startReading() 
	{
		// A new task is created for each read, because an AsyncTask instance can be executed only
		// once.
		handler = new AsyncFeedHandler();
		handler.setListener(this);
		handler.execute(Feed.BLOGS);
	}
	
	
	/**
	 * Override from parent
	 */
	@Override
	protected void refreshContent() 
	{
		TagManager.tagEvent(Tags.BLOGS, "pull", "refresh", 0L);
		
		if (handler != null) 
		{
			// The load in progress is cancelled first, so its onPostExecute and this listener are
			// not called after the refresh.
			handler.cancel(true);
			handler = null;
		}
		super.refreshContent();
	}
	
	
	/**
	 * Override from parent
	 */
	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}
	/**
	 * UI callback.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		RSSItem item = (RSSItem) adapter.getItem(position);
		// The item is stored in the shared pool under its link, so the details screen can find it.
		Utils.blogsPool.put(item.getLink().toString(), item);
		if (mainActivity != null) 
		{
			String token = DetailsActivity.class.getName() + "://" + item.getTitle();
			mainActivity.loadDetails(item, DetailsActivity.TYPE_BLOGS, position, token, tabIndex);
		}
		else 
		{
			// With no main activity to host the details, a separate DetailsActivity is started
			// with only the position and the blog type.
			Intent detailIntent = new Intent(getApplicationContext(), DetailsActivity.class);
			detailIntent.putExtra(DetailsActivity.EXTRA_POSITION_INT, position);
			detailIntent.putExtra(DetailsActivity.EXTRA_TYPE_INT, DetailsActivity.TYPE_BLOGS);
			startActivity(detailIntent);
		}
	}
	
	
	/**
	 * Override from parent.
	 */
	@Override
	protected void loadMore() 
	{
		//do nothing		
	}
	
	
	//click listener
	/**
	 * UI callback.
	 */
	@Override
	public void onClick(View v) 
	{
		showProgressDialog();
		startReading();
		
	}

	
	/**
	 * Interface callback.
	 */
	@Override
	public void onCompleted(List<RSSItem> list, boolean exception) 
	{
		loadingCompleted();
		// A failure retries once; a second failure shows the internet error. A load that succeeds
		// allows the retry again.
		if (exception && tryCount == 0) {
			tryCount++;
			startReading();
		}
		else if (exception) {
			showErrorScreen(ERROR_TYPE.INTERNET_ERROR);
		}
		else {
			tryCount = 0;
			adapter.addAll(list);
			if (adapter.isEmpty()) {
				showErrorScreen(ERROR_TYPE.DATA_ERROR);
			}
			else {
				hideErrorScreen();
				getListView().setSelection(0);
			}
		}
		// This also runs on the retry path, so no progress dialog is shown while the second
		// attempt is running.
		hideProgressDialog();
	}
}
