/*
 * Lays out a list of lyric lines as words flowing across a fixed-width component and paints them,
 * highlighting every line up to a current index. setLyrics stores the list and estimates a row
 * count from the total text width. It then computes each line's position into lineX and lineY
 * through layoutLines and repaints. setCurrentLine only moves the highlight and repaints. paint
 * reads those position arrays, so setLyrics must run first, and only once the component has a
 * nonzero width, because the row estimate divides by it.
 */
package unnamed;

public final class LyricView extends Component implements Runnable {

    private LyricList lyrics;
    /**
     * Left x of each lyric line, indexed like the lyric list; lineY holds the matching baseline y.
     * Both are rebuilt by layoutLines.
     */
    private int[] lineX;
    private int[] lineY;
    /**
     * Estimated number of rows; lines on this row or any later one form the block that layoutLines
     * centres.
     */
    private int rowCount;
    /**
     * -1 means no highlight, so paint draws every line in normalColor.
     */
    private int currentLine;
    private int normalColor;
    private int highlightColor;
    /**
     * Cached lyrics.size(); it stays -1 until setLyrics runs, which makes the plain paint loop
     * draw nothing.
     */
    private int lineCount;

    public LyricView() {
        super();
        this.rowCount = 1;
        this.currentLine = -1;
        this.normalColor = 0;
        // Colours are 0xRRGGBB values: the normal colour defaults to black and the highlight to
        // red.
        this.highlightColor = 0xFF0000;
        this.lineCount = -1;
        super.getStyle().setFont(StringUtil.defaultFont);
        this.setFocusable(false);
    }

    public void setColors(int normalColor, int highlightColor) {
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    public int getLyricCount() {
        return this.lyrics.size();
    }

    public LyricLine getLine(int index) {
        return this.lyrics.getLine(index);
    }

    /**
     * Required by Runnable; does nothing.
     */
    public void run() {
    }

    public void setLyrics(LyricList lyrics) {
        this.lyrics = lyrics;
        this.lineCount = lyrics.size();
        // Each line gets a trailing space, so the measured width matches the one-space gap that
        // layoutLines puts between lines.
        String text = "";

        for(int i = 0; i < this.lineCount; ++i) {
            text = text + lyrics.getLine(i).getText() + " ";
        }

        int textWidth = StringUtil.defaultFont.stringWidth(text);
        // Integer division rounds down, then one row is added: 250 px of text in a 100 px view
        // gives 1 + 2 = 3. Wrapping whole lines can still produce more rows.
        this.rowCount = 1 + textWidth / this.getWidth();
        this.layoutLines();
        this.repaint();
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
        this.repaint();
    }

    public String getTypeName() {
        return "LyricComp";
    }

    public void paint(Graphics graphics) {
        if (this.currentLine == -1) {
            graphics.setColor(this.normalColor);
            graphics.setFont(StringUtil.defaultFont);

            for(int i = 0; i < this.lineCount; ++i) {
                graphics.drawString(this.lyrics.getLine(i).getText(), this.lineX[i], this.lineY[i]);
            }

        } else {
            int last = this.currentLine;
            graphics.setColor(this.highlightColor);
            graphics.setFont(StringUtil.defaultFont);

            // lines up to the current one are highlighted, the rest use the normal colour
            int i;
            for(i = 0; i <= last; ++i) {
                if (this.lyrics.getLine(i) != null) {
                    graphics.setColor(this.highlightColor);
                    graphics.drawString(this.lyrics.getLine(i).getText(), this.lineX[i], this.lineY[i]);
                }
            }

            for(i = last + 1; i < this.lineCount; ++i) {
                if (this.lyrics.getLine(i) != null) {
                    graphics.setColor(this.normalColor);
                    graphics.drawString(this.lyrics.getLine(i).getText(), this.lineX[i], this.lineY[i]);
                }
            }

        }
    }

    /**
     * Places lines left to right with one space between them and wraps a whole line to the next
     * row when it would reach the right edge. It then shifts the lines gathered for the final row
     * block so that block is centred.
     */
    private void layoutLines() {
        // Rows start 5 px in from the component's own x.
        int left = this.getX() + 5;
        int top = this.getY();
        this.lineX = new int[this.lineCount];
        this.lineY = new int[this.lineCount];
        int row = 1;
        int lastRowStart = -1;
        String lastRowText = "";

        for(int i = 0; i < this.lineCount; ++i) {
            String text = this.lyrics.getLine(i).getText();
            if (i == 0) {
                this.lineX[i] = left;
                this.lineY[i] = top;
            } else {
                // The next x is the previous line's x plus the width of the previous text with a
                // trailing space.
                this.lineX[i] = this.lineX[i - 1] + StringUtil.defaultFont.stringWidth(this.lyrics.getLine(i - 1).getText() + " ");
                // A line wraps when its right end would reach or pass left + width. It then starts
                // at left, one font height lower, and the gathered last-row data is cleared so
                // only the newest row counts.
                if (this.lineX[i] + StringUtil.defaultFont.stringWidth(text) >= left + this.getWidth()) {
                    ++row;
                    lastRowStart = -1;
                    lastRowText = "";
                    this.lineX[i] = left;
                    this.lineY[i] = this.lineY[i - 1] + StringUtil.defaultFont.getHeight();
                } else {
                    this.lineY[i] = this.lineY[i - 1];
                }
            }

            // Lines on the row at the computed row count, or on the last row when wrapping makes
            // more, are gathered so that only that row is centred.
            if (row >= this.rowCount) {
                if (lastRowStart == -1) {
                    lastRowStart = i;
                }

                lastRowText = lastRowText + text + " ";
            }
        }

        // centre the last row horizontally
        int shift = (this.getWidth() - StringUtil.defaultFont.stringWidth(lastRowText.trim())) / 2;
        // The shift is half the width left over after the trimmed last-row text: width 200 and
        // text 120 give 40, and wider text gives a negative shift. It is applied only when some
        // line reached rowCount.
        if (lastRowStart != -1) {
            for(int i = lastRowStart; i < this.lineCount; ++i) {
                this.lineX[i] += shift;
            }
        }

    }
}
