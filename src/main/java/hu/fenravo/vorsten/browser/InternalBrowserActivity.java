/*
 * Shows a web page in a WebView. For URLs that contain the given path, the page is downloaded on a
 * background daemon thread, and some 50px margins and paddings are rewritten to 15px. The text is
 * then passed to loadContent on the UI thread through a second runnable. All other URLs are loaded
 * straight into the WebView. startReading repeats the background download for the intent's URL.
 */
package hu.fenravo.vorsten.browser;

import android.os.Bundle;
import android.webkit.WebView;

import hu.fenravo.vorsten.BaseActivity;
import hu.fenravo.vorsten.BaseListActivity;
import hu.fenravo.vorsten.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InternalBrowserActivity extends BaseActivity {
	
	/**
	 * The intent extra key under which the URL to show is passed.
	 */
	public static final String INTENT_URL = "InternalBrowserActivity:INTENT_URL";
	
	
	/**
	 * Lifecycle override.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.internal_browser);
		String url = getIntent().getStringExtra(INTENT_URL);
		
		if (url.contains("/optiextension.dll")) {
			loadStaticContent(url);
		}
		else {
			loadDynamicContent(url);
		}		
	}
	
	
	/**
	 * Downloads and rewrites the content on a background thread.
	 */
	private void loadStaticContent(String url) {
		WebRunnable runnable = new WebRunnable(this);
		runnable.setUrl(url);
		Thread t = new Thread(runnable);
		// As a daemon, the thread does not keep the process alive, and its priority of 4 is one
		// below the normal 5.
		t.setDaemon(true);
		t.setPriority(4);
		t.start();
	}
	
	
	/**
	 * Loads the URL directly in the web view.
	 */
	private void loadDynamicContent(String url) {
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl(url);
	}
	
	
	/**
	 * Receives a static content from the WEB.
	 */
	public void loadContent(String content) {
		// A null content means the download failed, so the internet error screen is shown.
		if (content == null) {
			showErrorScreen(BaseListActivity.ERROR_TYPE.INTERNET_ERROR);
			return;
		}
		// The error screen is hidden only if one was shown.
		if (errorType != null)
			hideErrorScreen();
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	
	private static class WebRunnable implements Runnable {
		
		private InternalBrowserActivity mActivity;
		private String mUrl;
		
		
		public WebRunnable(InternalBrowserActivity activity) {
			mActivity = activity;
		}


		public void setUrl(String url) {
			this.mUrl = url;
		}
		
		
		/**
		 * Loads and processes the content.
		 */
		@Override
		public void run() {
			String content = null;
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(new HttpGet(mUrl));		
				BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					// The body is read in 16384-byte chunks until read returns -1. If a read
					// fails, the error is logged and whatever was read so far is still used.
					int size = 16384;
					byte[] bytes = new byte[size];
					int count = bis.read(bytes, 0, bytes.length);
					while (count > -1) {
						out.write(bytes, 0, count);
						bytes = new byte[size];
						count = bis.read(bytes, 0, bytes.length);
					}
					out.flush();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				// The bytes are decoded with the platform's default charset.
				content = new String(out.toByteArray());
				// replaceAll treats each pattern as a regular expression. Both spellings of the 0
				// 50px margin become the same 15px form.
				content = content.replaceAll("margin:0 50px;", "margin:0 15px;");
				content = content.replaceAll("margin: 0 50px;", "margin:0 15px;");
				content = content.replaceAll("margin:10px 0 5px 50px;", "margin:10px 0 5px 15px;");
				content = content.replaceAll("margin:10px 0 15px 50px;", "margin:10px 0 15px 15px;");
				content = content.replaceAll("padding:0 50px 0 40px;", "padding:0 15px 0 40px;");
				bis.close();				
				out.close();
			} catch (IOException e) {
				// content stays null, and the activity shows the internet error
			}
			// The result is handed back through runOnUiThread, because the WebView may only be
			// touched on the UI thread.
			UIRunnable uirunnable = new UIRunnable(mActivity);
			uirunnable.setContent(content);
			mActivity.runOnUiThread(uirunnable);
		}
		
	}
	
	
	private static class UIRunnable implements Runnable {

		private InternalBrowserActivity mActivity;
		private String mContent;
		
		public UIRunnable(InternalBrowserActivity activity) {
			mActivity = activity;
		}
		
		
		/**
		 * Sets the content to be loaded.
		 */
		public void setContent(String content) {
			this.mContent = content;
		}


		/**
		 * Passes the content to the activity on the UI thread.
		 */
		@Override
		public void run() {
			mActivity.loadContent(mContent);
		}
		
	}


	@Override
	protected void startReading() {
		// Downloads the intent's URL again in the background, whatever its path.
		loadStaticContent(getIntent().getStringExtra(INTENT_URL));
	}


	@Override
	protected void attachShareButton() {
		
	}
}
