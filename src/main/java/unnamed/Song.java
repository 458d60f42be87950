package unnamed;

import java.util.Vector;

/**
 * A karaoke song: the list and offline fields, the .kar bytes once downloaded or read, and the
 * lyrics parsed from them.
 */
public final class Song {
	private String id;
	private String name;
	private String singer;
	private String album;
	/**
	 * The duration stays "0" and the format "kar" unless they are set.
	 */
	private String duration = "0";
	private String format = "kar";
	private byte[] data;
	private String path = "";
	private PlaybackView playbackView;
	private Vector lyrics = new Vector();

	public Song() {
	}

	public Song(String id, String name, String singer, String format) {
		this.id = id;
		this.name = name;
		this.singer = singer;
		this.format = format;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSinger() {
		return singer;
	}

	/** The song name when no album is set. */
	public String getAlbum() {
		return album == null ? name : album;
	}

	public String getDuration() {
		return duration;
	}

	public String getFormat() {
		return format;
	}

	/** The URL the data was downloaded from; "" until then. */
	public String getPath() {
		return path;
	}

	public byte[] getData() {
		return data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setPlaybackView(PlaybackView playbackView) {
		this.playbackView = playbackView;
	}

	/** Asks the server where the song file is; null when that fails. */
	public String getUrl() {
		try {
			ResponseParser parser = new ResponseParser(StringUtil.getConnection().getSongLyric("vntelecom", id, format));
			parser.parse();
			return (String) parser.get("URL");
		} catch (Exception e) {
			return null;
		}
	}

	/** Downloads the song file, showing progress on the PlaybackView; returns whether data came. */
	public boolean isDownloaded(String url) {
		if (url == null)
			return false;
		// The PlaybackView passed here shows the download progress; it may still be null.
		byte[] bytes = SongApiClient.downloadBytes(url, playbackView);
		if (bytes == null)
			return false;
		// The path is set only after bytes arrive, so it stays "" after a failed download.
		setLyrics(bytes);
		path = url;
		return true;
	}

	public void clearLyrics() {
		lyrics = new Vector();
	}

	/** Keeps the .kar bytes as the song's data and replaces the lyrics with theirs (none for null). */
	public void setLyrics(byte[] karData) {
		data = karData;
		lyrics = new Vector();
		// A parse error keeps the data and any lyric lists made before the error.
		try {
			parseKar(karData);
		} catch (Exception e) {
		}
	}

	/** The LyricLists in song order. */
	public Vector getLyrics() {
		return lyrics;
	}

	public String toString() {
		return name + " - " + singer;
	}

	/**
	 * Standard MIDI file: the text (FF 01) events of all tracks in time order, or the lyric (FF 05)
	 * events when there is no text. Times follow every tempo (FF 51) change. "@" texts are headers;
	 * "\" or "/" starts a new LyricList.
	 */
	private void parseKar(byte[] d) throws Exception {
		// 14 bytes cover "MThd", its length, the format, the track count and the division.
		if (d == null || d.length < 14 || d[0] != 'M' || d[1] != 'T' || d[2] != 'h' || d[3] != 'd')
			return;
		int tracks = u16(d, 10);
		int division = u16(d, 12);
		// events sorted by tick: {Long tick, Integer tempo | String text, Integer type}
		Vector events = new Vector();
		boolean hasText = false;
		// p is an array so that varLen can advance it. The first chunk follows the header, usually
		// at 8 + 6 = 14.
		int[] p = { 8 + (int) u32(d, 4) };
		for (int t = 0; t < tracks && p[0] + 8 <= d.length; t++) {
			// The end is clamped to the array, so a truncated last track stops at the last byte.
			int end = Math.min(d.length, p[0] + 8 + (int) u32(d, p[0] + 4));
			// A chunk that is not MTrk is skipped whole by the jump to its end below.
			boolean isTrack = d[p[0]] == 'M' && d[p[0] + 1] == 'T' && d[p[0] + 2] == 'r' && d[p[0] + 3] == 'k';
			p[0] += 8;
			long tick = 0;
			// The running status carries over between events, but only within one track.
			int status = 0;
			while (isTrack && p[0] < end) {
				tick += varLen(d, p);
				int b = d[p[0]] & 0xFF;
				if (b == 0xFF) {
					int type = d[p[0] + 1] & 0xFF;
					p[0] += 2;
					int len = (int) varLen(d, p);
					Object value = null;
					if (type == 0x51 && len >= 3)
						value = new Integer(((d[p[0]] & 0xFF) << 16) | ((d[p[0] + 1] & 0xFF) << 8) | (d[p[0] + 2] & 0xFF));
					else if (type == 1 || type == 5) {
						value = new String(d, p[0], len, "UTF-8");
						hasText |= type == 1;
					}
					if (value != null) {
						int i = events.size();
						// New events go after those with an equal tick, so events at the same tick
						// keep file order across tracks.
						while (i > 0 && ((Long) ((Object[]) events.elementAt(i - 1))[0]).longValue() > tick)
							i--;
						events.insertElementAt(new Object[] { new Long(tick), value, new Integer(type) }, i);
					}
					p[0] += len;
				} else if (b == 0xF0 || b == 0xF7) {
					p[0]++;
					int len = (int) varLen(d, p);
					p[0] += len;
				} else {
					// A byte without the high bit is a data byte under running status; the
					// previous status is reused.
					if ((b & 0x80) != 0) {
						status = b;
						p[0]++;
					}
					int kind = status & 0xF0;
					// Program change (Cx) and channel pressure (Dx) carry one data byte; the other
					// channel messages carry two.
					p[0] += kind == 0xC0 || kind == 0xD0 ? 1 : 2;
				}
			}
			// This jumps to the chunk end whatever the events consumed, so the next chunk is read
			// at its real start.
			p[0] = end;
		}
		int textType = hasText ? 1 : 5;
		// The MIDI default tempo is 500000 µs per quarter note (120 bpm), used until the first FF
		// 51.
		long lastTick = 0, micros = 0, tempo = 500000;
		LyricList current = null;
		boolean newList = true;
		for (int i = 0; i < events.size(); i++) {
			Object[] ev = (Object[]) events.elementAt(i);
			long tick = ((Long) ev[0]).longValue();
			// Time adds up per tempo segment: 480 ticks at 500000 µs with division 480 adds 500000
			// µs (0.5 s).
			micros += (tick - lastTick) * tempo / division;
			lastTick = tick;
			if (ev[1] instanceof Integer) {
				tempo = ((Integer) ev[1]).intValue();
				continue;
			}
			if (((Integer) ev[2]).intValue() != textType)
				continue;
			String text = (String) ev[1];
			if (text.startsWith("@"))
				continue;
			// Several leading slashes still start only one new list.
			while (text.startsWith("\\") || text.startsWith("/")) {
				newList = true;
				text = text.substring(1);
			}
			text = text.trim();
			if (text.length() == 0)
				continue;
			if (newList || current == null) {
				current = new LyricList();
				lyrics.addElement(current);
				newList = false;
			}
			// Times are stored in milliseconds from the start of the song.
			current.addLine(new LyricLine(text, (int) (micros / 1000)));
		}
	}

	private static int u16(byte[] d, int i) {
		return ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
	}

	/**
	 * Big-endian, as in MIDI headers.
	 */
	private static long u32(byte[] d, int i) {
		return ((long) u16(d, i) << 16) | u16(d, i + 2);
	}

	/**
	 * Seven bits per byte, high bit set while more follow: 0x81 0x00 gives 128.
	 */
	private static long varLen(byte[] d, int[] p) {
		long v = 0;
		int b;
		do {
			b = d[p[0]++] & 0xFF;
			v = (v << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return v;
	}
}
