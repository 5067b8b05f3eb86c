/*
 * Checks the day comparisons in DateUtility and the labels getArticleDate gives. The last three
 * days get Vandaag, Gisteren and Eergisteren with the time. From the third day back the old format
 * applies, and null gives an empty string.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class DateUtilityTest {

	/** Days before now on the clock that android.text.format.DateUtils reads, Robolectric's. */
	private static Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ShadowSystem.currentTimeMillis());
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	@Test
	public void sameDayAndToday() {
		// GregorianCalendar months count from 0, so 11 is December. Times at both ends of one day
		// still count as the same day, while the same date a year apart does not.
		assertTrue(DateUtility.isSameDay(new GregorianCalendar(2026, 11, 15, 0, 5), new GregorianCalendar(2026, 11, 15, 23, 55)));
		assertFalse(DateUtility.isSameDay(new GregorianCalendar(2026, 11, 15), new GregorianCalendar(2025, 11, 15)));
		assertFalse(DateUtility.isSameDay(new GregorianCalendar(2026, 11, 15), new GregorianCalendar(2026, 11, 16)));
		assertTrue(DateUtility.isToday(new Date()));
		// 86400000 ms is 24 hours, so this is one day earlier.
		assertFalse(DateUtility.isToday(new Date(System.currentTimeMillis() - 86400000L)));
	}

	@Test
	public void articleDateNamesTheLastThreeDays() {
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
		SimpleDateFormat old = new SimpleDateFormat("d MMMM yyyy HH:mm", new Locale("nl"));
		assertEquals("Vandaag " + time.format(daysAgo(0)), DateUtility.getArticleDate(daysAgo(0), time, old));
		assertEquals("Gisteren " + time.format(daysAgo(1)), DateUtility.getArticleDate(daysAgo(1), time, old));
		assertEquals("Eergisteren " + time.format(daysAgo(2)), DateUtility.getArticleDate(daysAgo(2), time, old));
		// Three days back is past the named days and falls to the old format.
		assertEquals(old.format(daysAgo(3)), DateUtility.getArticleDate(daysAgo(3), time, old));
		assertEquals("", DateUtility.getArticleDate(null, time, old));
	}
}
