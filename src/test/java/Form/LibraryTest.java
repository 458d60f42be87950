/*
 * Tests for the personal library screen, run in name order because each relies on the state the
 * previous one left. a_ starts the phone, sees the empty title, adds twelve WAV recordings through
 * AppUtil and reopens the library on two pages. b_ plays, seeks and stops them, and c_ checks that
 * deletion is refused during playback, deletes two recordings and rereads the store. The form
 * found in a_ is kept in a static field for the later tests.
 */
package Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppUtil;
import unnamed.Container;
import unnamed.ItemList;
import unnamed.SongSaveTask;
import unnamed.TrialToggle;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryTest {
	private static RecordedSongsForm form;

	/** A silent 8 kHz 16-bit mono WAV this many milliseconds long. */
	private static byte[] wav(int ms) {
		// At 8 kHz, 16-bit mono is 16 bytes per millisecond, so 20000 ms makes 320000 data bytes;
		// the freshly allocated buffer is all zero, which is silence.
		int size = ms * 16;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// This is the 44-byte RIFF header: the RIFF size is 36 plus the data size, then a 16-byte
		// fmt chunk with PCM format 1, one channel, 8000 Hz, a byte rate of 16000, a block align
		// of 2 and 16 bits, then the data chunk length.
		b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
		return b.array();
	}

	private static boolean playing() {
		return ((TrialToggle) field(form, "playControls")).isPlaying();
	}

	/** The length in ms of what plays, as the bar shows it. */
	private static int playingLength() {
		return (Integer) field(field(form, "progressBar"), "total");
	}

	/** Deletes the chosen recording through the options, leaving this many. */
	private static void delete(int left) {
		softLeft();
		waitFor(() -> screen() instanceof Container, "the options");
		choose("Xóa bài hát này");
		waitFor(() -> "Bạn có thực sự muốn xóa bài hát này".equals(message()), "the question");
		softLeft();
		// The helper waits both for the return to the library and for the store count to drop to
		// the given number.
		waitFor(() -> screen() == form && AppUtil.getSongs().size() == left, "deleted");
	}

	@Test
	public void a_noRecordingThenTwoPages() throws Exception {
		start();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Thư viện cá nhân");
		waitFor(() -> "Hiện tại không có bài hát đã thu".equals(title()), "the empty title");
		form = (RecordedSongsForm) screen();
		AppUtil.setRootPath("root1/");
		for (int i = 1; i <= 12; i++) {
			// Every take stores 20000 ms as its length, but take i's WAV lasts 20000 + i × 100 ms,
			// so the lengths checked later come from the audio; take 1's name contains a colon for
			// the reread check in c_.
			assertTrue(AppUtil.addRecording(new SongSaveTask(8000, 1, 20000, "Take " + i + (i == 1 ? ": live" : ""), "Me", "take" + i, wav(20000 + i * 100))));
		}
		// Leaving and reopening the library rebuilds its list with the new recordings.
		softRight();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Thư viện cá nhân");
		waitFor(() -> "1/2>".equals(title()), "page 1");
		right();
		waitFor(() -> "<2/2".equals(title()), "page 2");
	}

	@Test
	public void b_playStopAndSeekTheChosenRecording() {
		fire();
		// The focused item on page 2 is take 11, whose WAV is 21100 ms long.
		waitFor(() -> playing() && playingLength() == 21100, "take 11 playing");
		Player player = (Player) field(field(form, "player"), "player");
		right();
		// Media time is in microseconds, so 4000000 means 4 seconds into the recording.
		waitFor(() -> player.getMediaTime() > 4000000, "a seek forward");
		left();
		waitFor(() -> player.getMediaTime() < 4000000, "a seek backward");
		// Dragging 10 pixels on the player component seeks as the right key did.
		drag((unnamed.Component) field(form, "player"), 10);
		waitFor(() -> player.getMediaTime() > 4000000, "a drag forward");
		// Down moves the selection to take 12, whose WAV is 21200 ms long.
		down();
		settle();
		fire();
		waitFor(() -> playing() && playingLength() == 21200, "take 12 playing");
		fire();
		waitFor(() -> !playing(), "stopped");
	}

	@Test
	public void c_deleteIsRefusedWhilePlayingThenRemovesTheRecording() throws Exception {
		fire();
		waitFor(() -> playing(), "playing");
		softLeft();
		waitFor(() -> screen() instanceof Container, "the options");
		choose("Xóa bài hát này");
		waitFor(() -> "Bạn không thực hiện được chức năng này khi đang chơi nhạc".equals(message()), "the refusal");
		softLeft();
		waitFor(() -> screen() == form, "the library");
		fire();
		waitFor(() -> !playing(), "stopped");
		delete(11);
		// The recording's .rcd file under the emulator's root1/v-sing folder is removed along with
		// the list entry.
		assertFalse(new File(home, ".microemulator/filesystem/root1/v-sing/take12.rcd").exists());
		assertEquals("Take 11 - Me", String.valueOf(((ItemList) form.getFocused()).getSelectedItem()));
		// Deleting the only recording on the last page goes back to the page before.
		delete(10);
		// After this delete, 10 recordings remain, so everything fits on one page.
		assertEquals("1/1", title());
		assertEquals(10, ((java.util.Vector) field(form.getFocused(), "items")).size());
		// The store, read again as at the next start, keeps a colon in a song name.
		java.lang.reflect.Field cache = AppUtil.class.getDeclaredField("recordings");
		cache.setAccessible(true);
		// Clearing the cached recordings makes getSongs load them again from storage.
		cache.set(null, null);
		SongSaveTask first = (SongSaveTask) AppUtil.getSongs().elementAt(0);
		assertEquals("Take 1: live - Me", first.toString());
		assertEquals("take1", first.fileName);
		softLeft();
		waitFor(() -> screen() instanceof Container, "the options");
		choose("Tải lên dự thi");
		// Choosing upload shows a message instead of uploading.
		waitFor(() -> message() != null && message().startsWith("Tính năng này sẽ được đồng hành"), "the next-version message");
		// softLeft dismisses the message and softRight leaves the library for the main menu.
		softLeft();
		softRight();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
	}
}
