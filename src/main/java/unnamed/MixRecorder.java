/*
 * Records the microphone through an MMAPI capture player into an in-memory byte stream.
 * isAvailable opens the player and its RecordControl and keeps them, start uses them, and stop
 * commits the recording, keeps its bytes and duration, and releases the player. The sample rate
 * and channel count are read from the RIFF "fmt " chunk of the stored bytes, so they are 0 until a
 * WAV recording exists.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

import Form.KaraokeFrame;

/** Records the singer from capture://audio into memory. */
public final class MixRecorder {
	private Player player;
	private RecordControl control;
	private ByteArrayOutputStream out;
	private byte[] recording;
	private long startTime, duration;
	private boolean active = false;

	/**
	 * The frame argument is not used; it only keeps the constructor shape.
	 */
	public MixRecorder(KaraokeFrame frame) {
	}

	/** Opens the capture player with its RecordControl and keeps it for start(). */
	public final synchronized boolean isAvailable() {
		// A control kept from an earlier call means the player is still open, so it is reused
		// instead of opening a second capture.
		if (control != null)
			return true;
		try {
			player = Manager.createPlayer("capture://audio");
			player.realize();
			control = (RecordControl) player.getControl("RecordControl");
		} catch (Exception e) {
		}
		// If realizing fails or no RecordControl is offered, the half-opened player is released so
		// the next call tries again from scratch.
		if (control == null)
			close();
		return control != null;
	}

	public final synchronized void start() {
		// Any recording still running is finished first, so its bytes become the stored recording
		// before the new one starts.
		stop();
		if (!isAvailable())
			return;
		try {
			out = new ByteArrayOutputStream();
			control.setRecordStream(out);
			control.startRecord();
			player.start();
			startTime = System.currentTimeMillis();
			active = true;
		} catch (Exception e) {
			// On failure the player is released and active stays false, so a later stop does
			// nothing.
			close();
		}
	}

	public final synchronized void stop() {
		if (!active)
			return;
		// Cleared before committing, so a second stop, or a failure during commit, cannot finish
		// the same recording twice.
		active = false;
		try {
			control.stopRecord();
			control.commit();
			recording = out.toByteArray();
			duration = System.currentTimeMillis() - startTime;
		} catch (Exception e) {
		}
		close();
	}

	private void close() {
		if (player != null)
			player.close();
		player = null;
		control = null;
	}

	public final byte[] getRecording() {
		return recording;
	}

	public final long getDuration() {
		return duration;
	}

	public final int getSampleRate() {
		int fmt = chunk("fmt ");
		// In a WAV "fmt " body the channel count is a 2-byte value at offset 2 and the sample rate
		// a 4-byte value at offset 4.
		return fmt < 0 ? 0 : le(fmt + 4, 4);
	}

	public final int getChannels() {
		int fmt = chunk("fmt ");
		return fmt < 0 ? 0 : le(fmt + 2, 2);
	}

	public final String getDataFile() {
		return "rec" + System.currentTimeMillis();
	}

	// the offset of a RIFF chunk's body in the recording, or -1
	private int chunk(String id) {
		byte[] b = recording;
		if (b == null || b.length < 12 || b[0] != 'R' || b[1] != 'I' || b[2] != 'F' || b[3] != 'F')
			return -1;
		int pos = 12;
		while (pos + 8 <= b.length) {
			int size = le(pos + 4, 4);
			if (new String(b, pos, 4).equals(id))
				return pos + 24 <= b.length ? pos + 8 : -1;
			if (size < 0)
				break;
			// Chunk bodies are padded to an even length, so an odd size rounds up: size 15 moves
			// on by 8 + 16 = 24 bytes.
			pos += 8 + ((size + 1) & ~1);
		}
		return -1;
	}

	private int le(int pos, int n) {
		int v = 0;
		// Little-endian: the last byte is shifted in first, so the bytes 0x44 0xAC 0x00 0x00 read
		// as 0xAC44, which is 44100.
		for (int i = n - 1; i >= 0; i--)
			v = (v << 8) | (recording[pos + i] & 0xff);
		return v;
	}
}
