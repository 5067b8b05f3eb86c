/*
 * Lists news items. startReading runs a NewsAsyncFeedHandler, and its onCompleted callback copies
 * NewsAsyncFeedHandler.ALL_NEWS into the adapter. A failed load is retried once automatically
 * before the internet error screen appears. On pause the adapter goes into sleep mode and the
 * first visible row is saved, so resuming restores that position instead of downloading again.
 * Clicking a row hands the item to the main activity if one is attached, and otherwise starts
 * DetailsActivity.
 */
package hu.fenravo.vorsten.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hu.fenravo.vorsten.BaseListActivity;
import hu.fenravo.vorsten.ListAdapter;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.Utils;
import hu.fenravo.vorsten.communication.NewsAsyncFeedHandler;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.details.DetailsActivity;

import org.raltanix.rss.RSSItem;

public class NewsListActivity extends BaseListActivity implements View.OnClickListener, NewsAsyncFeedHandler.IOnNewsCompletedListener {
	/**
	 * Adapter: responsible for generating the list on the screen.
	 */
	private NewsListAdapter adapter;

	/**
	 * The content handler
	 */
	private NewsAsyncFeedHandler handler;

	/**
	 * Counts automatic retries. At 0, the next error triggers one more read, and a successful load
	 * resets it to 0.
	 */
	private int tryCount;
	
	/* 
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
        adapter = new NewsListAdapter(this);        
		setListAdapter(adapter); 
		
		scrollState = SCROLL_STATE_IDLE;
		this.getListView().setOnScrollListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        TagManager.tagPageVisit(Tags.HOME);
        
		// Downloads only when the adapter is empty and not sleeping. Otherwise the existing rows
		// are reused and the saved position is restored.
		if(adapter.isEmpty() && !adapter.isSleepMode()) {
			showProgressDialog();
			startReading();
		} else {
			adapter.setSleepMode(false);
			adapter.notifyDataSetChanged();
			//lastPosition contains a real position number and not the position that user see on the screen
			if(lastPosition > 1) 
				getListView().setSelection(lastPosition);
		}			
    }

    @Override
    protected void onPause() {
    	hideProgressDialog();
    	if(!isFinishing()) {
	    	//First save the current visible position
	    	//If the user changed the device orientation
	    	//the onPause was called but the onDestroy wasn't 
	    	//so we need to save the first visible item and reselect it
	    	lastPosition = getListView().getFirstVisiblePosition();
	    	adapter.setSleepMode(true);
	    	adapter.notifyDataSetChanged();
	    }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	// Empties NewsListAdapter.NEWS, a static list shared by every adapter instance.
    	adapter.clear();    	
		super.onDestroy();
	}
    
    /**
	 * Getting the content of the feed asynchronously.
	 */
	@Override
	protected void startReading() {	
		// A new handler is needed for each read because an AsyncTask runs only once. The field
		// keeps the latest handler so refreshContent can cancel it.
		handler = new NewsAsyncFeedHandler();
		handler.setNewsListener(this);
		handler.execute("http://feeds.example/api/1/vorsten/android/1.0/nieuws-android");
	}

    @Override
    protected void refreshContent() {
    	TagManager.tagEvent(Tags.HOME, "pull", "refresh", 0L);
    	// Cancels an in-flight read before the base class refresh starts over.
    	if (handler != null) {
    		handler.cancel(true);
    		handler = null;
    	}
    	super.refreshContent();
    }
    
	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}
    
	/**
	 * Invoked when any content was chosen in the list view.	 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		RSSItem item = (RSSItem)adapter.getItem(position);
        // Stores the item in Utils.newsPool keyed by its link text.
        Utils.newsPool.put(item.getLink().toString(), item);
		if (mainActivity != null) {
			String tag = DetailsActivity.class.getName() + "://" + item.getTitle();
			mainActivity.loadDetails(item, DetailsActivity.TYPE_ARTICLE, position, tag, tabIndex);
		}
		else {
			Intent detailIntent = new Intent(getApplicationContext(), DetailsActivity.class);
			detailIntent.putExtra(DetailsActivity.EXTRA_POSITION_INT, position);
			detailIntent.putExtra(DetailsActivity.EXTRA_TYPE_INT, DetailsActivity.TYPE_ARTICLE);
			startActivity(detailIntent);
		}
	}

	public void onClick(View v) {
		//'Try it again' button
		showProgressDialog();
		startReading();
    }
	
	public void onCompleted(boolean error) {
		loadingCompleted();
		// Trace: a first error with tryCount 0 sets it to 1 and reads again. A second error shows
		// the internet error screen, and tryCount stays 1 until a success resets it, so the retry
		// button then gets no automatic retry.
		if (error && tryCount == 0) { //one more try
			tryCount++;
			startReading();
		} else if (error){
			showErrorScreen(ERROR_TYPE.INTERNET_ERROR);
		} else {
			tryCount = 0;
			load();
			
			if(adapter.isEmpty()) {
				showErrorScreen(ERROR_TYPE.DATA_ERROR);
			} else {
				hideErrorScreen();
				// Scrolls back to the top after fresh data replaces the list.
				getListView().setSelection(0);
			}
		}
		hideProgressDialog();
	}
	
	/**
	 * addAll replaces the adapter contents rather than appending, so each load shows only the
	 * latest feed.
	 */
	protected void load() {
		adapter.addAll(NewsAsyncFeedHandler.ALL_NEWS);
	}

	@Override
	protected void loadMore() {
		//No more
	}	
}
