/*
 * A non-focusable component that paints an optional image and optional text, each placed
 * horizontally by the style's alignment and centred vertically. setText only repaints, while
 * setImage calls refresh. The preferred size comes from the image when there is one, padded by 4,
 * and otherwise from the text, padded by 6 in width and 4 in height.
 */
package unnamed;

/**
 * One line of text, or an image, in the alignment of its style.
 */
public class StatusLabel extends Component {
	private String text;
	private FontImage image;

	public StatusLabel() {
		setFocusable(false);
	}

	public StatusLabel(String text) {
		this();
		this.text = text;
	}

	public StatusLabel(FontImage image) {
		this();
		this.image = image;
	}

	public String getTypeName() {
		return "Label";
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		repaint();
	}

	public final void setImage(FontImage image) {
		this.image = image;
		refresh();
	}

	public final void setAlignment(int alignment) {
		getStyle().setAlignment((byte) alignment);
	}

	protected Size computePreferredSize() {
		Font2 font = getStyle().getFont();
		if (image != null) {
			return new Size(image.getWidth() + 4, image.getHeight() + 4);
		}
		return new Size(font.stringWidth(text) + 6, font.getHeight() + 4);
	}

	/** The left edge of content this wide, in the style's alignment. */
	final int alignX(int contentWidth) {
		// Alignment 4 centres the content, 3 sets its right edge 3 pixels in, and any other value
		// sets its left edge 3 pixels in. For example, a width of 100, content 40 wide and
		// alignment 4 give getX() + 30.
		int align = getStyle().getAlignment();
		if (align == 4) {
			return getX() + (getWidth() - contentWidth) / 2;
		}
		return align == 3 ? getX() + getWidth() - contentWidth - 3 : getX() + 3;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (image != null) {
			g.drawImage(image, alignX(image.getWidth()), getY() + (getHeight() - image.getHeight()) / 2);
		}
		if (text != null) {
			// The colour comes from the selected style when focused, but the font always comes
			// from the normal style; a disabled label is drawn grey.
			LayoutData style = hasFocus() ? getSelectedStyle() : getStyle();
			Font2 font = getStyle().getFont();
			g.setFont(font);
			g.setColor(isEnabled() ? style.getForegroundColor() : 0x666666);
			g.drawString(text, alignX(font.stringWidth(text)), getY() + (getHeight() - font.getHeight()) / 2);
		}
	}
}
