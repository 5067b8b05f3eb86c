/*
 * Shows the newest magazine issue. onResume shows the shared progress dialog and starts an
 * AsyncFeedHandler download, and onCompleted takes the first RSS item, sets its title and renders
 * its content in a freshly inflated WebView. That WebView is added to contentLayout only after its
 * page finishes loading. The item field marks whether content is shown: onStop clears it, and
 * setIntent reloads only while it is null.
 */
package hu.fenravo.vorsten.issues;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.fenravo.vorsten.BaseActivity;
import hu.fenravo.vorsten.BaseListActivity;
import hu.fenravo.vorsten.Font;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.Utils;
import hu.fenravo.vorsten.communication.AsyncFeedHandler;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;

import java.util.List;

import org.raltanix.rss.RSSItem;

public class LatestIssuesActivity extends BaseActivity implements View.OnClickListener, AsyncFeedHandler.IOnCompletedListener {
	/**
	 * The container of the title.
	 */
	private TextView title;

	/**
	 * The container of the text.
	 */
	private LinearLayout contentLayout;

	/**
	 * The currently shown feed item
	 */
	private RSSItem item;
	/**
	 * The %s placeholder receives the item's HTML body. The relative font URL resolves against the
	 * asset base URL passed to loadDataWithBaseURL.
	 */
	private final static String HTML_TEMPLATE = "<html><head><style type='text/css'>img" +
			" {width: 240px; height: auto;" +
			" padding-bottom:20px; padding-left:20px; padding-right:20px; }" +
			" @font-face { font-family: 'myface'; src: url('fonts/HelveticaNeue-LightItalic.ttf'); }" +
			" body { font-family: 'myface', serif; background-color: #F58220; color: white; font-size: 16px; }" +
			" a {color:white; text-decoration:none;}</style></head><body>%s</body></html>";
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issues);

		//The title and Content
		title = (TextView)findViewById(R.id.title);
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);

		//Link button
		Button linkButton = (Button)findViewById(R.id.linkButton);
		linkButton.setOnTouchListener(Utils.touchListener);
		linkButton.setOnClickListener(this);

		//Set fonts
		Font.setFont(title, Font.NEW_BASKERV_ROMAN);
		Font.setFont(linkButton, Font.HELV_NEUE_ROMAN);
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		TagManager.tagPageVisit(Tags.MAGAZINE);
		
		// Guarded so that resuming while the dialog is still up does not show it again.
		// startReading repeats the same check.
		if(!pdialog.isShowing())
			pdialog.show();		
        
		startReading();
	}
	
	@Override
	protected void attachShareButton() {
	    //doesn't need to attach to the share button
	}
	
	public void onClick(View v) {
		//Link Button
		TagManager.tagEvent(Tags.MAGAZINE, "clickout", "tijdschriftnl", 0L);
		Intent browserIntent = 
			new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tijdschrift365.nl/Titel/Vorsten"));
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(browserIntent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pdialog.hide();
	}
    
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		
		// Reloads only when nothing is loaded yet. A new intent after onStop, which nulls item,
		// starts a fresh download, while a loaded screen stays as it is.
		if(item == null)
			startReading();
	}
	
	@Override
	protected void onStop() {
		// Clearing item here makes the next setIntent call start a new read.
		item = null;
		super.onStop();
	}
	
	@Override
	protected void startReading() {
		if (!pdialog.isShowing())
			pdialog.show();
		
		AsyncFeedHandler handler = new AsyncFeedHandler();
		handler.setListener(this);
		handler.execute("http://feeds.example/api/1/vorsten/android/1.0/laatse-editie-android");
	}

	/**
	 * Called by AsyncFeedHandler with the parsed items. An error wins over any data, and a null or
	 * empty list without an error shows the data error screen.
	 */
	public void onCompleted(List<RSSItem> data, boolean errorOccured) {		
		if (errorOccured) {
			showErrorScreen(BaseListActivity.ERROR_TYPE.INTERNET_ERROR);
		} else if(data != null && data.size() > 0) {
			hideErrorScreen();
			
			// Only the first feed item is displayed.
			item = data.get(0);
			title.setText(item.getTitle());
			
			//clean the container from the old data
			if (contentLayout.getChildCount() > 0) {
				contentLayout.removeAllViews();
			}
			
			WebView contentView = 
				(WebView) getLayoutInflater().inflate(R.layout.issues_webview, null);
			contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			contentView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView v, String url) {					
					// onPageFinished can fire more than once for one WebView. The parent check
					// keeps it from being added a second time, since adding a view that already
					// has a parent throws.
					if (v.getParent() == null)
						contentLayout.addView(v);
				}
    		});
		
			// Rewrites strong and em tags to b and i before filling the template. For example,
			// '<strong>New</strong>' becomes '<b>New</b>'.
			String html = String.format(HTML_TEMPLATE,  
                    item.getContent().replace("<strong>", "<b>").replace("</strong>", "</b>").replace("<em>", "<i>").replace("</em>", "</i>"));
			contentView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		} else { //No data, no exception!
			showErrorScreen(BaseListActivity.ERROR_TYPE.DATA_ERROR);
		}

		// Runs on every path, so the dialog closes even after an error screen is shown.
		pdialog.dismiss();
	}
}
