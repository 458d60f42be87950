/*
 * Mutable position plus a Size, with tests for containing a point or rectangle and for overlap.
 */
package unnamed;

public final class Rect {
	private int x;
	private int y;
	private Size size;

	public Rect() {
		size = new Size();
	}

	public Rect(int x, int y, Size size) {
		this.x = x;
		this.y = y;
		// The given Size is stored by reference, so later changes to it resize this rectangle; the
		// copy constructor builds a new Size instead.
		this.size = size;
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		size = new Size(width, height);
	}

	public Rect(Rect clone) {
		this(clone.x, clone.y, clone.size.getWidth(), clone.size.getHeight());
	}

	public final Size getSize() {
		return size;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final String toString() {
		return "x = " + x + " y = " + y + " size = " + size;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	// checking
	
	public final boolean contains(Rect r) {
		return containsRect(r.x, r.y, r.size.getWidth(), r.size.getHeight());
	}

	public final boolean containsRect(int x, int y, int w, int h) {
		if (this.x <= x && this.y <= y && this.x + size.getWidth() >= x + w
				&& this.y + size.getHeight() >= y + h)
			return true;
		else
			return false;
	}

	public final boolean containsPoint(int x, int y) {
		// Edges count as inside: for a rectangle at 0,0 of width 10, the point 10,0 is contained.
		if (this.x <= x && this.y <= y && this.x + size.getWidth() >= x
				&& this.y + size.getHeight() >= y)
			return true;
		else
			return false;
	}

	public final boolean intersects(int x, int y, int w, int h) {
		return intersects(this.x, this.y, size.getWidth(), size.getHeight(), x, y, w, h);
	}

	public static boolean intersects(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		// A rectangle of zero or negative width or height never intersects anything.
		if (w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0)
			return false;

		int right2 = x2 + w2;
		int bottom2 = y2 + h2;
		int right1 = x1 + w1;
		int bottom1 = y1 + h1;

		// Each right and bottom edge must lie strictly past the other's left and top, so 0,0,10,10
		// and 10,0,5,5, which only touch, do not intersect; the right < x and bottom < y clauses
		// accept an edge whose sum overflowed the int range.
		return (right2 < x2 || right2 > x1) && (bottom2 < y2 || bottom2 > y1)
				&& (right1 < x1 || right1 > x2) && (bottom1 < y1 || bottom1 > y2);
	}
}
