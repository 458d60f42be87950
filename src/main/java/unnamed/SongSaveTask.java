package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A recording: the metadata AppUtil stores and the WAV bytes. */
public final class SongSaveTask {
	public String songId;
	public String songName;
	public String singerName;
	public String score;
	public String recordTime;
	public String fileName;
	public byte[] data;

	public SongSaveTask() {
	}

	/** duration is in milliseconds; recordTime keeps it in whole seconds. */
	public SongSaveTask(int sampleRate, int channels, long duration, String songName, String singerName, String fileName, byte[] data) {
		// A recording has no song id or score, so both are "0".
		this.songId = "0";
		this.songName = songName;
		this.singerName = singerName;
		this.score = "0";
		// Truncates: 20500 ms becomes "20".
		this.recordTime = String.valueOf(duration / 1000);
		this.fileName = fileName;
		this.data = data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public InputStream getStream() {
		// Each call gives a new stream from the start of the same bytes.
		return new ByteArrayInputStream(data);
	}

	public String getFormat() {
		return "wav";
	}

	public String toString() {
		return songName + " - " + singerName;
	}
}
