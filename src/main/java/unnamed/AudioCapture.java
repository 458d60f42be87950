package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import Form.KaraokeFrame;

/**
 * The song player: the backing MIDI (when capture is on) and the lyrics on the frame's two
 * LyricViews, the current line on one and the next line on the other.
 */
public final class AudioCapture implements Runnable {
	private KaraokeFrame frame;
	private Song song;
	private Player device;
	private boolean capture = false, backing = false;
	private Thread thread;
	private long startTime;
	// the lyric line each of the two views shows
	private int[] shown = new int[2];

	public AudioCapture(KaraokeFrame frame) {
		this.frame = frame;
	}

	public final void setSong(Song song) {
		// Stopped first so that run never reads a player closed under it. Dropping the device
		// makes getDevice build one for the new song.
		stop();
		if (device != null)
			device.close();
		device = null;
		this.song = song;
	}

	/** The backing-track player for the song's data; null when none can be made. */
	public final synchronized Player getDevice() {
		// Built lazily. It is synchronized so run and start cannot build two players.
		if (device == null && song != null && song.getData() != null) {
			try {
				device = Manager.createPlayer(new ByteArrayInputStream(song.getData()), "audio/midi");
				// Realized so that duration and media time can be read before it starts.
				device.realize();
			} catch (Exception e) {
				// A partly built player is closed. Leaving null lets a later call try again.
				if (device != null)
					device.close();
				device = null;
			}
		}
		return device;
	}

	public final boolean isAvailable() {
		return getDevice() != null;
	}

	public final void setCapture(boolean capture) {
		this.capture = capture;
	}

	public final synchronized void start() {
		// Ends any running thread, since stop clears the field its loop checks.
		stop();
		if (song == null)
			return;
		backing = false;
		// Without capture, or with no player, the lyric time runs on the wall clock from
		// startTime.
		if (capture && getDevice() != null) {
			try {
				device.setMediaTime(0);
				device.start();
				backing = true;
				frame.controlBar.setPlayer(device);
			} catch (Exception e) {
			}
		}
		// -1 makes both views load their lines again.
		shown[0] = shown[1] = -1;
		startTime = System.currentTimeMillis();
		thread = new Thread(this);
		thread.start();
	}

	public final synchronized void stop() {
		// run ends at its next tick, up to 100 ms later, when this no longer matches its thread.
		thread = null;
		if (backing) {
			try {
				device.stop();
			} catch (Exception e) {
			}
			backing = false;
			frame.controlBar.setPlayer(null);
		}
	}

	public final void run() {
		Vector lyrics = song.getLyrics();
		int total = 0;
		// Media times are in microseconds. 180000000 / 1000 gives 180000 ms. With no duration, the
		// last syllable's time is the total.
		if (getDevice() != null && device.getDuration() > 0)
			total = (int) (device.getDuration() / 1000);
		else if (lyrics.size() > 0) {
			LyricList last = (LyricList) lyrics.lastElement();
			if (last.size() > 0)
				total = last.getLine(last.size() - 1).getTime();
		}
		frame.songProgress.setTotal(total);
		int line = 0;
		while (true) {
			synchronized (this) {
				// A stopped or replaced thread leaves here.
				if (thread != Thread.currentThread())
					return;
				int time = backing ? (int) (device.getMediaTime() / 1000)
						: (int) (System.currentTimeMillis() - startTime);
				// Clamped so progress never passes the total.
				if (time > total)
					time = total;
				// The line only moves forward, to the last line whose first syllable has come.
				while (line + 1 < lyrics.size() && startOf(lyrics, line + 1) <= time)
					line++;
				if (line < lyrics.size()) {
					show(lyrics, line);
					show(lyrics, line + 1);
					// Only once that view holds the line; an unlaid-out view may not hold it yet.
					if (shown[line % 2] == line) {
						LyricList list = (LyricList) lyrics.elementAt(line);
						int passed = -1;
						// passed is the last syllable whose time has come, and -1 before the
						// first.
						while (passed + 1 < list.size() && list.getLine(passed + 1).getTime() <= time)
							passed++;
						view(line).setCurrentLine(passed);
					}
				}
				frame.songProgress.setProgress(time);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	// the time of the first syllable from line i on (an empty line starts with the next one)
	private static int startOf(Vector lyrics, int i) {
		for (; i < lyrics.size(); i++) {
			LyricList list = (LyricList) lyrics.elementAt(i);
			if (list.size() > 0)
				return list.getLine(0).getTime();
		}
		// No later syllable, so the loop above never moves onto trailing empty lines.
		return Integer.MAX_VALUE;
	}

	private LyricView view(int line) {
		// Even lines go on the upper view and odd lines on the lower, so the current and next
		// lines never share a view.
		return line % 2 == 0 ? frame.upperLyricView : frame.lowerLyricView;
	}

	// puts a line on its view, once the view has been laid out
	private void show(Vector lyrics, int line) {
		LyricView view = view(line);
		// A view with no width yet keeps its shown entry, so it is tried again on the next tick.
		if (line < lyrics.size() && shown[line % 2] != line && view.getWidth() > 0) {
			view.setCurrentLine(-1);
			view.setLyrics((LyricList) lyrics.elementAt(line));
			shown[line % 2] = line;
		}
	}
}
