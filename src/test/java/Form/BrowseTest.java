/*
 * UI tests that drive the emulated phone through the browse screens with Phone's key helpers. They
 * wait on the screen class, title, header label and row count instead of fixed delays. The phone
 * starts once for the class, and each test begins and ends on the main menu. Page titles read
 * "n/m", with "<" or ">" where moving left or right is possible.
 */
package Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;
import unnamed.Container;
import unnamed.ItemList;
import unnamed.Selection;
import unnamed.StatusLabel;
import unnamed.StringUtil;

public class BrowseTest {
	private static vnKara app;

	@BeforeClass
	public static void startPhone() throws Exception {
		app = start();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
	}

	/**
	 * The header is the private topBar label of the current screen, read by reflection.
	 */
	private static String header() {
		return ((StatusLabel) field(screen(), "topBar")).getText();
	}

	private static int rows() {
		// Rows are the size of the items vector in the focused list.
		return ((java.util.Vector) field(screen().getFocused(), "items")).size();
	}

	private static void back(Class<?> to) {
		softRight();
		waitFor(() -> to.isInstance(screen()), to.getSimpleName());
	}

	/** Types a keyword in the search dialog of the current screen, as the singer or the song. */
	private static void search(String keyword, boolean singer) {
		softLeft();
		waitFor(() -> screen() instanceof Container, "the search dialog");
		Selection field = (Selection) screen().getFocused();
		fire();
		// The text box is created only when edit runs, so the test waits for the editor field
		// before filling it and invoking OK directly instead of typing keys.
		waitFor(() -> field(field, "editor") != null, "the text box");
		((TextBox) field(field, "editor")).setString(keyword);
		field.commandAction((Command) field(field, "okCommand"), null);
		// The extra down, right and fire switch the dialog to a singer search before the final
		// softLeft submits.
		if (singer) {
			down();
			right();
			fire();
		}
		settle();
		softLeft();
	}

	@Test
	public void newSongsPageWithArrowsClampedAtBothEnds() {
		choose("Bài hát mới nhất");
		waitFor(() -> "1/3>".equals(title()), "page 1");
		assertEquals("Bài hát mới nhất", header());
		assertEquals(10, rows());
		// The third right press on the last page leaves "<3/3", which shows that paging is clamped
		// at the end.
		String[] titles = { "<2/3>", "<3/3", "<3/3" };
		for (String t : titles) {
			right();
			waitFor(() -> t.equals(title()), t);
		}
		// The last page holds 6 rows, so with 10 per page the list has 26 songs.
		assertEquals(6, rows());
		// Two left presses reach page 1 and the third is clamped there.
		for (int i = 0; i < 3; i++) {
			left();
		}
		waitFor(() -> "1/3>".equals(title()) && rows() == 10, "back on page 1");
		back(MainMenuForm.class);
	}

	@Test
	public void singersListTheirSongs() {
		choose("Ca sĩ");
		waitFor(() -> "1/2>".equals(title()), "singers page 1");
		right();
		waitFor(() -> "<2/2".equals(title()), "singers page 2");
		choose("Trọng Hiếu");
		waitFor(() -> screen() instanceof SongListForm && "1/1".equals(title()), "the singer's songs");
		// The header joins the category and the chosen name with "-".
		assertEquals("Ca sĩ-Trọng Hiếu", header());
		assertEquals("Dòng sông quê - Trọng Hiếu", String.valueOf(((ItemList) screen().getFocused()).getSelectedItem()));
		back(CategoryForm.class);
		back(MainMenuForm.class);
	}

	@Test
	public void subjectsListTheirSongs() {
		choose("Thể loại");
		waitFor(() -> "1/1".equals(title()), "subjects");
		choose("Thiếu nhi");
		waitFor(() -> screen() instanceof SongListForm && "Thể loại-Thiếu nhi".equals(header()) && "1/1".equals(title()), "the subject's songs");
		assertTrue(rows() > 0);
		back(CategoryForm.class);
		back(MainMenuForm.class);
	}

	@Test
	public void searchBySongOrSingerAndOpenTheSong() {
		search("hello", false);
		waitFor(() -> screen() instanceof SongListForm && "1/1".equals(title()), "song results");
		assertEquals("Kết quả tìm kiếm từ khóa:hello", header());
		assertEquals(1, rows());
		search("hà nội", false);
		// The keyword and the result contain letters beyond Latin-1, so this checks UTF-8 in both
		// the request and the reply.
		waitFor(() -> "Hà Nội mùa thu - Tuấn Kiệt".equals(String.valueOf(((ItemList) screen().getFocused()).getSelectedItem())), "letters beyond Latin-1 sent and read");
		assertEquals("Kết quả tìm kiếm từ khóa:hà nội", header());
		assertEquals("1/1", title());
		search("minh anh", true);
		waitFor(() -> "Kết quả tìm kiếm từ khóa:minh anh".equals(header()) && "1/1".equals(title()) && rows() == 2, "singer results");
		choose("Happy Days - Minh Anh");
		waitFor(() -> screen() instanceof KaraokeFrame, "the player");
		// The player title puts the singer first, reversed from the list item's name-then-singer
		// text.
		assertEquals("Minh Anh - Happy Days", title());
		assertEquals("Tải", ((Button) screen().getFocused()).getText());
		back(SongListForm.class);
		back(MainMenuForm.class);
	}

	@Test
	public void emptyResultsStopAndFailures() throws Exception {
		search("zzz", false);
		waitFor(() -> "Không có dữ liệu".equals(title()), "no data");
		// A blank keyword brings up the retry dialog instead of an empty list; softRight declines
		// it and returns to the list.
		search("  ", false);
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the retry dialog");
		softRight();
		waitFor(() -> screen() instanceof SongListForm, "the list");
		// Reopening the search dialog and leaving it with softRight returns to the list without
		// searching.
		softLeft();
		waitFor(() -> screen() instanceof Container, "the search dialog");
		softRight();
		waitFor(() -> screen() instanceof SongListForm, "search stopped");
		back(MainMenuForm.class);
		// With the server stopped the load fails; once it runs again, softLeft accepts the retry
		// and page 1 loads.
		serverRunning(false);
		choose("Bài hát mới nhất");
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the retry dialog");
		serverRunning(true);
		softLeft();
		waitFor(() -> "1/3>".equals(title()), "loaded again");
		back(MainMenuForm.class);
	}
}
