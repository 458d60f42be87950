/*
 * Keeps a vector of items, a selected index and a scroll offset counted in rows, laid out in one
 * or more columns of equal width. Key and pointer input move the selection through select or
 * indexAt. FIRE, or a tap on the selected item, passes the list itself as the event source to the
 * listener. Painting starts at the first scrolled row and stops once a row falls below the
 * component.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of items, each shown by its text (toString) beside an optional icon. UP and DOWN move
 * the selection, FIRE or a tap chooses it and reports an action.
 */
public final class ItemList extends Component {
	private Vector items;
	private ImageSource icons;
	private ActionEventListener listener;
	private int selected;
	private int scroll;
	private int columns = 1;
	private int rowHeight;
	private boolean circular;

	public ItemList() {
		this(new Vector());
	}

	public ItemList(Object[] array) {
		this(new Vector());
		for (int i = 0; i < array.length; i++) {
			items.addElement(array[i]);
		}
	}

	public ItemList(Vector items) {
		this.items = items;
	}

	public final String getTypeName() {
		return "List";
	}

	public final void setIcon(ImageSource icons) {
		this.icons = icons;
	}

	public final void setCircular(boolean circular) {
		this.circular = circular;
	}

	public final void setColumns(int columns) {
		this.columns = Math.max(1, columns);
	}

	final void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public final void setActionListener(ActionEventListener listener) {
		this.listener = listener;
	}

	public final int getSelectedIndex() {
		return selected;
	}

	public final Object getSelectedItem() {
		return selected < items.size() ? items.elementAt(selected) : null;
	}

	private int getRowHeight() {
		// A row is the largest of the set row height, the font height plus 6 and the first icon's
		// height plus 4: a 14-pixel font with a 20-pixel icon gives 24.
		int h = Math.max(rowHeight, getStyle().getFont().getHeight() + 6);
		FontImage icon = icons == null ? null : icons.getImage(0);
		return icon == null ? h : Math.max(h, icon.getHeight() + 4);
	}

	protected final Size computePreferredSize() {
		// Rounds up: 5 items in 2 columns need 3 rows, and an empty list still asks for one row.
		int rows = (items.size() + columns - 1) / columns;
		return new Size(KeyMapper.getInstance().getDisplayWidth(), Math.max(1, rows) * getRowHeight());
	}

	private void select(int index) {
		int count = items.size();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!circular) {
				return;
			}
			// Wraps around the ends: with 5 items, -1 becomes 4 and 5 becomes 0.
			index = (index + count) % count;
		}
		selected = index;
		// Scrolls just enough to keep the selected row among the rows that fit in the current
		// height.
		int visibleRows = Math.max(1, getHeight() / getRowHeight());
		int row = selected / columns;
		if (row < scroll) {
			scroll = row;
		} else if (row >= scroll + visibleRows) {
			scroll = row - visibleRows + 1;
		}
	}

	final boolean keyAction(int gameAction) {
		if (gameAction == javax.microedition.lcdui.Canvas.UP) {
			select(selected - columns);
		} else if (gameAction == javax.microedition.lcdui.Canvas.DOWN) {
			select(selected + columns);
		} else if (columns > 1 && gameAction == javax.microedition.lcdui.Canvas.LEFT) {
			select(selected - 1);
		} else if (columns > 1 && gameAction == javax.microedition.lcdui.Canvas.RIGHT) {
			select(selected + 1);
		} else if (gameAction == javax.microedition.lcdui.Canvas.FIRE && items.size() > 0 && isEnabled()) {
			fire(listener, this);
		} else {
			return false;
		}
		return true;
	}

	private int indexAt(int px, int py) {
		// Maps the tap to a column by its share of the width, and to a row counted from the scroll
		// offset.
		int column = (px - getX()) * columns / Math.max(1, getWidth());
		return (scroll + (py - getY()) / getRowHeight()) * columns + column;
	}

	final void pointerDown(int px, int py) {
		int index = indexAt(px, py);
		// A tap past the last item keeps the old selection.
		if (index < items.size()) {
			selected = index;
		}
	}

	final void pointerUp(int px, int py) {
		// Fires only when the release lands on the same item as the press.
		if (indexAt(px, py) == selected && contains(px, py) && items.size() > 0 && isEnabled()) {
			fire(listener, this);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		Font2 font = getStyle().getFont();
		int rowH = getRowHeight();
		int cellW = getWidth() / columns;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// Clipped to the list so a partly shown last row does not spill over; the caller's clip is
		// restored at the end.
		g.clipRect(getX(), getY(), getWidth(), getHeight());
		g.setFont(font);
		for (int i = scroll * columns; i < items.size(); i++) {
			int x = getX() + (i % columns) * cellW;
			int y = getY() + (i / columns - scroll) * rowH;
			if (y >= getY() + getHeight()) {
				break;
			}
			LayoutData style = getStyle();
			if (i == selected && hasFocus()) {
				style = getSelectedStyle();
				g.setColor(style.getBackgroundColor());
				g.fillRect(x, y, cellW, rowH);
			}
			int textX = x + 4;
			FontImage icon = icons == null ? null : icons.getImage(i);
			if (icon != null) {
				g.drawImage(icon, textX, y + (rowH - icon.getHeight()) / 2);
				textX += icon.getWidth() + 4;
			}
			g.setColor(isEnabled() ? style.getForegroundColor() : 0x666666);
			g.drawString(String.valueOf(items.elementAt(i)), textX, y + (rowH - font.getHeight()) / 2);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
