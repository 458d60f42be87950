package unnamed;

/**
 * A label that reports an action when it is chosen, or a soft-key command of its Screen.
 */
public class Button extends StatusLabel {
	private ActionEventListener listener;

	public Button(String text) {
		super(text);
		setFocusable(true);
	}

	public String getTypeName() {
		return "Button";
	}

	public final void setActionListener(ActionEventListener listener) {
		this.listener = listener;
	}

	/** A command with a label closes the dialog it belongs to; one with an empty label does not. */
	public final boolean closesDialog() {
		return getText() != null && getText().length() > 0;
	}

	void press() {
		fire(listener, this);
	}

	final boolean keyAction(int gameAction) {
		// A disabled button does not consume FIRE, so the key is left for others.
		if (gameAction == javax.microedition.lcdui.Canvas.FIRE && isEnabled()) {
			press();
			return true;
		}
		return false;
	}

	final void pointerUp(int px, int py) {
		// Fires only when released inside, so dragging off cancels the press.
		if (contains(px, py) && isEnabled()) {
			press();
		}
	}

	public void paintBackground(Graphics g) {
		// With focus, the selected background is filled even when the normal style is transparent.
		if (hasFocus()) {
			g.setColor(getSelectedStyle().getBackgroundColor());
			g.fillRect(getX(), getY(), getWidth(), getHeight());
		} else {
			super.paintBackground(g);
		}
	}
}
