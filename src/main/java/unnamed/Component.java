package unnamed;

/**
 * The base of everything a Screen shows. Bounds are absolute display coordinates, set by the
 * layout of the parent Panel.
 */
public class Component {
	private int x;
	private int y;
	private int width;
	private int height;
	private LayoutData style;
	private LayoutData selectedStyle;
	private Panel parent;
	private Screen owner;
	private boolean focusable = true;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean scrollable;

	public Component() {
		// getTypeName runs from this constructor, so an override must not rely on its own class's
		// fields, which are not yet set.
		style = Resources.getInstance().getStyle(getTypeName());
		selectedStyle = Resources.getInstance().getSelectedStyle(getTypeName());
	}

	public String getTypeName() {
		return "Component";
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Always 0, because bounds are already absolute.
	 */
	public final int getOffsetX() {
		return 0;
	}

	public final int getOffsetY() {
		return 0;
	}

	/**
	 * Sets bounds without repainting. Layouts call this.
	 */
	void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final LayoutData getStyle() {
		return style;
	}

	public final void setStyle(LayoutData style) {
		this.style = style;
	}

	public final LayoutData getSelectedStyle() {
		return selectedStyle;
	}

	public final void setSelectedStyle(LayoutData style) {
		selectedStyle = style;
	}

	public final LayoutData getUnselectedStyle() {
		return style;
	}

	/** Takes the theme's styles for the given name. */
	public final void setStyleName(String name) {
		style = Resources.getInstance().getStyle(name);
		selectedStyle = Resources.getInstance().getSelectedStyle(name);
	}

	public final void setBorder(Border border) {
		style.setBorder(border);
	}

	public final void setOpaque(boolean opaque) {
		// 0 lets paintBackground skip the fill.
		style.setTransparency(opaque ? 255 : 0);
	}

	public final Panel getParent() {
		return parent;
	}

	final void setParent(Panel parent) {
		this.parent = parent;
	}

	public final void setOwner(Screen owner) {
		this.owner = owner;
	}

	/** The screen that shows this component. */
	public final Screen getScreen() {
		// An owner set on a component wins. Otherwise the parents are walked up, and the result is
		// null when detached.
		if (owner != null || parent == null) {
			return owner;
		}
		return parent.getScreen();
	}

	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public final boolean isFocusable() {
		// Hidden or disabled components never take focus, whatever setFocusable said.
		return focusable && visible && enabled;
	}

	public final boolean hasFocus() {
		Screen screen = getScreen();
		return screen != null && screen.getFocused() == this;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// Visibility moves neighbours, so the screen is laid out again rather than only repainted.
		refresh();
	}

	public final boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Being enabled changes only the look, so a repaint is enough.
		repaint();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Computed afresh on every call, with nothing cached.
	 */
	public final int getPreferredWidth() {
		return computePreferredSize().getWidth();
	}

	public final int getPreferredHeight() {
		return computePreferredSize().getHeight();
	}

	protected Size computePreferredSize() {
		// By default: no width, one font line tall.
		return new Size(0, getStyle().getFont().getHeight());
	}

	public void repaint() {
		KeyMapper mapper = KeyMapper.getInstance();
		// There is no mapper before the display exists, and then nothing is repainted.
		if (mapper != null) {
			mapper.repaint();
		}
	}

	/** Lays the screen out again, as a change of size or visibility moves the neighbours. */
	public void refresh() {
		Screen screen = getScreen();
		// A screen asking itself would recurse, so it only repaints.
		if (screen != null && screen != this) {
			screen.refresh();
		} else {
			repaint();
		}
	}

	public void paintBackground(Graphics g) {
		// The image is drawn at the origin, unscaled. The colour fill is skipped when fully
		// transparent.
		if (style.getBackgroundImage() != null) {
			g.drawImage(style.getBackgroundImage(), x, y);
		} else if (style.getTransparency() != 0) {
			g.setColor(style.getBackgroundColor());
			g.fillRect(x, y, width, height);
		}
	}

	/** Draws the component; the base draws the style's border. */
	public void paint(Graphics g) {
		if (style.getBorder() != null) {
			style.getBorder().paint(g, this);
		}
	}

	/** Draws the component if it is visible, with its background when asked. */
	public final void paint(Graphics g, boolean background) {
		// Zero-sized components, such as BorderLayoutManager's unplaced children, are never
		// painted.
		if (visible && width > 0 && height > 0) {
			if (background) {
				paintBackground(g);
			}
			paint(g);
		}
	}

	public final boolean contains(int px, int py) {
		// A hidden component never contains a point, so taps pass it by.
		return visible && px >= x && px < x + width && py >= y && py < y + height;
	}

	/** A game action for the focused component; true when it used it. */
	boolean keyAction(int gameAction) {
		return false;
	}

	void pointerDown(int px, int py) {
	}

	void pointerUp(int px, int py) {
	}

	/** Reports an action to a listener, if there is one. */
	static void fire(ActionEventListener listener, Object source) {
		// With no listener the event is dropped.
		if (listener != null) {
			listener.handleCommand(new ActionEvent(source));
		}
	}
}
