/*
 * Holds the ad slot keys, the banner heights and a static map from each key to a MOceanItem. The
 * map is filled once, when the class loads, so lookups by key find the same five entries.
 */
package hu.fenravo.vorsten.entities;

import hu.fenravo.vorsten.communication.advert.mocean.MOceanItem;

import java.util.HashMap;

public class AdvertisementTags {
	
	/**
	 * The double height is twice NORMAL_HEIGHT (54 × 2 = 108). The triple height is 240, which is
	 * not 54 × 3.
	 */
	public final static int DOUBLE_SIZE_HEIGHT = 108; 
	public final static int TRIPLE_SIZE_HEIGHT = 240;
	public final static int NORMAL_HEIGHT = 54;
	
	public final static int PRESTITIAL_WIDTH = 300;
	public final static int PRESTITIAL_HEIGHT = 300;
	
	public final static String KEY_PRESTITIAL = "prestitial_top";
    public final static String KEY_NEWS_LIST_TOP = "nieuws_lijst_top";
	public final static String KEY_NEWS_LIST_BOTTOM = "nieuws_lijst_bottom";
	public final static String KEY_NEWS_ARTICLE_TOP = "nieuws_artikel_top";
	public final static String KEY_NEWS_ARTICLE_BOTTOM = "nieuws_artikel_bottom";
	
	/**
	 * Filled by the static block below before any other code can read it. It is a public HashMap,
	 * so every reader sees the same instance.
	 */
	public final static HashMap<String, MOceanItem> advTags = new HashMap<String, MOceanItem>(); 
	static {
		// Every entry repeats its key as the first constructor argument and passes the same second
		// number. Only the third number and the height differ between slots.
		advTags.put(KEY_NEWS_ARTICLE_TOP, new MOceanItem(KEY_NEWS_ARTICLE_TOP, 0x0FA1F, 0x39E70, AdvertisementTags.DOUBLE_SIZE_HEIGHT));
		advTags.put(KEY_NEWS_ARTICLE_BOTTOM, new MOceanItem(KEY_NEWS_ARTICLE_BOTTOM, 0x0FA1F, 0x39E72, AdvertisementTags.NORMAL_HEIGHT));
		advTags.put(KEY_NEWS_LIST_TOP, new MOceanItem(KEY_NEWS_LIST_TOP, 0x0FA1F, 0x39E6F, AdvertisementTags.TRIPLE_SIZE_HEIGHT));
		advTags.put(KEY_NEWS_LIST_BOTTOM, new MOceanItem(KEY_NEWS_LIST_BOTTOM, 0x0FA1F, 0x39E71, AdvertisementTags.DOUBLE_SIZE_HEIGHT));
		advTags.put(KEY_PRESTITIAL, new MOceanItem(KEY_PRESTITIAL, 0x0FA1F, 0x39E73, AdvertisementTags.PRESTITIAL_HEIGHT));
	}
}
