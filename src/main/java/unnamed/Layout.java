package unnamed;

/**
 * Places the children of a Panel inside its bounds.
 */
public abstract class Layout {
	/**
	 * Sets the bounds of each child inside the panel's bounds.
	 */
	public abstract void layout(Panel panel);

	/**
	 * Panel asks this for its preferred size when it has a layout.
	 */
	public abstract Size getPreferredSize(Panel panel);

	/** The constraint a child was added with, such as "Center"; null without one. */
	void addConstraint(Component component, String constraint) {
	}
}
