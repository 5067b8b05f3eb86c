/*
 * Adapts the static NEWS list to list rows, each showing an image, a title and the first category.
 * It also carries two ad banners built once in the constructor. bindView places the top banner in
 * the row at data position 1 and the bottom banner at position 4, or in the last row of a short
 * list, moving a banner out of its previous row first. getView maps list positions to NEWS indexes
 * through the base class, which may reserve position 0 for a refresh row.
 */
package hu.fenravo.vorsten.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.fenravo.vorsten.Font;
import hu.fenravo.vorsten.ListAdapter;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.entities.AdvertisementTags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.raltanix.rss.RSSItem;

public class NewsListAdapter extends ListAdapter {	
	
	/**
	 * Static, so every adapter instance reads, fills and clears this same list.
	 */
	public static ArrayList<RSSItem> NEWS = new ArrayList<RSSItem>();
	
	/**
	 * These are data positions, compared in bindView after getRealPosition has been applied.
	 */
	private static final int ADV_ID_POSITION = 1;
	private static final int ADV_ID2_POSITION = 4;
	
	/**
	 * The top advert banner view
	 */
	private LinearLayout mTopLayout;
	/**
	 * The bottom advert banner view
	 */
	private LinearLayout mBottomLayout;
	
    public NewsListAdapter(NewsListActivity context) {
		super(context);

		LayoutInflater li = context.getLayoutInflater();
		// Two separate layouts are inflated because one view can sit in only one row at a time.
		mTopLayout = (LinearLayout)li.inflate(R.layout.adv_view, null);
		mBottomLayout = (LinearLayout)li.inflate(R.layout.adv_view, null);
		loadAdToView(mTopLayout,AdvertisementTags.KEY_NEWS_LIST_TOP);
		loadAdToView(mBottomLayout,AdvertisementTags.KEY_NEWS_LIST_BOTTOM);
	}

	/**
     * Creates a new view which will be used to compact the cells of the list. 
     * 
     * @return The created view.
     */
    private View newView() {
        View view = inflater.inflate(R.layout.list_cell, null, false);
        
        TextView title = (TextView)view.findViewById(R.id.title);
    	TextView categorytextView = (TextView)view.findViewById(R.id.category);
        
        Font.setFont(title, Font.NEW_BASKERV_ROMAN);
        Font.setFont(categorytextView, Font.HELV_NEUE_LIGHT_ITALIC);
        return view;
    }
    
    /**
     * Binds the original data elements to the view by the position, and injects them into
     * the appropriate fields. 
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Position 0 becomes the refresh header while it is shown, and lastRefresh is reset to the
    	// current time each time that row is drawn.
    	if(isShowRefreshView() && position == 0) {
			lastRefresh = Calendar.getInstance().getTime();
			return getRefreshView(convertView, inflater, lastRefresh);
		}
    	// getRealPosition from the base class turns the list position into an index into NEWS.
    	return bindView(getRealPosition(position), convertView);
    }

	/**
     * Binds the original data elements to the view by the position, and injects them into
     * the appropriate fields. 
     *
     * @param position  The position of the list cell.
     * @param convertView The recycled view.
     * @return The view filled with the appropriate data.
     */
    public View bindView(int position, View convertView) {
    	if (convertView == null) {
            convertView = newView();
        }
        
    	//Store the position.
        convertView.setTag(position);
       
        //Fetch a RSSFeed.
        RSSItem item = NEWS.get(position);
        
        //The picture
        ImageView image = (ImageView)convertView.findViewById(R.id.photo);
        String imageUrl = item.getEnclosure();
        loadImageToView(image, imageUrl);
        
        //The title
        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(item.getTitle());
        
        //The category
        TextView categorytextView = (TextView)convertView.findViewById(R.id.category);
        if(item.getCategoryList() != null && item.getCategoryList().size() > 0 ){
        	categorytextView.setVisibility(View.VISIBLE);
        	// Shows only the first category, upper-cased, so 'sport' becomes 'SPORT'.
        	categorytextView.setText(item.getCategoryList().get(0).toUpperCase());
        } else { 
        	categorytextView.setVisibility(View.GONE);
        }
        
        
        //bound advertisement banner as a child view
        LinearLayout advCradle = (LinearLayout)convertView.findViewById(R.id.advCradle);
        //Load advertisement to the top and bottom advert positions
        boolean changed = false;
        if (position == ADV_ID_POSITION) {
        	changed = loadAdInto(advCradle, mTopLayout);
        } else if (position == ADV_ID2_POSITION || (getCount() < ADV_ID2_POSITION && position == NEWS.size()-1)) {
        	changed = loadAdInto(advCradle, mBottomLayout);
        }else {
            // A recycled row may still hold a banner from an earlier position. Clearing the cradle
            // detaches it, so its parent becomes null again.
            advCradle.removeAllViews();
        }

        // Moving a banner changes the row it left, so the list redraws. On the next bind the
        // banner is already in place, loadAdInto returns false and the redraws stop.
        if (changed) {
            notifyDataSetChanged();
        }

        return convertView;
    }
    
    /**
     * Returns true when the banner had to be attached or moved, and false when it already sat in
     * advCradle.
     */
    private boolean loadAdInto(LinearLayout advCradle, LinearLayout adLayout) {
		boolean changed = true;
		View parent = (View)adLayout.getParent();
    	if (parent == null) {
    		//not linked yet
    		advCradle.addView(adLayout);
    	} else if (parent != advCradle) {
			((ViewGroup)parent).removeView(adLayout);
			// The banner is removed from its old parent first, because adding a view that still
			// has a parent throws.
			advCradle.addView(adLayout);
		} else {
			//Normal situation
            changed = false;
		}
		return changed;
	}

	@Override
	protected synchronized void loadAdToView(LinearLayout root, String adTag) {
		//Keep only the first child view of the root layout
		if(root.getChildCount() > 1)
			root.removeViewAt(1);
		super.loadAdToView(root, adTag);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.widget.Adapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	protected ArrayList<RSSItem> getData() {
		return NEWS;
	}

	/**
	 * NEWS is cleared first, so the list holds exactly the passed data before the rows are
	 * redrawn.
	 */
	public void addAll(List<RSSItem> data) {
		NEWS.clear();
		NEWS.addAll(data);	
		notifyDataSetChanged();
	}
	
	public void clear() {
		NEWS.clear();
		notifyDataSetChanged();
	}
	
	@Override
	protected int getAdPosition1() {
		// The base class reads the banner positions through these overrides. They return the same
		// constants that bindView checks.
		return ADV_ID_POSITION;
	}
	
	@Override
	protected int getAdPosition2() {
		return ADV_ID2_POSITION;
	}
}
