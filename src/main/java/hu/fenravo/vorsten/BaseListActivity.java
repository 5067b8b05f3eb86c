/*
 * Base for list tab screens hosted by a LaunchActivity, adding pull-to-refresh and paging counters
 * to the same error-screen scheme. A downward drag of more than 200 pixels while the list is at
 * its top shows the adapter's refresh view and calls refreshContent, which rereads through the
 * subclass's startReading; the subclass then calls loadingCompleted to hide that view. The error
 * screen hides the list, records a tag for the error kind, and wires the retry button to
 * startReading; onPause and onResume hide and restore it while errorType stays set.
 */
package hu.fenravo.vorsten;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.entities.IRefererToMainActivity;

public abstract class BaseListActivity extends ListActivity implements
		AbsListView.OnScrollListener, IRefererToMainActivity, View.OnTouchListener {

	/**
	 * Page size: onCreate, through loadMoreInitialization, starts maxRSSItems at this value and
	 * loadMore at 1.
	 */
	protected static final int LOAD_MORE_NUMBER = 20;
	protected int lastitem = -1;
	protected int tabIndex;
	protected int scrollState;
	protected int loadMore;
	protected int maxRSSItems;
	protected float moveDown;

	protected int lastPosition;
	protected LaunchActivity mainActivity;
	private ProgressDialog pdialog;
	protected ERROR_TYPE errorType;
	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		pdialog = new ProgressDialog(this);
		pdialog.setTitle("");
		pdialog.setMessage(getString(R.string.pdLoading));
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(false);
		loadMoreInitialization();

	}
	
	protected void showProgressDialog() {
		pdialog.show();
	}
	
	protected void hideProgressDialog() {
		pdialog.dismiss();
	}

	protected abstract ListAdapter getAdapter();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		this.getListView().setOnTouchListener(this);
		this.getListView().setVisibility(View.VISIBLE);
		if (errorType != null)
			showErrorScreen(errorType);
	}
	
	@Override
	protected void onPause() {

		// The list is hidden on a pause that is not a finish; onResume makes it visible again.
		if (!isFinishing())
			this.getListView().setVisibility(View.GONE);
		if (errorType != null)
			hideErrorScreen(true);
		super.onPause();
	}

	protected void refreshContent() {

		startReading();
	}

	protected abstract void loadMore();

	protected abstract void startReading();

	@Override
	public void onScroll(final AbsListView parent, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(final AbsListView parent,
			final int scrollState) {

		this.scrollState = scrollState;

	}

	@Override
	public void setMainActivity(final Activity mainActivity, final int tabIndex) {
		if (this.mainActivity == null)
			this.mainActivity = (LaunchActivity) mainActivity;
		this.tabIndex = tabIndex;
	}

	@Override
	public Activity getMainActivity() {

		return this.mainActivity;
	}

	protected void showErrorScreen(ERROR_TYPE errorType) {
		
		this.errorType = errorType;
		
		TextView textView = (TextView) mainActivity.findViewById(R.id.errorText);
		Button button = (Button) this.findViewById(R.id.tryAgain);
		Font.setFont(textView, Font.HELV_NEUE_BLACK);

		// Any type other than DATA_ERROR, INTERNET_ERROR included, gets the internet texts and
		// tag.
		if (errorType == ERROR_TYPE.DATA_ERROR) {
			TagManager.tagPageVisit(Tags.DATA_ERROR);
			textView.setText(R.string.errorTextData);
			button.setText(R.string.buttonTryAgainData);
		}
		else {
			TagManager.tagPageVisit(Tags.INTERNET_ERROR);
			textView.setText(R.string.errorTextInternet);
			button.setText(R.string.buttonTryAgainInternet);
		}
		
		this.getListView().setVisibility(View.GONE);
		this.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		mainActivity.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		

		this.findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startReading();
			}
		});
		this.findViewById(R.id.tryAgain).setOnTouchListener(Utils.touchListener);
		
	}
	
	protected void hideErrorScreen(boolean temporary) {
		// Only a full hide brings the list back; after a temporary hide from onPause the list
		// stays hidden until onResume shows it.
		if (!temporary) {
			errorType = null;
			this.getListView().setVisibility(View.VISIBLE);
		}
		mainActivity.findViewById(R.id.error_layout).setVisibility(View.GONE);
		this.findViewById(R.id.error_layout).setVisibility(View.GONE);
		this.findViewById(R.id.tryAgain).setOnClickListener(null);
		this.findViewById(R.id.tryAgain).setOnTouchListener(null);
	}

	protected void hideErrorScreen() {
		hideErrorScreen(false);
	}
	
	protected void loadMoreInitialization() {
		maxRSSItems = LOAD_MORE_NUMBER;
		loadMore = 1;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			moveDown = event.getY();			
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Once the list has scrolled off its first item the start point is dropped, so a
			// refresh needs a new touch that begins at the top.
			if (this.getListView().getFirstVisiblePosition() == 0) {
				// moveDown is reset to 0 on firing so the same drag cannot trigger twice, and 0
				// also means no valid start. Example: down at y=150 and a move to y=360 gives 210
				// > 200 and refreshes; a move to y=300 gives 150 and does nothing.
				if ((event.getY() - moveDown) > 200 && moveDown != 0) {
					moveDown = 0;
					getAdapter().showRefreshView(true);
					refreshContent();
				}
			}
			else
				moveDown = 0;
		}
		else {
			moveDown = 0;
		}
		// Returning false lets the list still handle the touch and scroll as usual.
		return false;
	}

	protected void loadingCompleted() {
		getAdapter().showRefreshView(false);
	}
	
	public enum ERROR_TYPE {DATA_ERROR, INTERNET_ERROR};
	
}
