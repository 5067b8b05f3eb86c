/*
 * Renders one news or blog item as a full page: title, date, an optional header image, top and
 * bottom ad slots and the item's HTML body in a WebView. The owner must add the details layout as
 * a child, call init to find the views and create loaders and formatters, then call update with a
 * type and list position to fill them. onPause stops embedded media by pausing and resuming the
 * WebView and reloading the same HTML. The inner chrome client shows embedded full-screen video
 * over the main activity's window and hides it again when playback ends, fails or back is pressed.
 */
package hu.fenravo.vorsten.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hu.fenravo.vorsten.BaseActivity;
import hu.fenravo.vorsten.DateUtility;
import hu.fenravo.vorsten.Font;
import hu.fenravo.vorsten.LaunchActivity;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.StaticContextApplication;
import hu.fenravo.vorsten.blogs.BlogsListAdapter;
import hu.fenravo.vorsten.communication.advert.AdLoader;
import hu.fenravo.vorsten.communication.advert.mocean.MastaAd;
import hu.fenravo.vorsten.communication.tagging.Tag;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.entities.AdvertisementTags;
import hu.fenravo.vorsten.news.NewsListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.raltanix.rss.RSSItem;

public class DetailsPage extends RelativeLayout {

	private WebView mContentView;
	private TextView mTitleView;
	private TextView mDateView;
	private ImageView mImageView;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private SimpleDateFormat mDateFormatter;
	private SimpleDateFormat mDateFormatterOld;
	private Activity mActivity;

	private RSSItem mItem;
	private LinearLayout mAdvCradle;
	private LinearLayout mAdvCradleBottom;
	private AdLoader mAdvLoader;
	/**
	 * Each page has its own client, which holds that page's full-screen video state.
	 */
	private EmbedViewWebChromeClient mChromeClient = new EmbedViewWebChromeClient();

	/**
	 * The last HTML document built by update; onPause reloads it.
	 */
	private String mHtmlContent;

	public DetailsPage(Context context) {
		super(context);
	}

	public DetailsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailsPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(Activity activity){
		mActivity = activity;
		mTitleView = (TextView) findViewById(R.id.title);
		mDateView = (TextView) findViewById(R.id.date);
		mImageView = (ImageView) findViewById(R.id.image);
		mImageView.setDrawingCacheEnabled(true);
		Font.setFont(mDateView, Typeface.SANS_SERIF);
		Font.setFont(mTitleView, Font.NEW_BASKERV_ROMAN);
		mAdvCradle = (LinearLayout) findViewById(R.id.adsCradle);
		mAdvCradleBottom = (LinearLayout) findViewById(R.id.adsCradleBottom);

		mContentView = (WebView) findViewById(R.id.text);

		WebSettings webSettings = mContentView.getSettings();
		// JavaScript is on for the item body, and the chrome client set next receives full-screen
		// requests from embedded video.
		webSettings.setJavaScriptEnabled(true);

		mContentView.setWebChromeClient(mChromeClient);
		mContentView.setFocusable(false);
		mContentView.setFocusableInTouchMode(false);

		// Both formatters use a Dutch locale and are handed to DateUtility.getArticleDate, which
		// chooses between them.
		mDateFormatter = new SimpleDateFormat(getContext().getString(R.string.dateFormat), new Locale("nl", "nl_NL"));
		mDateFormatterOld = new SimpleDateFormat(getContext().getString(R.string.dateFormatOld), new Locale("nl", "nl_NL"));

		Drawable placeholder = StaticContextApplication.getStaticResources().getDrawable(R.drawable.image_placeholder_article);
		mImageLoader = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure.
		mOptions = StaticContextApplication.getDisplayImageOptionsBuilder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.build();
		// Ads for both slots are fetched through this loader on each update.
		mAdvLoader = new AdLoader(MastaAd.class);
	}

	public void update(int type, int position) {
		// Clearing the slots first keeps a repeated update from stacking a second set of ads.
		mAdvCradle.removeAllViews();
		mAdvCradleBottom.removeAllViews();
		mAdvLoader.loadAdvertisement(AdvertisementTags.KEY_NEWS_ARTICLE_TOP, mAdvCradle);
		mAdvLoader.loadAdvertisement(AdvertisementTags.KEY_NEWS_ARTICLE_BOTTOM, mAdvCradleBottom);
		// For any other type mItem is left unchanged, so on a fresh page it stays null and nothing
		// below is filled in.
		if (type == DetailsActivity.TYPE_ARTICLE) {
			mItem = NewsListAdapter.NEWS.get(position);
			Tag articleTag = new Tag();
			// Example: category "Sport" and title "Goal" give the ARTICLE prefix followed by
			// "Sport/Goal"; with no category it is the prefix plus "/Goal".
			articleTag.googleAnalytics = Tags.ARTICLE.googleAnalytics + getMainCategory() + "/" + mItem.getTitle();
			TagManager.tagPageVisit(articleTag);
		} else if (type == DetailsActivity.TYPE_BLOGS) {
			mItem = BlogsListAdapter.BLOGS.get(position);
			Tag blogTag = new Tag();
			blogTag.googleAnalytics = Tags.BLOGS.googleAnalytics + "/" + mItem.getTitle();
			TagManager.tagPageVisit(blogTag);
		}
		if (mItem != null) {
			// The image view is tagged with its URL.
			mImageView.setTag(mItem.getEnclosure());
			String imageUrl = mItem.getEnclosure();
			// An empty or null enclosure hides the image instead of showing the placeholder.
			if (!TextUtils.isEmpty(imageUrl)) {
				mImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(imageUrl, mImageView, mOptions);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			mTitleView.setText(Html.fromHtml(mItem.getTitle()));
			mDateView.setText(DateUtility.getArticleDate(mItem.getPubDate(), mDateFormatter, mDateFormatterOld));
			//If document contains an iframe insert class name to layout it
			String formattedContent = mItem.getContent()
					.replaceAll("<iframe", "<iframe class=\"youtube-player\"")
					.replaceAll("allowfullscreen>", ">")
					.replaceAll("width=\"\\d+\"", "width=\"100%\"")
					.replaceAll("height=\"\\d+\"", "")
					.replaceAll("style=\"margin: \\d+px \\d+px;\"", "style=\"margin: 20px 0px;\"")
					.replaceAll("<img ", "<img border=\"0\" border-color=\"#fff100\"");

			mContentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			// Wraps the rewritten body in a page whose CSS stretches images, iframes and body to
			// full width with automatic height. For example, an iframe with width="560"
			// height="315" leaves the rewrites with class youtube-player, width="100%" and no
			// height, so CSS sets its height. %% is the format escape for a literal percent sign.
			mHtmlContent = String.format("<html><head><style type=\"text/css\">img {width: 100%%; height: auto; margin:0px;} iframe {width: 100%%; height: auto; margin:0px;} body {width: 100%%; height: auto; margin:0px;} </style></head> <body><SPAN STYLE=\"font-size:14px;line-height:22px;\">%s</SPAN></body></html>", formattedContent);

			// Loaded with no base URL and no history URL.
			mContentView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
		}
	}

	private String getMainCategory() {
		// Returns the first category, or "" when there is no item, the list is empty or its first
		// entry is null.
		return mItem != null && !mItem.getCategoryList().isEmpty() && mItem.getCategoryList().get(0) != null
				? mItem.getCategoryList().get(0) : "";
	}

	public void scrollUp() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.scrollTo(0, 0);
	}

	/**
	 * WebView.onPause and onResume are called by reflection, and any reflection failure is ignored
	 * so the reload still runs. Reloading mHtmlContent replaces the page and drops any embedded
	 * media.
	 */
	public void onPause() {
		// Pausing and resuming the WebView through reflection stops any playing media
		try {
			Class.forName("android.webkit.WebView")
				.getMethod("onPause", (Class[]) null)
				.invoke(mContentView, (Object[]) null);
			Class.forName("android.webkit.WebView")
				.getMethod("onResume", (Class[]) null)
				.invoke(mContentView, (Object[]) null);
		} catch (ClassNotFoundException e) { }
		catch (NoSuchMethodException e) { }
		catch (InvocationTargetException e) { }
		catch (IllegalAccessException e) { }

		mContentView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/**
	 * Black full-screen backdrop that consumes every touch, so views beneath it get none while
	 * video is shown.
	 */
	private class FullscreenHolder extends FrameLayout {

		@SuppressWarnings("deprecation")
		public FullscreenHolder(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	private class EmbedViewWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, LaunchActivity.OnBackKeyListener {

		/**
		 * Saved in onShowCustomView and always notified at the end of onHideCustomView.
		 */
		private CustomViewCallback mCustomViewCallback;
		private FrameLayout fullScreenView;
		private FrameLayout mCustomViewContainer;
		private VideoView mVideoView;
		/**
		 * The activity's content view, hidden while full screen is up and shown again in
		 * onHideCustomView.
		 */
		private View oldContentView;
		private FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (fullScreenView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The client registers as the main activity's back key listener, so back closes the
			// video before anything else.
			this.mCustomViewCallback = callback;

			((LaunchActivity) ((DetailsActivity) mActivity).getMainActivity()).setOnBackKeyListener(this);

			Activity activity = ((BaseActivity) mActivity).getMainActivity();
			FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

			fullScreenView = new FullscreenHolder(mActivity);
			fullScreenView.addView(view, COVER_SCREEN_GRAVITY_CENTER);

			// The holder goes on top of the decor view and the regular content is hidden;
			// onHideCustomView reverses both.
			decor.addView(fullScreenView, COVER_SCREEN_GRAVITY_CENTER);
			oldContentView = decor.findViewById(android.R.id.content);
			oldContentView.setVisibility(View.GONE);

			// When the full-screen view is a FrameLayout whose focused child is a VideoView, that
			// video is started here and its completion and errors come back to this client, so the
			// end of playback closes full screen.
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
					mVideoView.setOnCompletionListener(this);
					mVideoView.setOnErrorListener(this);
					mVideoView.start();
				}
			}

		}

		@Override
		public void onHideCustomView() {
			// Steps run in reverse of onShowCustomView. Clearing fullScreenView lets a later show
			// request be accepted, and the callback tells the WebView the view is gone.
			if (mVideoView != null) {
				mVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mVideoView);
				mVideoView = null;
			}
			oldContentView.setVisibility(View.VISIBLE);

			Activity activity = ((BaseActivity) mActivity).getMainActivity();
			FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

			decor.removeView(fullScreenView);

			fullScreenView = null;
			((LaunchActivity) ((DetailsActivity) mActivity).getMainActivity()).setOnBackKeyListener(null);
			mCustomViewCallback.onCustomViewHidden();
		}

		@Override
		public View getVideoLoadingProgressView() {
			// A plain spinner is shown while embedded video loads.
			return new ProgressBar(getContext());
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Playback is stopped before full screen is closed.
			mp.stop();
			onHideCustomView();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			onHideCustomView();
			return true;
		}

		@Override
		public boolean onBackPressed() {
			// Back is consumed only while full screen is open; otherwise false leaves the key to
			// the caller.
			if (fullScreenView != null) {
				onHideCustomView();
				return true;
			}
			return false;
		}
	}
}
