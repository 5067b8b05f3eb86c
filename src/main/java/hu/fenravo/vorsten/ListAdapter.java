/*
 * Shared base for the feed list adapters. Subclasses supply the items through getData and draw the
 * rows. This class handles the optional refresh row, sleep mode, and image and ad loading. Row
 * positions count the refresh row, so subclasses map them with getRealPosition before reading
 * getData.
 */
package hu.fenravo.vorsten;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hu.fenravo.vorsten.communication.advert.AdLoader;
import hu.fenravo.vorsten.communication.advert.mocean.MastaAd;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.raltanix.rss.RSSItem;

/**
 * Base of the feed lists. While a pull-to-refresh runs, row 0 is the refresh row and the items
 * follow it; in sleep mode the list shows no rows.
 */
public abstract class ListAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_REFRESH = 1;

	protected LayoutInflater inflater;
	protected Date lastRefresh;

	private boolean showRefreshView;
	private boolean sleepMode;
	/**
	 * Each adapter owns its own AdLoader, created for MastaAd.
	 */
	private final AdLoader adLoader = new AdLoader(MastaAd.class);
	/**
	 * The placeholder shows while an image loads, for an empty URL and after a failure; caching
	 * comes from the shared builder.
	 */
	private final DisplayImageOptions imageOptions = StaticContextApplication.getDisplayImageOptionsBuilder()
			.showImageOnLoading(R.drawable.image_placeholder)
			.showImageForEmptyUri(R.drawable.image_placeholder)
			.showImageOnFail(R.drawable.image_placeholder)
			.build();

	public ListAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	/**
	 * Notifies the list, so the row count and row 0 change at once.
	 */
	public void showRefreshView(boolean show) {
		showRefreshView = show;
		notifyDataSetChanged();
	}

	public boolean isShowRefreshView() {
		return showRefreshView;
	}

	public boolean isSleepMode() {
		return sleepMode;
	}

	/**
	 * Unlike showRefreshView this does not notify the list; the count of 0 shows only after the
	 * next notifyDataSetChanged.
	 */
	public void setSleepMode(boolean sleepMode) {
		this.sleepMode = sleepMode;
	}

	/**
	 * Reuses convertView when the list passes one of the refresh type, and shows the given date as
	 * a short time.
	 */
	protected View getRefreshView(View convertView, LayoutInflater inflater, Date date) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_refresh, null, false);
		}
		TextView time = (TextView) convertView.findViewById(R.id.refreshTime);
		time.setText(convertView.getContext().getString(R.string.refreshing,
				DateFormat.getTimeInstance(DateFormat.SHORT).format(date)));
		return convertView;
	}

	/**
	 * The index into getData() of a list row.
	 */
	protected int getRealPosition(int position) {
		// Example: while refreshing, row 1 maps to index 0; row 0 would give -1, so it must never
		// reach getItem.
		return showRefreshView ? position - 1 : position;
	}

	@Override
	public int getCount() {
		// Example: 6 items while refreshing gives 7 rows; sleep mode always gives 0.
		return sleepMode ? 0 : getData().size() + (showRefreshView ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return getData().get(getRealPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift by one when the refresh row appears.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both types getItemViewType returns, so the list recycles refresh views and
		// item views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return showRefreshView && position == 0 ? TYPE_REFRESH : TYPE_ITEM;
	}

	protected void loadImageToView(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
	}

	protected void loadAdToView(LinearLayout root, String adTag) {
		adLoader.loadAdvertisement(adTag, root);
	}

	protected abstract ArrayList<RSSItem> getData();

	protected abstract int getAdPosition1();

	protected abstract int getAdPosition2();
}
