/*
 * Plays a preview of one audio source with MMAPI and keeps a listen button, a sing button, a
 * ControlBar and a PlaybackView in step with it. setSource stops any playback before swapping the
 * source. isSupported lazily creates and realizes the Player, play starts it and spawns a polling
 * thread, and stop closes it and restores the buttons. The listener only flags END_OF_MEDIA; the
 * polling thread sees the flag and calls stop while holding the same lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class TrialToggle implements PlayerListener, Runnable {
	private String playLabel, stopLabel;
	private Button listenButton, singButton;
	private ControlBar bar;
	private PlaybackView view;
	// a byte[], an InputStream or a URL String
	private Object source;
	private Player player;
	private boolean playing = false, ended = false;

	public TrialToggle(String playLabel, String stopLabel, Button listenButton,
			Button singButton, ControlBar bar, PlaybackView view) {
		this.playLabel = playLabel;
		this.stopLabel = stopLabel;
		this.listenButton = listenButton;
		this.singButton = singButton;
		this.bar = bar;
		this.view = view;
	}

	public final void setSource(byte[] data) {
		setSourceObject(data);
	}

	public final void setSource(InputStream in) {
		setSourceObject(in);
	}

	public final void setSource(String url) {
		setSourceObject(url);
	}

	private void setSourceObject(Object source) {
		// isSupported returns early while a player exists, so the old one must be closed here or
		// it would keep playing the previous source.
		stop();
		this.source = source;
	}

	/** Creates and realizes a player for the current source and keeps it. */
	public final synchronized boolean isSupported() {
		if (player != null)
			return true;
		try {
			if (source instanceof byte[])
				player = Manager.createPlayer(new ByteArrayInputStream((byte[]) source), null);
			else if (source instanceof InputStream)
				player = Manager.createPlayer((InputStream) source, null);
			else if (source instanceof String)
				player = Manager.createPlayer((String) source);
			player.realize();
			player.addPlayerListener(this);
			return true;
		} catch (Exception e) {
			// A half-built player is closed and cleared, so a later call retries from scratch; a
			// null source also ends here and returns false.
			if (player != null)
				player.close();
			player = null;
			return false;
		}
	}

	public final synchronized void play() {
		if (playing || !isSupported())
			return;
		// playing is set before start, so a failing start goes through stop's full reset, which
		// returns early when nothing is playing.
		playing = true;
		ended = false;
		try {
			player.start();
		} catch (Exception e) {
			stop();
			return;
		}
		if (listenButton != null)
			listenButton.setText(stopLabel);
		if (singButton != null)
			singButton.setEnabled(false);
		bar.setPlayer(player);
		view.setVisible(true);
		new Thread(this).start();
	}

	public final synchronized void stop() {
		if (player != null)
			player.close();
		player = null;
		// Closing happens even when not playing, for example for a player realized by isSupported
		// but never started.
		if (!playing)
			return;
		playing = false;
		bar.setPlayer(null);
		if (listenButton != null) {
			listenButton.setText(playLabel);
			listenButton.repaint();
		}
		if (singButton != null) {
			singButton.setEnabled(true);
			singButton.repaint();
		}
	}

	public final boolean isPlaying() {
		return playing;
	}

	// moves the view while this player plays, and stops after END_OF_MEDIA
	public final void run() {
		// The thread keeps the player it was started for; once stop or a new play replaces it, p
		// != player ends this loop.
		Player p = player;
		while (true) {
			synchronized (this) {
				if (!playing || p != player)
					return;
				long d = p.getDuration();
				// Player times are in microseconds and the view takes milliseconds, so 21,100,000
				// becomes 21100; a negative (unknown) duration shows as 0.
				view.setTotal(d < 0 ? 0 : (int) (d / 1000));
				view.setProgress((int) (p.getMediaTime() / 1000));
				if (ended) {
					stop();
					return;
				}
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void playerUpdate(Player p, String event, Object data) {
		// Events from a player already replaced are ignored, so they cannot end the current
		// playback.
		if (p == player && END_OF_MEDIA.equals(event))
			ended = true;
	}
}
