// Stands in for the phone's audio players (this machine has no sound device): media time runs with the wall clock,
// the duration comes from the WAV header or the MIDI file, END_OF_MEDIA comes from a timer thread, no sound is made.
// As the capture://audio player it is also its own RecordControl, writing WAV made from the microphone file.
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.sound.midi.MidiSystem;

class StandInPlayer implements Player, RecordControl {
	private final String type;
	private final byte[] data;
	private final int[] wav; // fmt offset, fmt length, data offset, data length, byte rate, block align
	private final long duration;
	private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
	private final Timer timer = new Timer("StandInPlayer", true);
	private TimerTask end;
	private int state = UNREALIZED, loops = 1, limit = Integer.MAX_VALUE;
	private long base, startedAt, recorded, mark;
	private boolean recording;
	private OutputStream out;
	private FileConnection file;

	StandInPlayer(String type, byte[] data, boolean capture) throws MediaException {
		this.type = type;
		this.data = data;
		try {
			if (type.equals("audio/midi")) {
				wav = null;
				duration = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
			} else {
				wav = wav(data);
				duration = capture ? TIME_UNKNOWN : wav[3] * 1000000L / wav[4];
			}
		} catch (Exception e) {
			throw new MediaException("unreadable " + type + ": " + e);
		}
	}

	private static int le(byte[] b, int p, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; i--)
			v = v << 8 | b[p + i] & 0xff;
		return v;
	}

	private static int[] wav(byte[] b) throws IOException {
		if (!new String(b, 0, 4, "ISO-8859-1").equals("RIFF") || !new String(b, 8, 4, "ISO-8859-1").equals("WAVE"))
			throw new IOException("not RIFF WAVE");
		int f = -1, fl = 0;
		for (int p = 12; p + 8 <= b.length;) {
			String id = new String(b, p, 4, "ISO-8859-1");
			int len = le(b, p + 4, 4), rest = b.length - p - 8;
			if (id.equals("data") && f >= 0) {
				int align = le(b, f + 12, 2), n = (len < 0 || len > rest ? rest : len) / Math.max(1, align) * align;
				if (n > 0 && le(b, f + 8, 4) > 0)
					return new int[] { f, fl, p + 8, n, le(b, f + 8, 4), align };
				break;
			}
			if (id.equals("fmt ")) {
				f = p + 8;
				fl = len;
			}
			if (len < 0)
				break;
			p += 8 + len + (len & 1);
		}
		throw new IOException("no fmt/data");
	}

	private void fire(final String event, final Object value) {
		timer.schedule(new TimerTask() {
			public void run() {
				for (PlayerListener l : listeners.toArray(new PlayerListener[0]))
					l.playerUpdate(StandInPlayer.this, event, value);
				if (event == PlayerListener.CLOSED)
					timer.cancel();
			}
		}, 0);
	}

	private void fold() { // adds the time recorded since the last change
		long now = System.currentTimeMillis();
		if (recording && state == STARTED)
			recorded += now - mark;
		mark = now;
	}

	private void schedule() {
		if (end != null)
			end.cancel();
		end = null;
		if (state != STARTED || duration == TIME_UNKNOWN)
			return;
		end = new TimerTask() {
			public void run() {
				synchronized (StandInPlayer.this) {
					if (end != this)
						return;
					base = duration;
					if (loops < 0 || --loops > 0) {
						fire(PlayerListener.END_OF_MEDIA, duration);
						base = 0;
						startedAt = System.currentTimeMillis();
						schedule();
						return;
					}
					loops = 1;
					state = PREFETCHED;
					end = null;
					fire(PlayerListener.END_OF_MEDIA, duration);
				}
			}
		};
		timer.schedule(end, Math.max(0, (duration - base) / 1000));
	}

	public synchronized void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	/**
	 * A CLOSED player just returns here, as in realize and prefetch, where JSR-135 throws
	 * IllegalStateException.
	 */
	public synchronized void start() {
		prefetch();
		if (state != PREFETCHED)
			return;
		if (duration != TIME_UNKNOWN && base >= duration)
			base = 0;
		fold();
		state = STARTED;
		startedAt = System.currentTimeMillis();
		schedule();
		fire(PlayerListener.STARTED, base);
	}

	public synchronized void stop() {
		if (state != STARTED)
			return;
		fold();
		base = getMediaTime();
		state = PREFETCHED;
		schedule();
		fire(PlayerListener.STOPPED, base);
	}

	public synchronized void deallocate() {
		stop();
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public synchronized void close() {
		if (state == CLOSED)
			return;
		stop();
		state = CLOSED;
		fire(PlayerListener.CLOSED, null);
	}

	/**
	 * No state check: JSR-135 throws IllegalStateException when an UNREALIZED or CLOSED player is
	 * asked to set its media time.
	 */
	public synchronized long setMediaTime(long t) {
		base = Math.max(0, duration == TIME_UNKNOWN ? t : Math.min(t, duration));
		startedAt = System.currentTimeMillis();
		schedule();
		return base;
	}

	public synchronized long getMediaTime() {
		long t = base + (state == STARTED ? (System.currentTimeMillis() - startedAt) * 1000 : 0);
		return duration == TIME_UNKNOWN ? t : Math.min(t, duration);
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return type;
	}

	/**
	 * Any count is stored, even 0 or while STARTED, which JSR-135 refuses with
	 * IllegalArgumentException and IllegalStateException.
	 */
	public synchronized void setLoopCount(int count) {
		loops = count;
	}

	public void addPlayerListener(PlayerListener l) {
		if (l != null)
			listeners.addElement(l);
	}

	public void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}

	public Control[] getControls() {
		return duration == TIME_UNKNOWN ? new Control[] { this } : new Control[0];
	}

	public Control getControl(String name) {
		return duration == TIME_UNKNOWN && (name.equals("RecordControl") || name.equals("javax.microedition.media.control.RecordControl")) ? this : null;
	}

	// RecordControl of the capture player
	public synchronized void setRecordStream(OutputStream stream) {
		out = stream;
	}

	public synchronized void setRecordLocation(String locator) throws IOException {
		file = (FileConnection) Connector.open(locator);
		if (!file.exists())
			file.create();
		out = file.openOutputStream();
	}

	public synchronized void startRecord() {
		fold();
		recording = true;
	}

	public synchronized void stopRecord() {
		fold();
		recording = false;
	}

	public synchronized void reset() {
		fold();
		recorded = 0;
	}

	public synchronized int setRecordSizeLimit(int size) {
		return limit = size;
	}

	public synchronized void commit() throws IOException {
		stopRecord();
		int align = wav[5], n = (int) Math.min(recorded * wav[4] / 1000 / align * align, limit / align * align);
		byte[] h = new byte[20 + wav[1] + 8];
		System.arraycopy("RIFF----WAVEfmt ".getBytes("ISO-8859-1"), 0, h, 0, 16);
		System.arraycopy(data, wav[0] - 4, h, 16, 4 + wav[1]);
		System.arraycopy("data".getBytes("ISO-8859-1"), 0, h, h.length - 8, 4);
		for (int i = 0; i < 4; i++) {
			h[4 + i] = (byte) ((h.length - 8 + n) >> 8 * i);
			h[h.length - 4 + i] = (byte) (n >> 8 * i);
		}
		out.write(h);
		for (int left = n; left > 0; left -= wav[3]) // loops the microphone file
			out.write(data, wav[2], Math.min(left, wav[3]));
		out.flush();
		recorded = 0;
		if (file != null) {
			out.close();
			file.close();
			file = null;
			out = null;
		}
	}
}
