package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class ParsingTest {
	@Test
	public void versionsCompareAsNumbersPerPart() {
		Updater updater = new Updater();
		assertEquals("1.0", updater.getVersion());
		assertTrue(updater.isNewerVersion("1.10"));
		assertFalse(updater.isNewerVersion("1.0"));
		assertFalse(updater.isNewerVersion("0.9"));
		assertTrue(updater.isNewerVersion("1.0.1"));
	}

	@Test(expected = NullPointerException.class)
	public void aMissingVersionFailsTheCheck() {
		new Updater().isNewerVersion(null);
	}

	@Test
	public void responsesGiveTextRecordsOrNothing() {
		ResponseParser parser = new ResponseParser("<PAGECOUNT>3</PAGECOUNT><SONGS><SONG><SONGID>7</SONGID>"
				+ "<SONGNAME>A &amp; B</SONGNAME></SONG><SONG><SONGID>8</SONGID></SONG></SONGS><ARTIRTS></ARTIRTS>");
		parser.parse();
		assertEquals("3", parser.get("PAGECOUNT"));
		Vector songs = (Vector) parser.get("SONGS");
		assertEquals(2, songs.size());
		assertEquals("A & B", ((Hashtable) songs.elementAt(0)).get("SONGNAME"));
		assertEquals("8", ((Hashtable) songs.elementAt(1)).get("SONGID"));
		assertEquals(0, ((Vector) parser.get("ARTIRTS")).size());
		assertNull(parser.get("CODE"));
		ResponseParser empty = new ResponseParser("");
		empty.parse();
		assertNull(empty.get("PAGECOUNT"));
	}
}
