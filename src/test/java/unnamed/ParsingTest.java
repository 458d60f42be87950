/*
 * Unit tests for the parsing pieces: version comparison, the tag-based server response, lyric
 * timing from a KAR MIDI file, and how a lyric view places wrapped rows. The KAR test builds a
 * MIDI sequence with two tempos so each lyric's time can be traced from its tick. Only the layout
 * test starts the emulator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.junit.Test;

public class ParsingTest {
	@Test
	public void versionsCompareAsNumbersPerPart() {
		Updater updater = new Updater();
		assertEquals("1.0", updater.getVersion());
		// Parts compare as numbers: 10 is more than 0, and an extra part makes 1.0.1 newer than
		// 1.0.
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
		// A tag holding text gives a String, a tag with repeated records gives a Vector of
		// Hashtables, entities such as &amp; are decoded, an empty container gives an empty Vector
		// and an absent tag gives null.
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

	/**
	 * Adds a meta event of this type at the tick.
	 */
	private static void meta(Track track, int type, byte[] data, long tick) throws Exception {
		track.add(new MidiEvent(new MetaMessage(type, data, data.length), tick));
	}

	@Test
	public void karLyricsFollowLinesAndTempoChanges() throws Exception {
		// 480 ticks per quarter note.
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		// Tempo 500000 microseconds per quarter, so tick 480 is 500 ms and tick 960 is 1000 ms.
		meta(track, 0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 0);
		// The @T title event is not a lyric, so only two lines come out.
		meta(track, 1, "@TTitle".getBytes("UTF-8"), 0);
		meta(track, 1, "\\Hel".getBytes("UTF-8"), 480);
		meta(track, 1, "lo ".getBytes("UTF-8"), 960);
		// From tick 960 the tempo is 250000 microseconds per quarter, so tick 1440, one quarter
		// later, is 1000 + 250 = 1250 ms.
		meta(track, 0x51, new byte[] { 0x03, (byte) 0xD0, (byte) 0x90 }, 960);
		// A slash starts a new line; "lo " before it loses its trailing space.
		meta(track, 1, "/chào".getBytes("UTF-8"), 1440);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Written as a type 0 MIDI file, the form setLyrics is given for a downloaded song.
		MidiSystem.write(sequence, 0, out);
		Song song = new Song("1", "n", "s", "kar");
		song.setLyrics(out.toByteArray());
		Vector lines = song.getLyrics();
		assertEquals(2, lines.size());
		LyricList first = (LyricList) lines.elementAt(0);
		assertEquals(2, first.size());
		assertEquals("Hel", first.getLine(0).getText());
		assertEquals(500, first.getLine(0).getTime());
		assertEquals("lo", first.getLine(1).getText());
		assertEquals(1000, first.getLine(1).getTime());
		LyricLine last = ((LyricList) lines.elementAt(1)).getLine(0);
		assertEquals("chào", last.getText());
		assertEquals(1250, last.getTime());
		// Null lyrics give an empty list.
		song.setLyrics(null);
		assertEquals(0, song.getLyrics().size());
	}

	@Test
	public void lyricsThatWrapIntoMoreRowsCentreTheirLastRow() throws Exception {
		// The font and the view are made with the emulator running.
		Phone.start();
		String word = "Mmmmmmmm";
		Font2 font = StringUtil.defaultFont;
		LyricView view = new LyricView();
		// Each long word starts a row: three rows, where the width of the text gives two.
		view.setBounds(0, 0, 2 * font.stringWidth(word) - 2, font.getHeight());
		LyricList list = new LyricList();
		for (String text : new String[] { word, word, word, "a" }) {
			list.addLine(new LyricLine(text, 0));
		}
		view.setLyrics(list);
		// lineX holds the left x of each row.
		int[] x = (int[]) Phone.field(view, "lineX");
		assertEquals(5, x[1]);
		// The last row, "Mmmmmmmm a", is centred after the offset of 5: 5 + (width - its width) /
		// 2.
		assertEquals(5 + (view.getWidth() - font.stringWidth(word + " a")) / 2, x[2]);
	}
}
