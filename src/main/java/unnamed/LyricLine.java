package unnamed;

/** One syllable or word of a sung line, with its start time in milliseconds from the start of the song. */
public final class LyricLine {
	private String text;
	private int time;

	public LyricLine(String text, int time) {
		this.text = text;
		// Milliseconds from song start; nothing checks order or sign.
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}
}
