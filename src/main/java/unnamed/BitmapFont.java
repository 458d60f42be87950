/*
 * Draws text from one strip image holding every glyph side by side, with each character's offset
 * and width found by its position in the charset string. The constructor turns the strip into an
 * alpha mask; before drawing, applyColor tints that mask to the graphics color, keeping earlier
 * tinted images in a small weakly held cache keyed by color. Each glyph is drawn by clipping to
 * its cell and drawing the whole strip shifted left by that glyph's offset.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

final class BitmapFont extends Font2 {
    private Hashtable cache;
    private String charset;
    private int currentColor;
    private FontImage image;
    private int[] charOffsets;
    private int[] charWidths;
    private int imageWidth;
    private int imageHeight;
    private WeakReference pixelsRef;

    /**
     * The array is held only weakly; once the collector clears it, it is read again through
     * image.getPixels() and held weakly anew.
     */
    private int[] getPixels() {
        int[] pixels;
        if (this.pixelsRef == null || (pixels = (int[])this.pixelsRef.get()) == null) {
            this.pixelsRef = new WeakReference(pixels = this.image.getPixels());
        }

        return pixels;
    }

    public BitmapFont(FontImage image, int[] offsets, int[] widths, String charset) {
        this.cache = new Hashtable();
        this.charOffsets = offsets;
        this.charWidths = widths;
        this.charset = charset;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        int[] pixels = new int[this.imageWidth * this.imageHeight];
        image.getRGB(pixels, 0, 0, 0, this.imageWidth, this.imageHeight);

        // the red channel of the glyph image becomes the alpha mask
        for (int i = 0; i < pixels.length; ++i) {
            // Moving the red byte into the top byte leaves the color bits zero: 0xFF800000 becomes
            // 0x80000000, a half transparent black pixel.
            pixels[i] = (pixels[i] & 0xff0000) << 8;
        }

        this.image = FontImage.createImage(pixels, this.imageWidth, this.imageHeight);
        this.pixelsRef = new WeakReference(pixels);
    }

    public final int charWidth(char c) {
        int index;
        // Characters outside the charset report width 0, which matches drawChars skipping them
        // without moving x.
        return (index = this.charset.indexOf(c)) < 0 ? 0 : this.charWidths[index];
    }

    public final int getHeight() {
        return this.imageHeight;
    }

    // Switches the glyph image to the graphics color, reusing cached images per color
    private void applyColor(Graphics graphics) {
        int color;
        if ((color = graphics.getColor()) != this.currentColor) {
            Integer previousKey = new Integer(this.currentColor);
            Integer colorKey = new Integer(color);
            // The outgoing color's image is stored before switching, unless that color already has
            // an entry.
            if (this.cache.get(previousKey) == null) {
                this.cache.put(previousKey, new WeakReference(this.image));
            }

            this.currentColor = color;
            boolean cached;
            WeakReference reference;
            FontImage cachedImage;
            if ((reference = (WeakReference)this.cache.get(colorKey)) != null && (cachedImage = (FontImage)reference.get()) != null) {
                this.image = cachedImage;
                // Once more than 20 colors are held, one entry is dropped; which one depends on
                // the Hashtable's enumeration order, not on age.
                if (this.cache.size() > 20) {
                    this.cache.remove(this.cache.keys().nextElement());
                }

                cached = true;
            } else {
                if (reference != null) {
                    this.cache.remove(colorKey);
                }

                if (this.cache.size() > 20) {
                    this.cache.remove(this.cache.keys().nextElement());
                }

                cached = false;
            }

            if (!cached) {
                // Only the low 24 bits are kept, so each pixel's alpha comes from the mask alone:
                // for color 0x00FF00, mask pixel 0x80000000 becomes 0x8000FF00.
                this.currentColor = color & 0xFFFFFF;
                int[] pixels = this.getPixels();

                for (int i = 0; i < pixels.length; ++i) {
                    pixels[i] = this.currentColor | pixels[i] & 0xFF000000;
                }

                this.image = FontImage.createImage(pixels, this.imageWidth, this.imageHeight);
            }
        }

    }

    final void drawChar(Graphics graphics, char c, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int index;
        if ((index = this.charset.indexOf(c)) > -1) {
            this.applyColor(graphics);
            graphics.clipRect(x, y, this.charWidths[index], this.imageHeight);
            // clipRect narrows the clip to this glyph's cell, and shifting the strip left by the
            // glyph's offset puts that glyph at x while the rest of the strip is clipped away.
            graphics.drawImage(this.image, x - this.charOffsets[index], y);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void setStyle(byte style) {
        int[] pixels = this.getPixels();

        for (int i = 0; i < pixels.length; ++i) {
            int alpha;
            if ((alpha = pixels[i] >>> 24) != 0) {
                // Each nonzero alpha rises by 30, capped at 255, and the pixel takes the current
                // color; alpha 0x80 becomes 0x9E, and fully transparent pixels stay as they are.
                pixels[i] = Math.min(alpha + 30, 255) << 24 & 0xFF000000 | this.currentColor;
            }
        }

    }

    final void drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y) {
        this.applyColor(graphics);
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // The whole run is skipped when its row lies wholly above or below the clip.
        if (clipY <= y + this.imageHeight && clipY + clipHeight >= y) {
            for (int i = 0; i < length; ++i) {
                char c = chars[offset + i];
                int index;
                if ((index = this.charset.indexOf(c)) >= 0) {
                    graphics.clipRect(x, y, this.charWidths[index], this.imageHeight);
                    // A glyph fully outside the clip is not drawn, but x still advances so the
                    // glyphs after it stay in place.
                    if (graphics.getClipWidth() > 0 && graphics.getClipHeight() > 0) {
                        graphics.drawImage(this.image, x - this.charOffsets[index], y);
                    }

                    x += this.charWidths[index];
                    // The clip is restored after every glyph because clipRect can only narrow it.
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }

        }
    }
}
