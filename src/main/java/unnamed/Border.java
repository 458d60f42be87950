package unnamed;

/**
 * A line of the given thickness drawn around a component, in its foreground colour.
 */
public final class Border {
	private int thickness;

	public Border(int thickness) {
		this.thickness = thickness;
	}

	final void paint(Graphics g, Component c) {
		g.setColor(c.getStyle().getForegroundColor());
		for (int i = 0; i < thickness; i++) {
			// Each pass steps one pixel in on every side. The -1 is there because drawRect covers
			// width + 1 pixels.
			g.drawRect(c.getX() + i, c.getY() + i, c.getWidth() - 1 - 2 * i, c.getHeight() - 1 - 2 * i);
		}
	}
}
