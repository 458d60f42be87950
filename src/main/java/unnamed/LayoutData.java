package unnamed;

/**
 * The look of a component: font, colours, alignment, margins, border and background.
 */
public final class LayoutData {
	private Font2 font;
	/**
	 * Black (0) until set.
	 */
	private int foregroundColor;
	/**
	 * White, but with transparency 0 it stays unpainted until a colour or a transparency is set.
	 */
	private int backgroundColor = 0xffffff;
	private int transparency;
	private byte alignment;
	private FontImage backgroundImage;
	private Border border;
	/**
	 * Indexed by side as getMargin describes; a side outside 0 to 3 throws.
	 */
	private int[] margins = new int[4];

	public LayoutData() {
	}

	public final Font2 getFont() {
		// Without a font of its own, the shared default font is used.
		return font == null ? StringUtil.defaultFont : font;
	}

	public final void setFont(Font2 font) {
		this.font = font;
	}

	public final int getForegroundColor() {
		return foregroundColor;
	}

	public final void setForegroundColor(int color) {
		foregroundColor = color;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/** A background colour is painted, so setting one makes the background opaque. */
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
		transparency = 255;
	}

	public final int getTransparency() {
		return transparency;
	}

	/** 0 leaves the background unpainted; anything else paints it. */
	public final void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	/** 4 centres the content, 3 puts it on the right, anything else on the left. */
	public final byte getAlignment() {
		return alignment;
	}

	public final void setAlignment(byte alignment) {
		this.alignment = alignment;
	}

	public final FontImage getBackgroundImage() {
		return backgroundImage;
	}

	public final void setBackgroundImage(FontImage image) {
		backgroundImage = image;
	}

	public final Border getBorder() {
		return border;
	}

	public final void setBorder(Border border) {
		this.border = border;
	}

	/** Sides are 0 top, 1 left, 2 bottom, 3 right. */
	public final int getMargin(int side) {
		return margins[side];
	}

	public final void setMargin(int side, int value) {
		margins[side] = value;
	}

	public final void setMargin(int value) {
		for (int i = 0; i < 4; i++) {
			margins[i] = value;
		}
	}
}
