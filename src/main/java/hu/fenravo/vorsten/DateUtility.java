/*
 * Date helpers for article timestamps: getArticleDate labels a date relative to the current day,
 * returning an empty string for null, and isToday and isSameDay compare calendar days in the
 * default time zone.
 */
package hu.fenravo.vorsten;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtility {
	
	public static boolean isToday(final Date date) {
		final GregorianCalendar today = new GregorianCalendar();
		final GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);

		return DateUtility.isSameDay(today, c);
	}
	
	/**
	 * Days match when both year and day-of-year are equal, so the time of day is ignored.
	 */
	public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2
						.get(Calendar.DAY_OF_YEAR);
	}
	
	public static  String getArticleDate(final Date date, final SimpleDateFormat formatter, final SimpleDateFormat formatterOld) {
		String res = "";
		final Context context = StaticContextApplication.getAppContext();
		if (date != null) {
			if (DateUtils.isToday(date.getTime())) {
				res = context.getResources().getString(R.string.today)
						+ " "
						+ formatter.format(date);
			}
			else
			{
				Calendar c1 = Calendar.getInstance();
				c1.setTime(date);
				// Shifting the date forward one day and asking whether that is today tests for
				// yesterday; the second shift below tests two days back. Example: on a Wednesday,
				// a Monday date fails the first test and passes the second.
				c1.add(Calendar.DAY_OF_MONTH, 1);
				if (DateUtils.isToday(c1.getTime().getTime()))
				{
					res = context.getResources().getString(R.string.yesterday)
					+ " "
					+ formatter.format(date);
				}
				else
				{
					c1.add(Calendar.DAY_OF_MONTH, 1);
					if (DateUtils.isToday(c1.getTime().getTime()))
					{
						res = context.getResources().getString(R.string.eergisteren)
						+ " "
						+ formatter.format(date);
					}
					else
					{
						res = formatterOld.format(date);
					}
				}
				
			}
		}
		return res;
	}
	
}
