/*
 * Covers the screen of entered songs: fetching by account, paging, a preview that plays and seeks,
 * paid download and gift by SMS, and the retry dialog. The saved account decides which entries the
 * content server returns, so each test saves one before opening. Tests run in name order; the
 * download and gift test uses the form the paging test left open, and SMS sends are only recorded
 * after setDeliver(true).
 */
package Form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import unnamed.Account;
import unnamed.Container;
import unnamed.Selection;
import unnamed.StatusLabel;
import unnamed.StringUtil;
import unnamed.TrialToggle;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StudioTest {
	private static SongPreviewForm form;

	/**
	 * Text of the status label, which shows the page as "n/m" and is null when nothing was
	 * fetched.
	 */
	private static String status() {
		return ((StatusLabel) field(form, "statusLabel")).getText();
	}

	private static boolean playing() {
		return ((TrialToggle) field(form, "playbackControl")).isPlaying();
	}

	/**
	 * Saves an account whose username is this phone number, so the next fetch is for it.
	 */
	private static void account(String phone) {
		Account account = new Account();
		account.setUsername(phone);
		account.setPassword("1234");
		account.save();
	}

	/**
	 * The form is taken from the MIDlet before the entry is chosen, so the wait can compare
	 * identity; a message dialog also ends the wait, as for a phone without entries.
	 */
	private static void open() throws Exception {
		form = start().getRoomForm();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		choose("Bài hát đã dự thi");
		waitFor(() -> screen() == form || message() != null, "the studio");
	}

	private static void option(String label) {
		softLeft();
		waitFor(() -> screen() instanceof Container, "the options");
		choose(label);
	}

	@Test
	public void a_withoutAccountNothingIsFetched() throws Exception {
		start();
		open();
		settle();
		// With no account, the status never gets a page.
		assertEquals(null, status());
		softRight();
	}

	@Test
	public void b_aPhoneWithNoEntriesIsTold() throws Exception {
		account("0987654321");
		open();
		waitFor(() -> "Bạn chưa có bài hát đã được ghép nhạc".equals(message()), "the message");
		softLeft();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
	}

	@Test
	public void c_entriesPageAndPreviewPlaysSeeksAndStops() throws Exception {
		account("0912345678");
		open();
		// This phone's entries fill two pages, which left and right move between.
		waitFor(() -> "1/2".equals(status()), "page 1");
		right();
		waitFor(() -> "2/2".equals(status()), "page 2");
		left();
		waitFor(() -> "1/2".equals(status()), "page 1 again");
		fire();
		waitFor(() -> playing() && ((unnamed.PlaybackView) field(form, "playerBar")).isVisible(), "the preview");
		javax.microedition.media.Player player = (javax.microedition.media.Player) field(field(form, "playControl"), "player");
		// Media time is in microseconds, so 1000000 is one second of preview.
		waitFor(() -> player.getMediaTime() > 1000000, "the preview to move");
		// Left seeks back, so the time drops below one second.
		left();
		waitFor(() -> player.getMediaTime() < 1000000, "a seek backward");
		fire();
		waitFor(() -> !playing(), "stopped");
		fire();
		waitFor(() -> playing(), "playing again");
		// Right seeks to the end, which stops the preview; the page stays "1/2" because the keys
		// act on playback.
		right();
		waitFor(() -> !playing(), "a seek forward to the end");
		assertEquals("1/2", status());
	}

	@Test
	public void d_downloadAndGiftSendTheirTextsOnlyWhenPaid() {
		// Before setDeliver(true), accepting the question sends nothing.
		option("Tải về");
		waitFor(() -> message() != null && message().contains("8520"), "the download question");
		softLeft();
		waitFor(() -> screen() == form, "the studio");
		settle();
		assertTrue(Connection.delivered().isEmpty());
		Connection.setDeliver(true);
		option("Tải về");
		waitFor(() -> message() != null && message().contains("8520"), "the download question");
		softLeft();
		waitFor(() -> Connection.delivered().size() == 1, "the download SMS");
		// The download SMS is "VK3" and the entry id 101, sent to 8520.
		assertArrayEquals(new String[] { "8520", "VK3 101" }, Connection.delivered().get(0));
		option("Gửi tặng bạn bè");
		waitFor(() -> "Số điện thoại gửi tặng".equals(title()), "the number dialog");
		// The soft right key cancels the number dialog without sending.
		softRight();
		waitFor(() -> screen() == form, "cancelled");
		option("Gửi tặng bạn bè");
		waitFor(() -> "Số điện thoại gửi tặng".equals(title()), "the number dialog");
		Selection number = (Selection) screen().getFocused();
		// Fire opens the Selection's TextBox editor, which its private field then holds.
		fire();
		waitFor(() -> field(number, "editor") != null, "the text box");
		((TextBox) field(number, "editor")).setString("0901111222");
		// Acts as the OK command of the editor, with no Displayable passed.
		number.commandAction((Command) field(number, "okCommand"), null);
		softLeft();
		waitFor(() -> message() != null && message().contains("0901111222"), "the gift question");
		softLeft();
		waitFor(() -> Connection.delivered().size() == 2, "the gift SMS");
		// The gift SMS holds the friend's number before the entry id.
		assertArrayEquals(new String[] { "8520", "VK4 0901111222 101" }, Connection.delivered().get(1));
	}

	@Test
	public void e_aFailureOffersRetryAndNoGoesBack() throws Exception {
		serverRunning(false);
		// Loading again with the server stopped brings the retry dialog; the soft right key
		// answers no and goes back to the main menu.
		form.startLoading();
		waitFor(() -> StringUtil.errorMessage.equals(message()), "the retry dialog");
		softRight();
		waitFor(() -> screen() instanceof MainMenuForm, "the main menu");
		serverRunning(true);
	}
}
