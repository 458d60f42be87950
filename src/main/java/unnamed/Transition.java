/*
 * Transition effect between two components, with the kind chosen by type: 0 does nothing, 1 slides
 * along one axis and 2 fades the incoming component in. prepare must run once both components are
 * set and sized. It allocates an off-screen buffer the size of the first component, draws the
 * parts that do not move into it and starts a Tween. advance is then called each frame to copy the
 * tween value into progress and report whether to keep going, and paint draws using progress.
 * reset drops the cached images, and copy builds a new transition of the same kind, optionally
 * with the slide direction flipped.
 */
package unnamed;

public final class Transition extends Effect  {

    private Tween tween;
    /**
     * 0 slides along x; any other value slides along y.
     */
    private int orientation;
    private int duration;
    /**
     * Latest tween value: a pixel offset for slides, or a fade level from 0 to 256 for fades.
     */
    private int progress;
    private int type;
    /**
     * Off-screen image sized to the first component; prepare recreates it when that size changes.
     */
    private FontImage buffer;
    /**
     * When set, paint fades this image over buffer using graphics alpha instead of rewriting pixel
     * data.
     */
    private FontImage overlay;
    /**
     * Fade snapshot of the incoming component; paint rewrites its alpha channel on every frame.
     */
    private PixelBuffer pixels;
    private boolean reversed;
    /**
     * Controls whether a container's soft-button panel is drawn, and whether it counts toward the
     * start of an incoming vertical slide.
     */
    private boolean includeCaption;
    private boolean finished;

    /**
     * Type 0: advance returns false at once because no tween is ever built.
     */
    public static Transition createEmpty() {
        return new Transition(0);
    }

    public static Transition create(int orientation, boolean reversed, int duration, boolean includeCaption) {
        Transition transition = new Transition(1);
        transition.orientation = orientation;
        transition.reversed = reversed;
        transition.duration = duration;
        transition.progress = 0;
        transition.includeCaption = includeCaption;
        return transition;
    }

    public void prepare() {
        this.finished = false;
        if (this.type == 0) {
        } else {
            Component first = this.getFirst();
            Component second = this.getSecond();
            // Progress restarts at 0 for every prepare.
            this.progress = 0;
            int width = first.getWidth();
            int height = first.getHeight();
            // A zero width or height skips allocation and tween creation entirely.
            if (width > 0 && height > 0) {
                if (this.buffer == null) {
                    this.buffer = FontImage.create(width, height, -1);
                } else if (this.buffer.getWidth() != width || this.buffer.getHeight() != height) {
                    this.buffer = FontImage.create(width, height, -1);
                    this.pixels = null;
                    this.tween = null;
                }

                // Fade: the screen is painted into buffer shifted so the first component's origin
                // lands at 0,0. The second component is then drawn and snapshotted, and the first
                // is drawn over it, so buffer ends holding the outgoing image.
                if (this.type == 2) {
                    this.tween = Tween.create(0, 256, this.duration);
                    this.tween.start();
                    Graphics graphics = this.buffer.getGraphics();
                    graphics.translate(-first.getX(), -first.getY());
                    if (this.getFirst().getParent() != null) {
                        this.getFirst().getScreen().paint(graphics, true);
                    }

                    // The clip is widened by the component's position because the translation
                    // above moved the origin.
                    graphics.setClip(0, 0, this.buffer.getWidth() + first.getX(), this.buffer.getHeight() + first.getY());
                    this.drawComponent(graphics, this.getSecond(), 0, 0);
                    // snapshot of the incoming component, faded in over the outgoing one
                    this.pixels = new PixelBuffer(this.buffer.getPixels(), this.buffer.getWidth(), this.buffer.getHeight());
                    this.drawComponent(graphics, this.getFirst(), 0, 0);
                    // Undoes the translation so the buffer's graphics is left unshifted.
                    graphics.translate(first.getX(), first.getY());
                } else if (this.type == 1) {
                    // from and to are the tween's pixel endpoints; by default the slide runs from
                    // 0 to the first component's full width or height.
                    int from = 0;
                    int to;
                    if (this.orientation == 0) {
                        to = width;
                        if (second instanceof Container) {
                            int remaining = width - ((Container)second).getContentPane().getWidth();
                            if (this.reversed) {
                                // For a horizontal slide into a container the start is the width
                                // left beside the content pane, less a pane margin picked by
                                // direction; the slide then covers only the part that moves.
                                from = remaining - ((Container)second).getContentPane().getStyle().getMargin(1);
                            } else {
                                from = remaining - ((Container)second).getContentPane().getStyle().getMargin(3);
                            }
                        } else if (first instanceof Container) {
                            int paneWidth = ((Container)first).getContentPane().getWidth();
                            if (this.reversed) {
                                to = paneWidth + ((Container)first).getContentPane().getStyle().getMargin(1);
                            } else {
                                to = paneWidth + ((Container)first).getContentPane().getStyle().getMargin(3);
                            }
                        }
                    } else {
                        to = height;
                        if (second instanceof Container) {
                            int remaining = height - ((Container)second).getContentPane().getHeight() - ((Container)second).getTitleLabel().getHeight();
                            if (this.reversed) {
                                from = remaining - ((Container)second).getContentPane().getStyle().getMargin(2);
                            } else {
                                // Vertical start into a container: height left after the content
                                // pane and title, less the top margins of the pane and the frame.
                                // When the caption is not drawn, its height is also subtracted
                                // from the start.
                                from = remaining - ((Container)second).getContentPane().getStyle().getMargin(0) - ((Container)second).getStyle().getMargin(0);
                                if (!this.includeCaption && ((Container)second).getSoftButtonCount() > 0) {
                                    Panel caption;
                                    if ((caption = ((Container)second).getSoftButton(0).getParent()) != null) {
                                        from -= caption.getHeight();
                                    }
                                }
                            }
                        } else if (first instanceof Container) {
                            // Mirrors the incoming case: pane height plus title height plus
                            // margins, plus the caption panel's height whenever one exists,
                            // whatever includeCaption is.
                            int usedHeight = ((Container)first).getContentPane().getHeight() + ((Container)first).getTitleLabel().getHeight();
                            if (this.reversed) {
                                to = usedHeight + ((Container)first).getContentPane().getStyle().getMargin(2);
                            } else {
                                to = usedHeight + ((Container)first).getContentPane().getStyle().getMargin(0) + ((Container)first).getStyle().getMargin(0);
                                if (((Container)first).getSoftButtonCount() > 0) {
                                    Panel caption;
                                    if ((caption = ((Container)first).getSoftButton(0).getParent()) != null) {
                                        to += caption.getHeight();
                                    }
                                }
                            }
                        }
                    }

                    // With no containers on either side and a width of 240, the tween runs from 0
                    // to 240.
                    this.tween = Tween.create(from, to, this.duration);
                    Graphics graphics = this.buffer.getGraphics();
                    // The buffer receives the side that drawPair keeps fixed: the incoming one
                    // when the first is a container, the outgoing one when the second is, and
                    // otherwise the first drawn at its own origin.
                    if (this.getFirst() instanceof Container) {
                        this.drawComponent(graphics, this.getSecond(), 0, 0);
                    } else if (this.getSecond() instanceof Container) {
                        this.drawComponent(graphics, this.getFirst(), 0, 0);
                    } else {
                        this.drawComponent(graphics, first, -first.getX(), -first.getY());
                    }

                    this.tween.start();
                }

            } else {
            }
        }
    }

    /**
     * Returns false when there is no tween (type 0 or not prepared). Progress is read before
     * stepping, so after step reports completion, one more call copies the final value and returns
     * false.
     */
    public boolean advance() {
        if (this.tween == null) {
            return false;
        } else {
            this.progress = this.tween.getValue();
            if (this.finished) {
                return false;
            } else {
                if (this.tween.step() && !this.finished) {
                    this.finished = true;
                }

                return true;
            }
        }
    }

    public void paint(Graphics graphics) {
        // Any Throwable raised while painting is printed instead of propagated.
        try {
            switch (this.type) {
                case 1:
                    // Progress becomes the x or y offset according to orientation.
                    if (this.orientation == 0) {
                        this.drawPair(graphics, this.progress, 0);
                    } else {
                        this.drawPair(graphics, 0, this.progress);
                    }

                    return;
                case 2:
                    if (this.pixels != null || this.overlay != null) {
                        Component first = this.getFirst();
                        int width = first.getWidth();
                        int height = first.getHeight();
                        // The fade tween reaches 256 but alpha is 8 bits, so it is clamped to
                        // 0–255.
                        int alpha = this.progress;
                        if (alpha > 255) {
                            alpha = 255;
                        } else if (alpha < 0) {
                            alpha = 0;
                        }

                        if (this.overlay != null) {
                            Component second = this.getSecond();
                            int x = second.getX();
                            int y = second.getY();
                            graphics.drawImage(this.buffer, x, y);
                            graphics.setAlpha(alpha);
                            graphics.drawImage(this.overlay, x, y);
                            graphics.setAlpha(255);
                            return;
                        }

                        // replace the alpha channel of every pixel with the current fade level
                        int alphaBits = alpha << 24;
                        // The pixel count uses the first component's current size, which matches
                        // the snapshot because prepare sized buffer from it.
                        int count = width * height;
                        int[] data = this.pixels.getPixels();

                        for(int i = 0; i < count; ++i) {
                            // With alpha 128, the pixel 0xFF336699 becomes 0x80336699.
                            data[i] = data[i] & 0xFFFFFF | alphaBits;
                        }

                        Component second = this.getSecond();
                        int x = second.getX();
                        int y = second.getY();
                        // The outgoing image is drawn first, then the partly transparent incoming
                        // snapshot over it, both at the second component's position.
                        graphics.drawImage(this.buffer, x, y);
                        graphics.drawImage(this.pixels, x, y);
                    }
            }
        } catch (Throwable e) {
            System.out.println("An exception occurred during transition paint this might be valid in case of a resize in the middle of a transition");
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached images so the next prepare reallocates them; the tween is kept.
     */
    public void reset() {
        super.reset();
        this.buffer = null;
        this.pixels = null;
        this.overlay = null;
    }

    /**
     * Draws one slide frame. Offsets carry the progress on the slide axis, and shift is the first
     * component's full size on that axis, which places the second component just beyond the first.
     * With a width of 240 and progress 60, not reversed, the first is drawn at -60 and the second
     * at 180; reversed, they are drawn at 60 and -180.
     */
    private void drawPair(Graphics graphics, int offsetX, int offsetY) {
        Component first;
        if ((first = this.getFirst()) == null) {
        } else {
            Component second = this.getSecond();
            int shiftX = first.getWidth();
            int shiftY = first.getHeight();
            if (this.orientation == 0) {
                shiftY = 0;
            } else {
                shiftX = 0;
            }

            if (this.reversed) {
                shiftX = -shiftX;
                shiftY = -shiftY;
            } else {
                offsetX = -offsetX;
                offsetY = -offsetY;
            }

            // Clipping to the first component's screen area keeps the sliding content inside it.
            graphics.setClip(first.getX() + first.getOffsetX(), first.getY() + first.getOffsetY(), first.getWidth(), first.getHeight());
            // In the container branches the fixed side comes from buffer and only the container
            // moves, at the negated offsets.
            if (first instanceof Container) {
                graphics.drawImage(this.buffer, 0, 0);
                this.drawComponent(graphics, first, -offsetX, -offsetY);
            } else if (second instanceof Container) {
                graphics.drawImage(this.buffer, 0, 0);
                this.drawComponent(graphics, second, -offsetX - shiftX, -offsetY - shiftY);
            } else {
                // A first component still attached to a parent is repainted live over its
                // background; a detached one falls back to the buffered image.
                if (first.getParent() != null) {
                    first.paintBackground(graphics);
                    this.drawComponent(graphics, first, offsetX, offsetY);
                } else {
                    graphics.drawImage(this.buffer, offsetX, offsetY);
                }

                this.drawComponent(graphics, second, offsetX + shiftX, offsetY + shiftY);
            }
        }
    }

    /**
     * Saves the clip, paints the component shifted by the offsets, then restores the clip, so a
     * caller's clip survives the call.
     */
    private void drawComponent(Graphics graphics, Component component, int offsetX, int offsetY) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        if (component instanceof Container) {
            // Fades, and the incoming container when both sides are containers, paint in full.
            // Other containers paint only their title, content pane and optional caption.
            if (this.type == 2 || this.getFirst() instanceof Container && this.getSecond() instanceof Container && component == this.getSecond()) {
                component.paint(graphics, false);
            } else {
                // paint the title and content pane without the container's own background
                FontImage savedBackground = component.getStyle().getBackgroundImage();
                // The background image is removed only for this paint and put back at the end.
                component.getStyle().setBackgroundImage(null);
                graphics.translate(offsetX, offsetY);
                Container container = (Container)component;
                // The clip is reset to the component's bounds before each part because each paint
                // may narrow it.
                graphics.setClip(0, 0, component.getWidth(), component.getHeight());
                container.getTitleLabel().paint(graphics, false);
                graphics.setClip(0, 0, component.getWidth(), component.getHeight());
                container.getContentPane().paint(graphics, false);
                Component caption;
                if (this.includeCaption && container.getSoftButtonCount() > 0 && (caption = container.getSoftButton(0).getParent()) != null) {
                    graphics.setClip(0, 0, component.getWidth(), component.getHeight());
                    caption.paint(graphics, false);
                }
                graphics.translate(-offsetX, -offsetY);

                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                component.getStyle().setBackgroundImage(savedBackground);
            }
        } else {
            graphics.translate(offsetX, offsetY);
            component.paint(graphics, false);
            graphics.translate(-offsetX, -offsetY);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Type 2 copies only the duration, type 1 rebuilds through create and flips reversed when
     * reverse is true, type 0 gives an empty transition, and any other type gives null.
     */
    public Effect copy(boolean reverse) {
        Transition copy = null;
        if (this.type == 2) {
            copy = new Transition(2);
            copy.duration = this.duration;
        } else if (this.type == 1) {
            if (reverse) {
                copy = create(this.orientation, !this.reversed, this.duration, this.includeCaption);
            } else {
                copy = create(this.orientation, this.reversed, this.duration, this.includeCaption);
            }
        } else if (this.type == 0) {
            copy = createEmpty();
        }

        return copy;
    }

    /**
     * Private; instances come only from createEmpty, create and copy.
     */
    private Transition(int type) {
        this.type = type;
    }
}
