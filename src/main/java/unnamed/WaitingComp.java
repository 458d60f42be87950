/*
 * Animated busy indicator: a background thread repaints every 200 ms and steps a frame counter
 * through 18 positions, and paint draws three dots at that position inside a rounded box. start
 * launches a fresh thread, and stop ends its loop so the box is then drawn fully filled.
 */
package unnamed;

public final class WaitingComp extends Component implements Runnable {
	private int cellSize;
	private int originX;
	private int originY;
	private int boxWidth;
	private int boxHeight;
	private volatile boolean stopped = false;
	private volatile Thread worker;
	private int borderColor = 0xff8247;
	private int dotColor = 0x8b4726;
	private int dotColor2 = 0xcd6839;
	private int activeDotColor = 0xff8247;
	private int frame = 0;

	public WaitingComp() {
		getStyle().setFont(StringUtil.defaultFont);
		setFocusable(false);
		cellSize = StringUtil.defaultFont.getHeight() / 2;
		// The box spans 18 cells with a one pixel gap each; with a 16 pixel font, cellSize is 8,
		// so the box is 163 wide and 9 high.
		boxWidth = 1 + (cellSize + 1) * 18;
		boxHeight = cellSize + 1;
		frame = 0;
	}

	public final String getTypeName() {
		return "WaitingComp";
	}

	protected final Size computePreferredSize() {
		return new Size(KeyMapper.getInstance().getDisplayWidth(), StringUtil.defaultFont.getHeight());
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		if (!stopped) {
			originX = getX() + (getWidth() - boxWidth) / 2;
			originY = getY() + (getHeight() - boxHeight) / 2;
			g.setColor(borderColor);
			g.drawRoundRect(originX, originY, boxWidth, boxHeight, 5, 5);
			g.setColor(0);
			g.fillRoundRect(originX + 1, originY + 1, boxWidth - 2, boxHeight - 2, 5, 5);
			// The three dots sit one pixel apart, so at the last frame, 17, the third dot ends
			// exactly at the box's right edge.
			int offset = frame * cellSize;
			g.setColor(dotColor);
			g.fillRect(originX + 1 + offset, originY + 1, cellSize, cellSize - 1);
			g.setColor(dotColor2);
			g.fillRect(originX + 2 + offset + cellSize, originY + 1, cellSize,
					cellSize - 1);
			g.setColor(activeDotColor);
			g.fillRect(originX + 3 + offset + cellSize * 2, originY + 1, cellSize,
					cellSize - 1);
		} else {
			originX = getX() + (getWidth() - boxWidth) / 2;
			originY = getY() + (getHeight() - boxHeight) / 2;
			g.setColor(borderColor);
			g.drawRoundRect(originX, originY, boxWidth, boxHeight, 5, 5);
			g.setColor(activeDotColor);
			g.fillRoundRect(originX + 1, originY + 1, boxWidth - 2, boxHeight - 2, 5, 5);
		}
	}

	public final void run() {
		// A thread that start has replaced ends its loop too.
		while (!stopped && worker == Thread.currentThread()) {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			repaint();
			frame++;
			if (frame >= 18)
				frame = 0;
		}
		// This last repaint lets paint draw the stopped state; stop only sets the flag, so it can
		// come up to 200 ms after stop is called.
		repaint();
	}

	public final void start() {
		stopped = false;
		(worker = new Thread(this)).start();
	}

	public final void stop() {
		stopped = true;
	}
}
