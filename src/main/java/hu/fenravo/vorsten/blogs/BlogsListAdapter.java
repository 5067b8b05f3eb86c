/*
 * Binds the blog items to list cells. Each cell shows an image and a title, and the category and
 * ad views are hidden. The items are kept in one static list, which addAll replaces and clear
 * empties. When a refresh row is shown, it takes position 0, and the other positions are mapped to
 * data indexes before binding.
 */
package hu.fenravo.vorsten.blogs;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.fenravo.vorsten.Font;
import hu.fenravo.vorsten.ListAdapter;
import hu.fenravo.vorsten.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.raltanix.rss.RSSItem;

public class BlogsListAdapter extends ListAdapter {
	
	/**
	 * Static, so the items outlive any single adapter or activity; BlogsListActivity clears it in
	 * onDestroy.
	 */
	public static ArrayList<RSSItem> BLOGS = new ArrayList<RSSItem>();
	
	public BlogsListAdapter(BlogsListActivity activity) 
	{
		super(activity);
	}
	
	
	/**
	 * Creates a new list cell with the category and ad views hidden.
	 */
	private View newView() 
	{
		// The cell is inflated with no parent, so its layout parameters are set later, when the
		// list adds it.
		View content = inflater.inflate(R.layout.list_cell, null, false);
		
		View category = content.findViewById(R.id.category);
		category.setVisibility(View.GONE);
		
		View advCradle = content.findViewById(R.id.advCradle);
		advCradle.setVisibility(View.GONE);

		View advDivider = content.findViewById(R.id.listAdvDivider);
		advDivider.setVisibility(View.GONE);
		return content;
	}
	

	/**
	 * Override from parent.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (isShowRefreshView() && position == 0) 
		{
            // The refresh time is stamped each time the refresh row is drawn, so it shows the
            // current time rather than the time the last load finished.
            lastRefresh = Calendar.getInstance().getTime();
			return getRefreshView(convertView, inflater, lastRefresh);
		}
		// getRealPosition turns a list position into a data index that skips the refresh row.
		return bindView(getRealPosition(position), convertView);		
	}
	
	
	/**
	 * {@link ListView} support.
	 */
	public View bindView(int position, View convertView)
	{
		if (convertView == null) 
		{
			convertView = newView();
		}
		// position is a data index here, not a list position.
		RSSItem item = BLOGS.get(position);
		
		ImageView imagePlaceHolder = (ImageView) convertView.findViewById(R.id.photo);
		String imageUrl = item.getEnclosure();
		// Items with no enclosure get the placeholder image, so a reused cell does not keep the
		// picture of an earlier item.
		if (!TextUtils.isEmpty(imageUrl)) 
		{
			loadImageToView(imagePlaceHolder, imageUrl);
		}
		else 
		{
			imagePlaceHolder.setImageResource(R.drawable.image_placeholder);
		}
		
		TextView newsBoxTitle = (TextView) convertView.findViewById(R.id.title);
		newsBoxTitle.setText(item.getTitle());
		Font.setFont(newsBoxTitle, Font.NEW_BASKERV_ROMAN);
		
		// The cell is tagged with its data index.
		convertView.setTag(Integer.valueOf(position));
		
		return convertView;
	}
	
	
	/**
	 * {@link ListView} support. 
	 */
	@Override
	public boolean isEnabled(int position) 
	{
		return true;
	}
	
	
	/**
	 * {@link ListView} support.
	 */
	@Override
	public boolean areAllItemsEnabled() 
	{
		return true;
	}
	
	
	/**
	 * Tells our base class the location of teh dataset.
	 */
	@Override
	protected ArrayList<RSSItem> getData() 
	{
		return BLOGS;
	}

	
	/**
	 * Polulate available data.
	 */
	public void addAll(List<RSSItem> data) 
	{
		// Replaces the contents rather than appending: if 10 items are held and a list of 8 is
		// passed, 8 remain.
		BLOGS.clear();
		BLOGS.addAll(data);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Clears data.
	 */
	public void clear() 
	{
		BLOGS.clear();
		notifyDataSetChanged();
	}

	
	/**
	 * Override from parent.
	 */
	@Override
	protected int getAdPosition1() {
		return 0;
	}

	
	/**
	 * Override from parent.
	 */
	@Override
	protected int getAdPosition2() {
		return 0;
	}
}
