/*
 * A Button that flips a checked flag before reporting its action, and draws a square box sized
 * from its font with the label to the right of it.
 */
package unnamed;

/**
 * A box with a label that is checked and cleared by choosing it.
 */
public final class CheckBox extends Button {
	private boolean checked;

	public CheckBox(String text) {
		super(text);
	}

	public final String getTypeName() {
		return "CheckBox";
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
		repaint();
	}

	/**
	 * Flips the flag first, so a listener that reads isChecked sees the new state.
	 */
	final void press() {
		checked = !checked;
		super.press();
	}

	protected final Size computePreferredSize() {
		Font2 font = getStyle().getFont();
		return new Size(font.stringWidth(getText()) + font.getHeight() + 8, font.getHeight() + 4);
	}

	public final void paint(Graphics g) {
		Font2 font = getStyle().getFont();
		// The box is four pixels shorter than a text line: for a 16-pixel font it is 12 wide, and
		// the filled mark inside is 7 wide, inset by 3.
		int box = font.getHeight() - 4;
		int top = getY() + (getHeight() - box) / 2;
		LayoutData style = hasFocus() ? getSelectedStyle() : getStyle();
		g.setColor(style.getForegroundColor());
		g.drawRect(getX() + 3, top, box, box);
		if (checked) {
			g.fillRect(getX() + 6, top + 3, box - 5, box - 5);
		}
		g.setFont(font);
		g.drawString(getText(), getX() + box + 8, getY() + (getHeight() - font.getHeight()) / 2);
	}
}
