/*
 * Paints read-only text split into lines that fit the component's width. wrap does the splitting
 * with the style's font, and both the preferred-size calculation and paint call it, so size and
 * drawing use the same line breaks.
 */
package unnamed;

import java.util.Vector;

/**
 * Read-only text wrapped at word breaks to the component's width.
 */
public final class MessageText extends Component {
	private String text;
	private int rows;
	private boolean editable;

	public MessageText(String text) {
		this(text, 3, 30);
	}

	public MessageText(String text, int rows, int columns) {
		this.text = text == null ? "" : text;
		this.rows = rows;
	}

	public final String getTypeName() {
		return "TextArea";
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Splits on single spaces and greedily joins words while the line fits, so empty text still
	 * yields one empty line. A word wider than the width stays alone on its own line rather than
	 * being cut, because a break needs a non-empty line first.
	 */
	private Vector wrap(int width) {
		Font2 font = getStyle().getFont();
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) > width && line.length() > 0) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line);
		return lines;
	}

	protected final Size computePreferredSize() {
		int width = KeyMapper.getInstance().getDisplayWidth();
		// Wraps to the display width less 10, the same 5-pixel inset on each side that paint uses,
		// and never reports fewer than the requested rows. For example, rows 3, 5 wrapped lines
		// and a 16-pixel font give 5 * 16 + 6 = 86.
		int lines = Math.max(rows, wrap(width - 10).size());
		return new Size(width, lines * getStyle().getFont().getHeight() + 6);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		Font2 font = getStyle().getFont();
		Vector lines = wrap(getWidth() - 10);
		g.setFont(font);
		g.setColor(getStyle().getForegroundColor());
		for (int i = 0; i < lines.size(); i++) {
			// Each line starts 3 pixels below the top, the other half of the 6 pixels added in
			// computePreferredSize.
			g.drawString((String) lines.elementAt(i), getX() + 5, getY() + 3 + i * font.getHeight());
		}
	}
}
