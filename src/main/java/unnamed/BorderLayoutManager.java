package unnamed;

import java.util.Hashtable;

/**
 * "North" and "South" take their preferred height across the panel, "East" and "West" their
 * preferred width beside "Center", which takes the rest.
 */
public final class BorderLayoutManager extends Layout {
	private Hashtable places = new Hashtable();

	final void addConstraint(Component component, String constraint) {
		if (constraint == null) {
			// A null constraint means Center.
			constraint = "Center";
		}
		// one component a place: the newest one wins
		places.put(constraint, component);
	}

	private Component get(Panel panel, String place) {
		Component c = (Component) places.get(place);
		// A removed or hidden component leaves its place empty, so the neighbours take its room.
		if (c != null && (!panel.contains(c) || !c.isVisible())) {
			return null;
		}
		return c;
	}

	public final void layout(Panel panel) {
		int x = panel.getX(), y = panel.getY(), w = panel.getWidth(), h = panel.getHeight();
		Component c;
		// a child that lost its place to a newer one is not shown
		for (int i = 0; i < panel.getComponentCount(); i++) {
			panel.getComponentAt(i).setBounds(x, y, 0, 0);
		}
		if ((c = get(panel, "North")) != null) {
			// Capped at the height left. North comes first, so with h 100, North 80 and South 40,
			// South gets only 20.
			int ch = Math.min(h, c.getPreferredHeight());
			c.setBounds(x, y, w, ch);
			y += ch;
			h -= ch;
		}
		if ((c = get(panel, "South")) != null) {
			int ch = Math.min(h, c.getPreferredHeight());
			c.setBounds(x, y + h - ch, w, ch);
			h -= ch;
		}
		if ((c = get(panel, "West")) != null) {
			// West and East get only the height left between North and South.
			int cw = Math.min(w, c.getPreferredWidth());
			c.setBounds(x, y, cw, h);
			x += cw;
			w -= cw;
		}
		if ((c = get(panel, "East")) != null) {
			int cw = Math.min(w, c.getPreferredWidth());
			c.setBounds(x + w - cw, y, cw, h);
			w -= cw;
		}
		if ((c = get(panel, "Center")) != null) {
			c.setBounds(x, y, w, h);
		}
	}

	public final Size getPreferredSize(Panel panel) {
		Component n = get(panel, "North"), s = get(panel, "South"), e = get(panel, "East"), wc = get(panel, "West"), c = get(panel, "Center");
		// The middle row is West + Center + East, and the widest of it, North and South wins.
		int w = width(wc) + width(c) + width(e);
		int h = Math.max(height(wc), Math.max(height(c), height(e))) + height(n) + height(s);
		return new Size(Math.max(w, Math.max(width(n), width(s))), h);
	}

	private static int width(Component c) {
		return c == null ? 0 : c.getPreferredWidth();
	}

	private static int height(Component c) {
		return c == null ? 0 : c.getPreferredHeight();
	}
}
