/*
 * Caches typefaces loaded from asset paths and applies them to TextViews. getTypeface loads a path
 * into the map on first request; the static block preloads five of the six constant paths, so
 * HELV_NEUE_BLACK and any other path are loaded lazily. Each setter ORs in subpixel text
 * rendering, keeping the view's existing paint flags, before setting the typeface.
 */
package hu.fenravo.vorsten;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Font {

	public static final String HELV_NEUE_LIGHT = "fonts/HelveticaNeueLTStd-Lt.otf";
	public static final String HELV_NEUE_ROMAN = "fonts/HelveticaNeueLTStd-Roman.otf";
	public static final String HELV_NEUE_LIGHT_ITALIC = "fonts/HelveticaNeue-LightItalic.otf";
	public static final String NEW_BASKERV_ITALIC = "fonts/NewBaskervilleStd-Italic.otf";
	public static final String HELV_NEUE_BLACK = "fonts/HelveticaNeueLTStd-Blk.otf";
	public static final String NEW_BASKERV_ROMAN = "fonts/NewBaskervilleStd-Roman.otf";

	private static final Map<String, Typeface> mFontCache = new HashMap<String, Typeface>();

	static {
		createMissingTypeface(HELV_NEUE_LIGHT);
		createMissingTypeface(HELV_NEUE_ROMAN);
		createMissingTypeface(NEW_BASKERV_ITALIC);
		createMissingTypeface(NEW_BASKERV_ROMAN);
		createMissingTypeface(HELV_NEUE_LIGHT_ITALIC);
	}

	/**
	 * The key is the asset path itself, so repeated requests for the same path reuse one cached
	 * face.
	 */
	private static final Typeface getTypeface(final String typeface) {
		if (!mFontCache.containsKey(typeface)) {
			createMissingTypeface(typeface);
		}
		return mFontCache.get(typeface);
	}
	
	private static void createMissingTypeface(final String typeface) {
		final Context c = StaticContextApplication.getAppContext();
		final Typeface typefaceObject = Typeface.createFromAsset(
				c.getAssets(), typeface);
		// Each path is stored once here; later getTypeface calls hand back this same Typeface
		// object.
		mFontCache.put(typeface, typefaceObject);
	}

	public static void setFont(final TextView textView, final Typeface typeface) {
		textView.setPaintFlags(textView.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		textView.setTypeface(typeface);
	}

	public static void setFont(final TextView textView, final String path) {
		final Typeface typeface = Font.getTypeface(path);
		Font.setFont(textView, typeface);
	}

	public static void setFontAsItalic(final TextView textView,
			final String path) {
		final Typeface typeface = Font.getTypeface(path);
		textView.setPaintFlags(textView.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		// The two-argument setTypeface applies the style, synthesizing it when the loaded face
		// lacks it.
		textView.setTypeface(typeface, Typeface.ITALIC);
	}

	public static void setFontAsBold(final TextView textView, final String path) {
		final Typeface typeface = Font.getTypeface(path);
		textView.setPaintFlags(textView.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		textView.setTypeface(typeface, Typeface.BOLD);
	}

	public static void setFontWithFormat(final TextView textView,
			final String path, final int style) {
		final Typeface typeface = Font.getTypeface(path);
		textView.setPaintFlags(textView.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		// style is a Typeface style constant such as NORMAL, BOLD, ITALIC or BOLD_ITALIC.
		textView.setTypeface(typeface, style);
	}
	

}
