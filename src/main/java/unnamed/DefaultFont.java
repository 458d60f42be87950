package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A Font2 over the platform's lcdui Font.
 */
final class DefaultFont extends Font2 {
	/**
	 * One shared wrapper of the platform default font.
	 */
	static final DefaultFont instance = new DefaultFont(null);
	private Font font;

	/** The name is not used: the platform's default font is taken. */
	DefaultFont(String name) {
		font = Font.getDefaultFont();
	}

	DefaultFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	final Font getNativeFont() {
		return font;
	}

	public final int getHeight() {
		return font.getHeight();
	}

	public final int charWidth(char ch) {
		return font.charWidth(ch);
	}

	public final int stringWidth(String s) {
		// A null string measures 0.
		return s == null ? 0 : font.stringWidth(s);
	}

	final void drawChar(Graphics g, char c, int x, int y) {
		// Goes through g's drawString, so it draws in the font set on g, not necessarily this one.
		g.drawString(String.valueOf(c), x, y);
	}
}
