package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The one lcdui Canvas of the MIDlet. It paints the current Screen (a Container over the screens
 * below it) and hands key and pointer events to it on its own event thread, so that a modal
 * dialog opened from an event handler or from another thread blocks its caller while events
 * keep flowing.
 */
public final class KeyMapper extends Canvas implements Runnable {
	/**
	 * Event kinds, the first int of each queued event; every event is queued as {kind, a, b}.
	 */
	private static final int KEY = 0, PRESS = 1, RELEASE = 2, RESIZE = 3;
	private static KeyMapper instance;
	private Display display;
	private Screen current;
	private Effect effect;
	private Vector queue = new Vector();
	private Thread eventThread;
	private Object lock = new Object();

	private KeyMapper(MIDlet midlet) {
		setFullScreenMode(true);
		display = Display.getDisplay(midlet);
		eventThread = new Thread(this);
		eventThread.start();
	}

	public static void init(MIDlet midlet) {
		// Calling again reuses the canvas and its event thread, and only makes it current again.
		if (instance == null) {
			instance = new KeyMapper(midlet);
		}
		instance.display.setCurrent(instance);
	}

	public static KeyMapper getInstance() {
		return instance;
	}

	public final int getDisplayWidth() {
		return getWidth();
	}

	/**
	 * Null brings this canvas back in front of any other Displayable.
	 */
	final void show(Displayable displayable) {
		display.setCurrent(displayable == null ? this : displayable);
	}

	public final Screen getCurrent() {
		return current;
	}

	final void setCurrent(Screen screen) {
		Screen old = current;
		current = screen;
		// A Container is drawn over the old screen, so the old one is not hidden under it.
		if (old != null && old != screen && !(screen instanceof Container)) {
			old.onHide();
		}
		repaint();
	}

	public final int getGameAction(int keyCode) {
		// Canvas.getGameAction throws IllegalArgumentException for a key code that is not valid;
		// such keys map to 0, which is no action.
		try {
			return super.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	final boolean isSoftKey(int keyCode, boolean left) {
		return left ? keyCode == -6 || keyCode == -21 : keyCode == -7 || keyCode == -22;
	}

	/** Plays the platform's sound for an alert type: 1 alarm, 2 confirmation, 3 error, 4 info, 5 warning. */
	public final void signal(int alertType) {
		AlertType[] types = { AlertType.ALARM, AlertType.CONFIRMATION, AlertType.ERROR, AlertType.INFO, AlertType.WARNING };
		// Values are 1-based; anything outside 1 to 5 plays nothing.
		if (alertType >= 1 && alertType <= types.length) {
			types[alertType - 1].playSound(display);
		}
	}

	// lcdui callbacks, queued for the event thread

	protected final void keyPressed(int keyCode) {
		post(KEY, keyCode, 0);
	}

	protected final void keyRepeated(int keyCode) {
		post(KEY, keyCode, 0);
	}

	protected final void pointerPressed(int x, int y) {
		post(PRESS, x, y);
	}

	protected final void pointerReleased(int x, int y) {
		post(RELEASE, x, y);
	}

	protected final void sizeChanged(int w, int h) {
		post(RESIZE, w, h);
	}

	private void post(int type, int a, int b) {
		// Events are queued in arrival order, and each one wakes the event thread.
		synchronized (queue) {
			queue.addElement(new int[] { type, a, b });
			queue.notify();
		}
	}

	public final void run() {
		while (true) {
			dispatchOne();
		}
	}

	private void dispatchOne() {
		int[] event = null;
		synchronized (queue) {
			try {
				if (queue.isEmpty()) {
					// The timeout lets the loop tick animations at least every 100 ms even with no
					// input.
					queue.wait(100);
				}
			} catch (InterruptedException e) {
			}
			if (!queue.isEmpty()) {
				event = (int[]) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		// Read once, so a screen change by another thread mid-dispatch does not split one event
		// across two screens.
		Screen screen = current;
		if (screen == null) {
			return;
		}
		try {
			if (event != null) {
				if (event[0] == KEY) {
					screen.handleKey(event[1]);
				} else if (event[0] == PRESS) {
					screen.pointerPressed(event[1], event[2]);
				} else if (event[0] == RELEASE) {
					screen.pointerReleased(event[1], event[2]);
				} else if (!(screen instanceof Container)) {
					screen.show();
				}
			}
			// Animations tick after every wake, whether or not an event came.
			if (screen.animate()) {
				repaint();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns once the screen is dismissed; on the event thread it goes on handling events. An
	 * interrupted caller still waits for the answer, and keeps its interrupt status.
	 */
	final void waitFor(Screen screen) {
		boolean interrupted = false;
		while (!screen.shouldDismiss()) {
			// Waiting on the event thread would stop every event, the dismissing one included, so
			// events are dispatched here instead.
			if (Thread.currentThread() == eventThread) {
				dispatchOne();
			} else {
				synchronized (lock) {
					try {
						// wake() ends the wait early; the timeout rechecks the flag in case the
						// notify came before the wait.
						lock.wait(100);
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	final void wake() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/** Plays a transition to its end, painting it instead of the screens. */
	final void runEffect(Effect running) {
		effect = running;
		try {
			while (running.advance()) {
				repaint();
				// serviceRepaints paints each frame before the 20 ms sleep, so the effect runs at
				// most about 50 frames a second.
				serviceRepaints();
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
		}
		// Also reached after an interrupt, so the screens are painted again either way.
		effect = null;
		repaint();
	}

	protected final void paint(javax.microedition.lcdui.Graphics lg) {
		Graphics g = new Graphics(lg);
		try {
			if (effect != null) {
				effect.paint(g);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				// Up to four screens deep, the lowest first, so each Container is drawn over the
				// ones below it.
				paintScreen(g, current, 4);
			}
		} catch (RuntimeException e) {
			// a worker thread changed a screen while it was painted: paint it again
			repaint();
		}
	}

	private void paintScreen(Graphics g, Screen screen, int depth) {
		if (screen == null || depth == 0) {
			return;
		}
		if (screen instanceof Container) {
			paintScreen(g, screen.getPreviousScreen(), depth - 1);
		}
		// Screen.paint narrows the clip to its own bounds, so the clip is reset for each screen.
		g.setClip(0, 0, getWidth(), getHeight());
		screen.paint(g, true);
	}
}
