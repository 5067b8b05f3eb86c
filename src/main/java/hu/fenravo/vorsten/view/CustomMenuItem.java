package hu.fenravo.vorsten.view;

/**
 * Holds one menu entry. Resource ids and id are -1 until set.
 */
public class CustomMenuItem 
{
	private int mActiveImageResourceId = -1;
	private int mInactiveImageResourceId = -1;
	private int mId = -1;
	/**
	 * Defaults to true. CustomMenu places only items with isActive true in a row.
	 */
	private boolean mActive = true;
	

	
	public CustomMenuItem()
	{
		
	}
	
	public void setActiveImageResourceId(int activeImageResourceId)
	{
		mActiveImageResourceId = activeImageResourceId;
	}
	
	public int getActiveImageResourceId()
	{
		return mActiveImageResourceId;
	}

	/**
	 * @return the mActive
	 */
	public boolean isActive() {
		return mActive;
	}

	/**
	 * @param active the mActive to set
	 */
	public void setActive(boolean active) {
		mActive = active;
	}
	
	public void setInactiveImageResourceId(int inactiveImageResourceId)
	{
		mInactiveImageResourceId = inactiveImageResourceId;
	}
	
	public int getInactiveImageResourceId()
	{
		return mInactiveImageResourceId;
	}
	
	/**
	 * Set an identification number to differentiate between menuitems.
	 * @param id The id
	 */
	public void setId(int id)
	{
		mId = id;
	}
	
	/**
	 * @return The id set to differentiate menuitems
	 */
	public int getId()
	{
		return mId;
	}
}
