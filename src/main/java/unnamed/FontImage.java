package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image: loaded from a resource, made from ARGB pixels, or a blank one to draw into.
 */
public final class FontImage {
	private Image image;

	private FontImage(Image image) {
		this.image = image;
	}

	public static FontImage load(String name) throws IOException {
		return new FontImage(Image.createImage(name));
	}

	/** A mutable image filled with the colour; -1 fills it white. */
	public static FontImage create(int width, int height, int color) {
		// A mutable image, to be drawn into.
		FontImage created = new FontImage(Image.createImage(width, height));
		Graphics g = created.getGraphics();
		// lcdui colours are RGB only, so the alpha byte is dropped; -1 becomes 0xffffff.
		g.setColor(color & 0xffffff);
		g.fillRect(0, 0, width, height);
		return created;
	}

	public static FontImage createImage(int[] argb, int width, int height) {
		// true keeps each pixel's alpha.
		return new FontImage(Image.createRGBImage(argb, width, height, true));
	}

	final Image getImage() {
		return image;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public final Graphics getGraphics() {
		// A new wrapper each call, starting with the default font and alpha 255.
		return new Graphics(image.getGraphics());
	}

	public final void getRGB(int[] pixels, int offset, int x, int y, int width, int height) {
		// lcdui takes the scan length before x and y. Passing width as the scan length packs rows
		// without gaps.
		image.getRGB(pixels, offset, width, x, y, width, height);
	}

	public final int[] getPixels() {
		// One int a pixel: 100x50 needs 5000.
		int[] pixels = new int[getWidth() * getHeight()];
		getRGB(pixels, 0, 0, 0, getWidth(), getHeight());
		return pixels;
	}
}
