package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Form.vnKara;
import server.ContentServer;

/** Runs the MIDlet in Headless MicroEmulator in this JVM, with the content stand-in, and presses its keys. */
public final class Phone {
	/**
	 * These are static and set once, so every test class in the JVM shares one server, one home
	 * and one MIDlet.
	 */
	public static ContentServer server;
	public static File home;

	/** Starts the stand-in and the MIDlet, and waits for the screen the startup check ends on. */
	public static synchronized vnKara start() throws Exception {
		// Only the first call starts anything. Files, record stores and the running MIDlet carry
		// over between test classes.
		if (server == null) {
			// Port 0 picks a free port. serverRunning keeps it so that vnkara.server stays valid.
			server = ContentServer.start(0);
			home = Files.createTempDirectory("phone").toFile();
			new File(home, ".microemulator/filesystem/root1").mkdirs();
			File mic = new File(home, "mic.wav");
			// The microphone WAV is fetched from the content server before the MIDlet starts.
			try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/room/101.wav").openStream()) {
				Files.copy(in, mic.toPath());
			}
			// The properties are set before Headless.main, because the emulator and the app read
			// them when they start.
			System.setProperty("user.home", home.getPath());
			System.setProperty("vnkara.server", server.getBaseUrl());
			System.setProperty("vnkara.microphone", mic.getPath());
			System.setProperty("supports.mixing", "true");
			System.setProperty("supports.audio.capture", "true");
			System.setProperty("supports.recording", "true");
			// With --rms memory, record stores live only in this JVM.
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--impl",
					"org.microemu.cldc.file.FileSystem", "Form.vnKara" });
			waitFor(() -> KeyMapper.getInstance() != null && MIDletBridge.getCurrentMIDlet() != null, "the MIDlet");
		}
		return (vnKara) MIDletBridge.getCurrentMIDlet();
	}

	/** Stops the stand-in, or starts it again on the same port. */
	public static void serverRunning(boolean running) throws Exception {
		// Restarting on the same port keeps the base URL given to the app valid.
		int port = server.getPort();
		server.stop();
		if (running) {
			server = ContentServer.start(port);
		}
	}

	public static Screen screen() {
		return KeyMapper.getInstance().getCurrent();
	}

	public static void key(int keyCode) {
		KeyMapper.getInstance().keyPressed(keyCode);
	}

	public static void game(int action) {
		key(KeyMapper.getInstance().getKeyCode(action));
	}

	public static void left() {
		game(Canvas.LEFT);
	}

	public static void right() {
		game(Canvas.RIGHT);
	}

	public static void down() {
		game(Canvas.DOWN);
	}

	public static void fire() {
		game(Canvas.FIRE);
	}

	public static void softLeft() {
		key(-6);
	}

	public static void softRight() {
		key(-7);
	}

	/** Presses the pointer in the middle of a component and lets it go dx further right. */
	public static void drag(Component c, int dx) {
		int x = c.getX() + c.getWidth() / 2, y = c.getY() + c.getHeight() / 2;
		KeyMapper.getInstance().pointerPressed(x, y);
		KeyMapper.getInstance().pointerReleased(x + dx, y);
	}

	/** Chooses the row of a list with this text, with DOWN and FIRE as a user would. */
	public static void choose(String text) {
		select(text);
		fire();
	}

	/** Moves the selection of the focused list to the row with this text. */
	public static void select(String text) {
		// The search only moves down, so the selection first goes back to the top row. After 40
		// rows without a match the test fails.
		while (((ItemList) screen().getFocused()).getSelectedIndex() > 0) {
			game(Canvas.UP);
			settle();
		}
		for (int i = 0; i < 40; i++) {
			Object item = ((ItemList) screen().getFocused()).getSelectedItem();
			if (item != null && String.valueOf(item).equals(text)) {
				return;
			}
			down();
			settle();
		}
		fail("no row " + text);
	}

	public static String title() {
		return screen().getTitle();
	}

	/** The text of the message dialog on the screen. */
	public static String message() {
		Panel pane = screen().getContentPane();
		for (int i = 0; i < pane.getComponentCount(); i++) {
			if (pane.getComponentAt(i) instanceof MessageText) {
				return (String) field(pane.getComponentAt(i), "text");
			}
		}
		return null;
	}

	/** A private field of an object, as the user sees it on the screen. */
	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared by the owner's own class, not inherited
			// ones.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Polls every 150 ms for up to 15 s. A RuntimeException, such as casting a screen that has not
	 * appeared yet, counts as not ready.
	 */
	public static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			settle();
		}
		fail("timed out waiting for " + what);
	}

	public static void settle() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
