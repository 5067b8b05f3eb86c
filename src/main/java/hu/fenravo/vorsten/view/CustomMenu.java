package hu.fenravo.vorsten.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import hu.fenravo.vorsten.R;

import java.util.ArrayList;

/**
 * Popup menu of image items laid out in rows. It is built once, on the first show, and reused
 * afterwards.
 */
public class CustomMenu 
{
	public interface OnMenuItemSelectedListener
	{
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	};
	
	private OnMenuItemSelectedListener mListener = null;
	private ArrayList<CustomMenuItem> mMenuItems;
	private Context mContext = null;
	private ArrayList<ImageView> mImageViews;
	private LayoutInflater mLayoutInflater = null;
	
	private View mView = null;
	private PopupWindow mPopupWindow = null;
	private boolean mIsShowing = false;
	
	private ClickHandler mClickHandler;
	private boolean mHideOnSelect = true;
	
	private int mRows = 0;
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 6;
	private int mAnimationResourceId;
	
	
	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater layoutInflater)
	{
		mListener = listener;
		mMenuItems = new ArrayList<CustomMenuItem>();
		mImageViews = new ArrayList<ImageView>();
		mContext = context;
		mLayoutInflater = layoutInflater;
		mClickHandler = new ClickHandler();
		
	}
	
	public boolean isShowing()
	{
		return mIsShowing;
	}
	
	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
		
	}
	
	/**
	 * Sets the amount of menu items that can fit on one line in portrait mode.
	 * @param count
	 */
	public void setItemsPerLineInPortraitOrientation(int count)
	{
		mItemsPerLineInPortraitOrientation = count;
	}
	
	/**
	 * Sets the amount of menu items that can fit on one line in landscape mode.
	 * @param count
	 */
	public void setItemsPerLineInLandscapeOrientation(int count)
	{
		mItemsPerLineInLandscapeOrientation = count;
	}

	/**
	 * Configure the menuitems to be shown. This completely overwrites any previously set menu-configuration
	 * @param items ArrayList<CustomMenuItem>
	 * @throws Exception 
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception
	{
		/* Cannot set a new list of menu items while the menu is on-screen. */
		if (mIsShowing)
		{
			String exceptionText = "Menu list may not be modified while menu is displayed.";
			throw new Exception(exceptionText);
		}
		
		// Only the reference is stored. Once the popup exists it is not rebuilt, so a new list
		// does not change the shown layout.
		mMenuItems = items;
	}
	
	public void createMenu()
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		boolean isLandscape = false; 
		
		// A square screen counts as portrait.
		if (dm.widthPixels > dm.heightPixels)
		{
			isLandscape = true;
		}
		
		int itemCount = mMenuItems.size();
		/* No need to build a menu if there are no menu items to show... */
		if (itemCount >= 1)
		{
			// Orientation, row count and items are fixed at this first build. Later rotation keeps
			// the old layout.
			if (mPopupWindow == null) 
			{
				mView = mLayoutInflater.inflate(R.layout.custom_menu, null);
				
				mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
				mPopupWindow.setAnimationStyle(mAnimationResourceId);
				mPopupWindow.setWidth(dm.widthPixels);
				
				int divisor = mItemsPerLineInPortraitOrientation;
				
				if (isLandscape)
				{
					divisor = mItemsPerLineInLandscapeOrientation;
				}
				
				// Rows are itemCount divided by the per-line count, rounded up. For example, 7
				// items at 3 per line gives 7/3 = 2, and remainder 1 adds a row, so 3. A per-line
				// count of zero throws on the division.
				if (itemCount < divisor)
				{
					mRows = 1;
				}
				else
				{
					mRows = itemCount / divisor;
					
					if (itemCount % divisor != 0)
					{
						mRows++;
					}
				}
				
				LinearLayout table = (LinearLayout)mView.findViewById(R.id.custom_menu_table);
				table.removeAllViews();
				for (int i = 0; i < mRows; i++)
				{
					LinearLayout row = new LinearLayout(mContext);
					
					WindowManager.LayoutParams rowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
							0, 
							1);
					row.setLayoutParams(rowLayoutParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					for (int a = 0; a < divisor; a++)
					{
						int currentItem = (i * divisor) + a;
						
						if (currentItem < itemCount)
						{
							CustomMenuItem cmi = mMenuItems.get(currentItem);
							ImageView menuimage = (ImageView)mLayoutInflater.inflate(R.layout.custom_menu_item, null);
							menuimage.setOnClickListener(mClickHandler);
							menuimage.setTag(cmi);
							// Only the first item starts with its active image.
							if ((i == 0) && (a == 0))
							{
								menuimage.setImageResource(cmi.getActiveImageResourceId());							
							}
							else
							{
								menuimage.setImageResource(cmi.getInactiveImageResourceId());															
							}
							
							/* Add the image control to the internal store of ImageViews so we can 
							 * manipulate the images whenever necessary.
							 * */
							mImageViews.add(menuimage);
							
							// Items with isActive false get an image view but are not placed in a
							// row.
							if (cmi.isActive())
							{
								LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
																			0,
																			LinearLayout.LayoutParams.WRAP_CONTENT,
																			1.0f);
								row.addView(menuimage, lParams);
								
								/* Don't add a divider line after the last column of a row. */
								if (a != (divisor - 1))
								{
									addDivider(row, LinearLayout.VERTICAL);
								}
							}
						}
						else
						{
							/* Reached the end, break out of the for loop. */
							break;
						}
					}
					
					table.addView(row);
					if (i != (mRows - 1)) 
					{
						addDivider(table, LinearLayout.HORIZONTAL);
					}
				}
			}
		}
	}
	
	private void addDivider(LinearLayout table, int orientation)
	{
		View divider = new View(mContext);
		divider.setBackgroundColor(Color.parseColor("#53004c"));
		int width  = 1;
		// A vertical divider is 1 px wide and full height, and a horizontal one swaps the two.
		int height = LinearLayout.LayoutParams.MATCH_PARENT;
		if (orientation == LinearLayout.HORIZONTAL)
		{
			width = LinearLayout.LayoutParams.MATCH_PARENT;
			height = 1;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		table.addView(divider, layoutParams);		
	}
	
	public synchronized void show(View v)
	{
		// Set even when no popup is built because there are no items. setMenuItems then throws
		// until hide() is called.
		mIsShowing = true;
		
		if (mPopupWindow == null)
		{
			createMenu();
		}
		
		/* No popup is built when there are no menu items. */
		if (mPopupWindow != null)
		{
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		
	}
	
	public synchronized void hide()
	{
		mIsShowing = false;
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
	}
	
	public int getShowAnimation()
	{
		return mAnimationResourceId;
	}
	
	public void setAnimationStyle(int animation)
	{
		mAnimationResourceId = animation;
	}
	
	private class ClickHandler implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			ImageView imageview = (ImageView)v;
			handleClickEvent(imageview);
			
			CustomMenuItem selectedMenuItem = (CustomMenuItem)imageview.getTag();
			// The listener must be non-null. It runs after the images are switched and before any
			// hiding.
			mListener.MenuItemSelectedEvent(selectedMenuItem);
			
			if (mHideOnSelect)
			{
				hide();
			}
		}
	}
	
	public void setMenuActiveAt(int index)
	{
		// The index must be below the number of image views built, so the menu must already have
		// been created.
		ImageView imageview = mImageViews.get(index);
		handleClickEvent(imageview);
	}

	public void handleClickEvent(ImageView imageview) 
	{
		CustomMenuItem cmi = (CustomMenuItem)imageview.getTag();
		// Everything is reset to inactive first, so only the chosen image ends up active.
		setMenuImagesInactive();
		imageview.setImageResource(cmi.getActiveImageResourceId());
					
	}
	
	private void setMenuImagesInactive()
	{
		final int size = mImageViews.size();
		for (int i = 0; i < size; i++)
		{
			ImageView imageview = mImageViews.get(i);
			CustomMenuItem cmi = (CustomMenuItem)imageview.getTag();
				
			/* Okay, we only handle 2 bitmaps. The other ones are NOT the current one... */
			imageview.setImageResource(cmi.getInactiveImageResourceId());
		}
	}
}
