/*
 * Forwards drawing to a wrapped lcdui Graphics while keeping its own font and image alpha. Text in
 * a DefaultFont goes to the platform font, and any other Font2 draws its own characters through
 * this object. Images are drawn directly at full alpha, and otherwise as ARGB pixels with scaled
 * alpha.
 */
package unnamed;

/**
 * Wraps the lcdui Graphics that the KeyMapper canvas paints with, and draws text with a Font2.
 */
public final class Graphics {
	private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
	private javax.microedition.lcdui.Graphics g;
	/**
	 * Starts as the shared default font, so text drawn before setFont uses it.
	 */
	private Font2 font = StringUtil.defaultFont;
	private int alpha = 255;

	Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public final void setColor(int color) {
		g.setColor(color);
	}

	public final int getColor() {
		return g.getColor();
	}

	public final void setFont(Font2 font) {
		this.font = font;
	}

	public final void drawString(String s, int x, int y) {
		if (font instanceof DefaultFont) {
			g.setFont(((DefaultFont) font).getNativeFont());
			// Anchored top-left, so y is the top of the text, not its baseline.
			g.drawString(s, x, y, TOP_LEFT);
		} else {
			font.drawChars(this, s.toCharArray(), 0, s.length(), x, y);
		}
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.fillRoundRect(x, y, w, h, aw, ah);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.drawRoundRect(x, y, w, h, aw, ah);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}

	/** 255 draws images as they are; less blends them over what is below. */
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void drawImage(FontImage image, int x, int y) {
		if (alpha == 255) {
			g.drawImage(image.getImage(), x, y, TOP_LEFT);
		} else {
			int[] pixels = image.getPixels();
			for (int i = 0; i < pixels.length; i++) {
				// Scales each pixel's own alpha by the factor and keeps its colour: an opaque
				// pixel at alpha 128 gets 255*128/255 = 128.
				pixels[i] = (pixels[i] & 0xffffff) | (((pixels[i] >>> 24) * alpha / 255) << 24);
			}
			// getPixels returns a new array, so the image itself is not changed.
			g.drawRGB(pixels, 0, image.getWidth(), x, y, image.getWidth(), image.getHeight(), true);
		}
	}

	public final void drawImage(PixelBuffer buffer, int x, int y) {
		// Drawn with processAlpha true, so the buffer's own alpha blends it in; the alpha set on
		// this object is not applied.
		g.drawRGB(buffer.getPixels(), 0, buffer.getWidth(), x, y, buffer.getWidth(), buffer.getHeight(), true);
	}
}
