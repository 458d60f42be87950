/*
 * Drives the saved-songs screen of one shared MIDlet with tests that run in name order, each
 * starting on the screen the one before left. The first test sees the empty list, stores twelve
 * songs with lyrics fetched from the content server, and pages through them. The second opens a
 * stored song, reads its file and sings it. The third deletes a song and checks both the stored
 * records and the files under the emulator's file system.
 */
package Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppUtil;
import unnamed.Button;
import unnamed.Container;
import unnamed.ItemList;
import unnamed.Song;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfflineTest {
	/**
	 * Text of the selected row of the focused list; while another screen has focus the cast fails,
	 * and waitFor counts that as not yet.
	 */
	private static String row() {
		return String.valueOf(((ItemList) screen().getFocused()).getSelectedItem());
	}

	/**
	 * The data file a saved song with this id is expected to have, inside the emulator file system
	 * that Phone.start puts under the temporary home.
	 */
	private static File file(String id) {
		return new File(home, ".microemulator/filesystem/root1/v-sing/" + id + ".dat");
	}

	@Test
	public void a_noSavedSongThenTwoPages() throws Exception {
		start();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Hát offline");
		// The empty title is checked before any song is stored, so the list is seen in its empty
		// case.
		waitFor(() -> "Hiện tại không có bài hát nào được lưu".equals(title()), "the empty title");
		// The root folder must be set before addSong can store; root1 is the folder Phone.start
		// creates.
		assertTrue(AppUtil.setRootPath("root1/"));
		for (int id = 1; id <= 12; id++) {
			Song song = new Song(String.valueOf(id), "Song " + id, "Singer", "kar");
			try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/songs/" + id + ".kar").openStream()) {
				song.setLyrics(in.readAllBytes());
			}
			assertTrue(AppUtil.addSong(song));
		}
		// Leaving and choosing the entry again makes the screen show the twelve new songs.
		softRight();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Hát offline");
		// Twelve songs give two pages, and page 2 starts at Song 11, so a page holds ten rows: 1
		// to 10, then 11 and 12.
		waitFor(() -> "1/2>".equals(title()), "page 1");
		right();
		waitFor(() -> "<2/2".equals(title()) && row().equals("Song 11 - Singer"), "page 2");
		left();
		waitFor(() -> "1/2>".equals(title()) && row().equals("Song 1 - Singer"), "page 1 again");
	}

	@Test
	public void b_openedOfflineTheSongReadsItsFileAndSings() {
		// Starts on page 1 of the list the previous test left open.
		choose("Song 2 - Singer");
		waitFor(() -> screen() instanceof KaraokeFrame, "the player");
		KaraokeFrame player = (KaraokeFrame) screen();
		assertEquals("Đọc dữ liệu", ((Button) player.getFocused()).getText());
		fire();
		// Reading the data enables the sing button and moves focus onto it.
		waitFor(() -> player.singButton.isEnabled() && player.getFocused() == player.singButton, "the data read");
		fire();
		waitFor(() -> screen() instanceof Container, "the modes");
		choose("Xem lời bài hát");
		// A current line of 0 or more shows the lyric timing has reached the first line.
		waitFor(() -> (Integer) field(player.upperLyricView, "currentLine") >= 0, "the lyrics in time");
		fire();
		softRight();
		waitFor(() -> screen() instanceof SavedSongsForm, "the saved songs");
	}

	@Test
	public void c_deleteAsksAndRemovesRecordAndFile() {
		// Only moves the selection; the soft left key then asks about this row.
		select("Song 3 - Singer");
		softLeft();
		waitFor(() -> "Bạn có thực sự muốn xóa bài hát này?".equals(message()), "the question");
		// Answering no keeps all twelve records.
		softRight();
		waitFor(() -> screen() instanceof SavedSongsForm, "kept");
		assertEquals(12, AppUtil.getOfflineSongs().size());
		softLeft();
		waitFor(() -> "Bạn có thực sự muốn xóa bài hát này?".equals(message()), "the question");
		softLeft();
		waitFor(() -> screen() instanceof SavedSongsForm && AppUtil.getOfflineSongs().size() == 11, "deleted");
		// Only the deleted song's file goes; its neighbour's stays.
		assertFalse(file("3").exists());
		assertTrue(file("4").exists());
		// Clears the cached list so the checks below see what getOfflineSongs gives with nothing
		// in memory; element 2 is Song 4 because songs 1 and 2 still come before it.
		AppUtil.offlineSongs = null;
		Vector stored = AppUtil.getOfflineSongs();
		assertEquals(11, stored.size());
		assertEquals("Song 4", ((Song) stored.elementAt(2)).getName());
		assertEquals("Singer", ((Song) stored.elementAt(2)).getSinger());
		softRight();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
	}
}
