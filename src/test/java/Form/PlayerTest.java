/*
 * Follows one song's player through purchase, download, singing, recording, playback, saving and
 * leaving, with the frame opened once before all tests and each test starting from the state the
 * one before left. Tests run in name order and share the emulated phone through the static helpers
 * of Phone. Text messages go through the emulator's SMS Connection, which only records them in
 * delivered() as number and text pairs once setDeliver(true) is called. The last test switches
 * device capability properties off one at a time to see the singing modes shrink.
 */
package Form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import unnamed.AppUtil;
import unnamed.Button;
import unnamed.Container;
import unnamed.LyricView;
import unnamed.Song;
import unnamed.StringUtil;

/** One song bought, sung, recorded, heard and saved, in that order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {
	private static vnKara app;
	/**
	 * The one frame all tests drive; reopening the song later gives this same instance.
	 */
	private static KaraokeFrame player;

	@BeforeClass
	public static void openTheSong() throws Exception {
		app = start();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Bài hát mới nhất");
		waitFor(() -> "1/3>".equals(title()), "the new songs");
		choose("Hello Viet Nam - Minh Anh");
		waitFor(() -> screen() instanceof KaraokeFrame, "the player");
		player = (KaraokeFrame) screen();
	}

	/**
	 * A private Button of the frame, read by reflection.
	 */
	private static Button button(String name) {
		return (Button) field(player, name);
	}

	/**
	 * Waits for a dialog starting with this text, presses soft key -6 (left) when first is true or
	 * -7 (right) otherwise, then waits until the dialog is gone: back on the player, off any
	 * Container, or another message shown, so dialogs that follow one another pass.
	 */
	private static void answer(String text, boolean first) {
		waitFor(() -> message() != null && message().startsWith(text), text);
		key(first ? -6 : -7);
		waitFor(() -> screen() == player || !(screen() instanceof Container) || !text.equals(message()), "the dialog to close");
	}

	@Test
	public void a_purchaseIsRefusedByTheUnpaidRadio() {
		// Fires the focused download button; the SMS is not delivered yet, so the second dialog
		// says no message was sent.
		fire();
		answer("Chương trình sẽ gửi tin nhắn tới đầu số 0000", true);
		answer("Bạn chưa thực hiện nhắn tin để tải bài hát này về", true);
		assertTrue(Connection.delivered().isEmpty());
		// Without the song data the sing button stays disabled.
		assertTrue(!player.singButton.isEnabled());
		right();
		fire();
		// The button to the right of download, fired before any recording, only reports that
		// nothing was recorded.
		answer("Bạn chưa thực hiện chức năng thu âm", true);
		left();
		// Gives the focus change time before it is read.
		settle();
		assertEquals(button("downloadButton"), player.getFocused());
	}

	@Test
	public void b_failedDownloadOffersRetryThenDownloads() throws Exception {
		// From here SMS sends are delivered and recorded.
		Connection.setDeliver(true);
		// With the server stopped, the download after the SMS fails and offers a retry.
		serverRunning(false);
		fire();
		answer("Chương trình sẽ gửi tin nhắn", true);
		waitFor(() -> !Connection.delivered().isEmpty(), "the SMS");
		assertArrayEquals(new String[] { "0000", "VK1 Hello Viet Nam" }, Connection.delivered().get(0));
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the retry dialog");
		serverRunning(true);
		// Retrying with the server back downloads without a second SMS, as the count of one shows
		// below.
		softLeft();
		waitFor(() -> player.singButton.isEnabled(), "the download");
		assertEquals(100, field(field(player, "downloadProgress"), "percent"));
		assertEquals(1, Connection.delivered().size());
		assertEquals(player.singButton, player.getFocused());
	}

	@Test
	public void c_singWithBackingHighlightsTheLyricsAndRecords() {
		fire();
		waitFor(() -> screen() instanceof Container && "Lựa chọn phương thức hát hỗ trợ".equals(title()), "the modes");
		// All three capability properties are true, set by Phone.start, so all four modes are
		// offered.
		assertEquals(4, ((java.util.Vector) field(screen().getFocused(), "items")).size());
		choose("Thu âm hát có nhạc nền");
		LyricView top = player.upperLyricView;
		waitFor(() -> (Integer) field(top, "currentLine") >= 1, "the sung words");
		assertEquals("Hello", top.getLine(0).getText());
		// While singing, the sing button reads "Dừng"; stopping turns it back into "Hát".
		assertEquals("Dừng", player.singButton.getText());
		waitFor(() -> (Integer) field(player.lowerLyricView, "currentLine") >= 0, "the second line");
		fire();
		waitFor(() -> player.listenButton.isEnabled(), "stop");
		assertEquals("Hát", player.singButton.getText());
		// More than 44 bytes, the header of a plain PCM WAV, means sound data follows the header.
		assertTrue(player.getMixRecorder().getRecording().length > 44);
	}

	@Test
	public void d_listenPlaysTheRecordingToItsEnd() {
		// Fires the listen button, which has focus after the recording stopped.
		fire();
		waitFor(() -> "Dừng".equals(player.listenButton.getText()), "playback");
		assertTrue(!player.singButton.isEnabled());
		// The control bar's Player, read by reflection, whose state shows whether playback runs.
		Player playing = (Player) field(player.controlBar, "player");
		down();
		waitFor(() -> playing.getState() != Player.STARTED, "paused by DOWN");
		game(Canvas.UP);
		waitFor(() -> playing.getState() == Player.STARTED, "played by UP");
		// A drag of 10 pixels left from the bar's middle pauses; the same drag right plays again.
		drag(player.controlBar, -10);
		waitFor(() -> playing.getState() != Player.STARTED, "paused by a drag left");
		drag(player.controlBar, 10);
		waitFor(() -> playing.getState() == Player.STARTED, "played by a drag right");
		// Playback ends by itself once the media's duration has passed, which restores both
		// buttons.
		waitFor(() -> "Nghe thử".equals(player.listenButton.getText()) && player.singButton.isEnabled(), "the end");
	}

	@Test
	public void e_saveTheRecordingInAChosenFolder() {
		// The save button is to the right of the focused listen button.
		right();
		settle();
		assertEquals(button("saveButton"), player.getFocused());
		fire();
		waitFor(() -> screen() instanceof Container && "Chọn vị trí lưu dữ liệu".equals(title()), "the folder chooser");
		choose("root1/");
		answer("Lưu dữ liệu thành công", true);
		assertEquals("root1/", AppUtil.getRootPath());
		assertEquals("Hello Viet Nam", AppUtil.getSongs().size() == 1 ? ((unnamed.SongSaveTask) AppUtil.getSongs().elementAt(0)).songName : null);
		// The recording is kept as an .rcd file under the fileName of the save task.
		File saved = new File(home, ".microemulator/filesystem/root1/v-sing/" + ((unnamed.SongSaveTask) AppUtil.getSongs().elementAt(0)).fileName + ".rcd");
		assertTrue(saved.length() > 44);
	}

	@Test
	public void f_uploadIsForTheNextVersion() {
		softLeft();
		answer("Tính năng này sẽ được đồng hành", true);
	}

	@Test
	public void g_backOffersToKeepTheSongOffline() {
		softRight();
		// Leaving the player asks whether to keep the downloaded song; yes stores it as an offline
		// song that readSong can read back.
		answer("Bạn có muốn lưu bài hát đã tải về máy không?", true);
		answer("Lưu dữ liệu thành công", true);
		waitFor(() -> screen() instanceof SongListForm, "the list");
		Song kept = (Song) AppUtil.getOfflineSongs().elementAt(0);
		assertEquals("Hello Viet Nam", kept.getName());
		assertNotNull(AppUtil.readSong(kept));
	}

	@Test
	public void h_modesFollowTheDeviceCapabilities() {
		// Reopening the same song shows the same frame, which then needs a new download.
		choose("Hello Viet Nam - Minh Anh");
		waitFor(() -> screen() == player, "the player");
		fire();
		answer("Chương trình sẽ gửi tin nhắn", true);
		waitFor(() -> player.singButton.isEnabled(), "the download");
		// Each row is a property and the mode count when only it is false: 3 without mixing, 2
		// without recording, 2 without audio capture.
		String[][] settings = { { "supports.mixing", "3" }, { "supports.recording", "2" }, { "supports.audio.capture", "2" } };
		for (String[] setting : settings) {
			System.setProperty(setting[0], "false");
			fire();
			waitFor(() -> screen() instanceof Container, "the modes");
			assertEquals(setting[0], Integer.parseInt(setting[1]), ((java.util.Vector) field(screen().getFocused(), "items")).size());
			softRight();
			waitFor(() -> screen() == player, "the player");
			// Set back to true, so each row starts from all four modes.
			System.setProperty(setting[0], "true");
		}
	}
}
