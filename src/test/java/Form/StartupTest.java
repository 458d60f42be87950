/*
 * Exercises the startup check and the main menu of one MIDlet in name order, ending with exit, so
 * the exit test must run last. check() shows the startup form again and restarts its worker to
 * repeat the check without relaunching. The tests steer the check through system properties and
 * the content server: a newer version, a stopped server, and a socket that accepts but never
 * answers.
 */
package Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Container;
import unnamed.StringUtil;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
	/**
	 * Kept so the exit test can see the current MIDlet change.
	 */
	private static vnKara app;

	private static void mainMenu() {
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
	}

	/**
	 * The form is shown before its worker starts, so the check's dialogs appear on top of it.
	 */
	private static void check() {
		app.getStartupForm().show();
		app.getStartupForm().startWorker();
	}

	@Test
	public void a_startupCheckOpensTheMainMenu() throws Exception {
		app = start();
		mainMenu();
		assertEquals("Mobile Karaoke", title());
		assertEquals("Tìm kiếm", screen().getSoftButton(0).getText());
		assertEquals("Lựa chọn", screen().getSoftButton(1).getText());
	}

	@Test
	public void b_newerVersionIsOfferedEitherWay() throws Exception {
		// 1.10 is newer than the app's 1.0 because parts compare as numbers, 10 being more than 0.
		System.setProperty("latestVersion", "1.10");
		try {
			for (int answer = 0; answer < 2; answer++) {
				check();
				waitFor(() -> message() != null && message().contains("version 1.10"), "the update dialog");
				// Key -6 on the first pass and -7 on the second; both answers lead back to the
				// main menu.
				key(answer == 0 ? -6 : -7);
				mainMenu();
			}
		} finally {
			// Cleared even on failure, so later checks find no newer version.
			System.clearProperty("latestVersion");
		}
	}

	@Test
	public void c_connectionErrorRetriesOrGivesUp() throws Exception {
		serverRunning(false);
		check();
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the connection error");
		serverRunning(true);
		// Retrying with the server back completes the check.
		softLeft();
		mainMenu();
		serverRunning(false);
		check();
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the connection error");
		softRight();
		mainMenu();
		// The server is stopped, so its port is free; this socket accepts connections with a
		// backlog of 5 but never replies, which keeps the check waiting.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(server.getPort(), 5, java.net.InetAddress.getLoopbackAddress())) {
			check();
			waitFor(() -> screen() instanceof UpdateCheckForm, "the check");
			softLeft();
			mainMenu();
		}
		// the request that went on behind the menu fails once the socket closes, and its dialog
		// waits for an answer although Stop interrupted its thread
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the connection error");
		// The one second lets the dialog settle before its previous screen is read.
		Thread.sleep(1000);
		assertTrue(screen().getPreviousScreen() instanceof MainMenuForm);
		softRight();
		mainMenu();
		// The server is restarted for the tests after this one.
		serverRunning(true);
	}

	@Test
	public void d_eachEntryOpensItsScreenAndComesBack() throws Exception {
		String[] entries = { "Bài hát mới nhất", "Ca sĩ", "Thể loại", "Hát offline", "Thư viện cá nhân", "Bài hát đã dự thi" };
		// Matched to the entries by index; two entries open the same screen class.
		Class<?>[] screens = { SongListForm.class, CategoryForm.class, CategoryForm.class, SavedSongsForm.class,
				RecordedSongsForm.class, SongPreviewForm.class };
		for (int i = 0; i < entries.length; i++) {
			mainMenu();
			choose(entries[i]);
			Class<?> expected = screens[i];
			waitFor(() -> expected.isInstance(screen()), entries[i]);
			// The last soft button of each screen is "Quay lại", which the soft right key presses.
			assertEquals("Quay lại", screen().getSoftButton(screen().getSoftButtonCount() - 1).getText());
			settle();
			softRight();
		}
		mainMenu();
	}

	@Test
	public void e_searchOpensItsDialogAndStopCancels() throws Exception {
		// The soft left key is "Tìm kiếm", as the first test checks.
		softLeft();
		waitFor(() -> screen() instanceof Container, "the search dialog");
		assertEquals("Tìm kiếm", title());
		softRight();
		mainMenu();
	}

	@Test
	public void f_exitLeavesTheMidlet() throws Exception {
		// The soft right key opens the options, which hold the exit entry.
		softRight();
		waitFor(() -> screen() instanceof Container, "the options menu");
		choose("Thoát");
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != app, "the MIDlet to end");
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
