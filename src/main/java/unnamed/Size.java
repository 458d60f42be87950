/*
 * A width and height pair used for preferred sizes; the no-argument form is 0x0, and toString
 * prints "WxH".
 */
package unnamed;

public final class Size {
	private int width;
	private int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String toString() {
		return width + "x" + height;
	}
}
