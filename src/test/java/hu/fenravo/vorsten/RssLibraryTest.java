/*
 * Tests the JSON RSS reader and its item class through their public calls. Each feed is written
 * into a temporary folder, served over HTTP by TestApp and parsed by an RSSReader set to JSON
 * mode. The tests check how fields map, that items are equal by link, that Java serialization
 * gives every field back, and that image names sort naturally. The helpers load and item set up
 * each case. Because serveFeed always serves the whole folder, feeds written earlier in the same
 * test stay reachable.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.raltanix.rss.RSSItem;
import org.raltanix.rss.RSSParserSPI;
import org.raltanix.rss.RSSReader;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the JSON RSS library, through its public calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RssLibraryTest {
	/**
	 * A fresh folder for each test; the feeds that load writes live here and go when the test
	 * ends.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the JSON under the given name, serves the folder and loads the URL through the
	 * library. The URL's path is that name, so it matches the file the server looks up.
	 */
	private List<RSSItem> load(String name, String json) throws Exception {
		TestApp.serveFeed(folder.getRoot(), name, json);
		RSSReader reader = new RSSReader();
		reader.setProcessMode(RSSParserSPI.ProcessMode.JSON);
		return reader.load("http://feeds.example/" + name).getItems();
	}

	/**
	 * Builds a bare item whose only field set is the link; a null link stays null instead of being
	 * parsed.
	 */
	private static RSSItem item(String link) {
		RSSItem item = new RSSItem((byte) 1, (byte) 1, (byte) 1);
		item.setLink(link == null ? null : Uri.parse(link));
		return item;
	}

	@Test
	public void readsItemsFromTheJsonFeed() throws Exception {
		// Three items cover the cases: a full item, one with a single category string and a date
		// that won't parse, and one with an empty date. The description is the text null, not JSON
		// null.
		List<RSSItem> items = load("feed", "{\"channel\": {\"items\": ["
				+ "{\"title\": \"Eén\", \"link\": \"http://x.example/1\", \"description\": \"null\","
				+ " \"category\": [\"Hof\", \"Europa\"], \"image\": [\"a.png\"], \"images\": {\"image\": [\"b.png\", \"c.png\"]},"
				+ " \"enclosure\": {\"url\": \"http://x.example/e.png\"}, \"content:encoded\": \"<p>Tekst</p>\","
				+ " \"pubDate\": \"Tue, 15 Dec 2026 09:30:00 +0100\"},"
				+ "{\"title\": \"Twee\", \"category\": \"Hof\", \"pubDate\": \"gisteren\"},"
				+ "{\"title\": \"Drie\", \"pubDate\": \"\"}]}}");
		assertEquals(3, items.size());
		RSSItem first = items.get(0);
		assertEquals("Eén", first.getTitle());
		// The text null comes back as an empty description.
		assertEquals("", first.getDescription());
		assertEquals(Arrays.asList("Hof", "Europa"), first.getCategoryList());
		// Images merge in order: first the image array, then images.image, which gives a, b, c.
		assertEquals(Arrays.asList("a.png", "b.png", "c.png"), first.getImageList());
		// The enclosure is taken from the url field of the enclosure object.
		assertEquals("http://x.example/e.png", first.getEnclosure());
		assertEquals("<p>Tekst</p>", first.getContent());
		// The expected millis are the instant of the first item's pubDate string, offset included.
		assertEquals(new Date(1797323400000L), first.getPubDate());
		// A single category string, not an array, gives an empty list.
		assertTrue(items.get(1).getCategoryList().isEmpty());
		// A date that won't parse and an empty date both give null instead of throwing.
		assertNull(items.get(1).getPubDate());
		assertNull(items.get(2).getPubDate());
		assertNull(items.get(2).getEnclosure());

		// A single object under items counts as a list of one.
		assertEquals("Alleen", load("single", "{\"channel\": {\"items\": {\"title\": \"Alleen\"}}}").get(0).getTitle());
		// A channel with no items gives an empty list, not null.
		assertTrue(load("none", "{\"channel\": {}}").isEmpty());
		try {
			// Nothing was written under absent, so the server answers 404 and load must throw an
			// IOException.
			new RSSReader().load("http://feeds.example/absent");
			fail("a 404 must throw");
		} catch (IOException expected) {
		}
	}

	@Test
	public void itemsAreEqualByLinkAlone() {
		RSSItem a = item("http://x.example/1");
		a.setTitle("A");
		RSSItem b = item("http://x.example/1");
		b.setTitle("B");
		// The titles differ, yet the items and their hash codes are equal, because only the link
		// is compared.
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, item("http://x.example/2"));
		// Two null links are equal, but a null link is not equal to a set one.
		assertEquals(item(null), item(null));
		assertNotEquals(item(null), a);
	}

	@Test
	public void writeThenReadGivesBackEveryField() throws Exception {
		RSSItem item = item("http://x.example/1");
		// A title set to the text NULL is expected back as null.
		item.setTitle("NULL");
		item.setDescription("Beschrijving");
		item.setPubDate(new Date(1797323400000L));
		item.setEnclosure("e.png");
		item.setId("id");
		item.setTeaser("teaser");
		item.setIntro("intro");
		item.setTeaserImage("ti.png");
		item.addTag("tag");
		// A null tag is kept and comes back as null at index 1, while a null category comes back
		// as the empty string.
		item.addTag(null);
		item.addCategory(null);
		item.addData("key", "value");
		item.addData("empty", "");
		// A null image list is expected back as an empty list.
		item.setImageList(null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(item);
		// A second item with no date checks that a missing pubDate comes back as null.
		out.writeObject(item(null));
		out.flush();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		RSSItem read = (RSSItem) in.readObject();
		// Objects come back in the order they were written: read holds the full item, this call
		// the bare one.
		assertNull(((RSSItem) in.readObject()).getPubDate());

		assertNull(read.getTitle());
		assertEquals(Uri.parse("http://x.example/1"), read.getLink());
		assertEquals("Beschrijving", read.getDescription());
		assertEquals(item.getPubDate(), read.getPubDate());
		// Fields that were never set, such as the comment RSS and the teaser thumbnail, stay null.
		assertNull(read.getCommentRss());
		assertEquals("e.png", read.getEnclosure());
		assertEquals("id", read.getId());
		assertNull(read.getTeaserThumbnail());
		assertEquals("teaser", read.getTeaser());
		assertEquals("intro", read.getIntro());
		assertEquals("ti.png", read.getTeaserImage());
		assertEquals("tag", read.getTag(0));
		assertNull(read.getTag(1));
		assertEquals(Arrays.asList(""), read.getCategoryList());
		assertTrue(read.getImageList().isEmpty());
		assertEquals("value", read.getData("key"));
		assertEquals("", read.getData("empty"));
	}

	@Test
	public void imagesSortInNaturalOrder() {
		RSSItem item = item(null);
		// Digit runs compare by value, so img2 sorts before img10; img1 is expected ahead of img01
		// even though their numbers are equal.
		item.setImageList(new ArrayList<String>(Arrays.asList("img10", "img2", "img01", "img1")));
		item.sortImagesInItems();
		assertEquals(Arrays.asList("img1", "img01", "img2", "img10"), item.getImageList());

		// With false, case is ignored and Hof equals hOF; with true, Hof sorts before hof.
		assertEquals(0, RSSItem.compareNatural("Hof", "hOF", false, null));
		assertTrue(RSSItem.compareNatural("Hof", "hof", true, null) < 0);
		// A prefix sorts before the longer string.
		assertTrue(RSSItem.compareNatural("hof", "hofje", false, null) < 0);
		// 9 is less than 10, so a9b comes first whatever follows the digits.
		assertTrue(RSSItem.compareNatural("a9b", "a10a", false, null) < 0);
		// Leading zeros don't count: a000 equals a0.
		assertTrue(RSSItem.compareNatural("a000", "a0", false, null) == 0);
		// null sorts before any string.
		assertTrue(RSSItem.compareNatural(null, "a", false, null) < 0);
		Collator collator = Collator.getInstance();
		// With a collator, the text parts go through it, so b2 comes after a10; digit runs still
		// compare by value, so x2 comes before x10.
		assertTrue(RSSItem.compareNatural("b2", "a10", false, collator) > 0);
		assertTrue(RSSItem.compareNatural("x2", "x10", false, collator) < 0);
		assertFalse(RSSItem.compareNatural("x2y", "x2z", false, collator) == 0);
	}
}
