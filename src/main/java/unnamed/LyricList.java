package unnamed;

import java.util.Vector;

/** One sung line (sentence): the LyricLines in song order. */
public final class LyricList {
	private Vector lines = new Vector();

	public int size() {
		return lines.size();
	}

	/** Null for an index outside the list. */
	public LyricLine getLine(int index) {
		return index >= 0 && index < lines.size() ? (LyricLine) lines.elementAt(index) : null;
	}

	public void addLine(LyricLine line) {
		// Kept in insertion order; duplicates and nulls are stored as given.
		lines.addElement(line);
	}
}
