package unnamed;

/**
 * ARGB pixels that Graphics draws as they are, alpha included.
 */
public final class PixelBuffer {
	private int[] pixels;
	private int width;
	private int height;

	public PixelBuffer(int[] pixels, int width, int height) {
		// The array is kept, not copied: later changes to it show when drawn.
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public final int[] getPixels() {
		return pixels;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
