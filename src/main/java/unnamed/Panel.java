/*
 * Holds child components and places them whenever its own bounds are set, either through its
 * Layout or by stacking them. Painting goes through the children in order, while hit testing goes
 * through them in reverse and descends into nested panels. collectFocusable gives Screen the order
 * used for focus traversal.
 */
package unnamed;

import java.util.Vector;

/**
 * A component holding others, placed by its Layout. Without a layout the children are stacked
 * top to bottom at their preferred heights.
 */
public class Panel extends Component {
	private Vector children = new Vector();
	private Layout layout;

	public Panel() {
	}

	public Panel(Layout layout) {
		this.layout = layout;
	}

	public String getTypeName() {
		return "Panel";
	}

	public final void setLayout(Layout layout) {
		this.layout = layout;
	}

	public final void add(Component component) {
		add(null, component);
	}

	public final void add(String constraint, Component component) {
		if (layout != null) {
			// The constraint reaches the layout even when the component is already a child, so
			// re-adding it can change its constraint without adding a duplicate.
			layout.addConstraint(component, constraint);
		}
		if (!children.contains(component)) {
			children.addElement(component);
		}
		component.setParent(this);
		refresh();
	}

	public final void remove(Component component) {
		children.removeElement(component);
		component.setParent(null);
		refresh();
	}

	public final boolean contains(Component component) {
		return children.contains(component);
	}

	public final int getComponentCount() {
		return children.size();
	}

	public final Component getComponentAt(int i) {
		return (Component) children.elementAt(i);
	}

	void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Setting the bounds always lays the children out again, so resizing a panel is enough to
		// reposition its whole subtree.
		layout();
	}

	final void layout() {
		if (layout != null) {
			layout.layout(this);
			return;
		}
		int top = getY();
		for (int i = 0; i < children.size(); i++) {
			Component c = getComponentAt(i);
			// Hidden children keep their place in the order but take no height. For example, at y
			// 10 with heights 20, hidden and 30, the children start at 10, 30 and 30.
			int h = c.isVisible() ? c.getPreferredHeight() : 0;
			c.setBounds(getX(), top, getWidth(), h);
			top += h;
		}
	}

	protected Size computePreferredSize() {
		if (layout != null) {
			return layout.getPreferredSize(this);
		}
		// Only visible children count: the width is that of the widest, and the height is the sum
		// of their heights, matching the stacking done in layout.
		int w = 0, h = 0;
		for (int i = 0; i < children.size(); i++) {
			Component c = getComponentAt(i);
			if (c.isVisible()) {
				w = Math.max(w, c.getPreferredWidth());
				h += c.getPreferredHeight();
			}
		}
		return new Size(w, h);
	}

	public void paint(Graphics g) {
		super.paint(g);
		for (int i = 0; i < children.size(); i++) {
			getComponentAt(i).paint(g, true);
		}
	}

	/** The innermost visible component at the point. */
	final Component componentAt(int px, int py) {
		// The search runs backwards so that later children, which are painted on top, win where
		// bounds overlap.
		for (int i = children.size() - 1; i >= 0; i--) {
			Component c = getComponentAt(i);
			if (c.contains(px, py)) {
				return c instanceof Panel ? ((Panel) c).componentAt(px, py) : c;
			}
		}
		// Returns the panel itself when no child contains the point, so callers always get a
		// component and never null.
		return this;
	}

	/** Adds the focusable components, depth first, to the vector. */
	final void collectFocusable(Vector out) {
		for (int i = 0; i < children.size(); i++) {
			Component c = getComponentAt(i);
			if (c instanceof Panel) {
				// A hidden panel contributes none of its children, however focusable they are.
				if (c.isVisible()) {
					((Panel) c).collectFocusable(out);
				}
			} else if (c.isFocusable()) {
				out.addElement(c);
			}
		}
	}
}
