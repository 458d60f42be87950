/*
 * Places children in a fixed rows-by-columns grid of equal cells, and prefers cells as large as
 * the largest child.
 */
package unnamed;

/**
 * Equal cells, filled row by row.
 */
public final class GridLayout extends Layout {
	private int rows;
	private int columns;

	public GridLayout(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}

	public final void layout(Panel panel) {
		int count = panel.getComponentCount();
		// Integer division leaves any remainder unused at the right and bottom: 100 pixels wide in
		// 3 columns gives cells of 33.
		int cellW = panel.getWidth() / columns;
		int cellH = panel.getHeight() / rows;
		for (int i = 0; i < count; i++) {
			panel.getComponentAt(i).setBounds(panel.getX() + (i % columns) * cellW,
					panel.getY() + (i / columns) * cellH, cellW, cellH);
		}
	}

	public final Size getPreferredSize(Panel panel) {
		int w = 0, h = 0;
		for (int i = 0; i < panel.getComponentCount(); i++) {
			Component c = panel.getComponentAt(i);
			w = Math.max(w, c.getPreferredWidth());
			h = Math.max(h, c.getPreferredHeight());
		}
		return new Size(w * columns, h * rows);
	}
}
