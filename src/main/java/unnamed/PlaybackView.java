/*
 * Progress bar that paints a percent label, a rounded bar filled in proportion to received over
 * total, and the total size in kilobytes. setTotal has to come before setProgress, since the
 * percent is computed against the stored total.
 */
package unnamed;

public final class PlaybackView extends Component {
	private String percentText = "";
	private String sizeText = "";
	private int received = 0;
	private int total = 1;
	private int percent = -1;
	private int barColor = 0xff0000;
	private int fillColor = 0xff0000;
	private int shade = 0;

	public PlaybackView() {
		getStyle().setFont(StringUtil.defaultFont);
		setFocusable(false);
	}

	public final void setTotal(int total) {
		// A zero total is stored as 1 so the division never fails; setProgress then reads a total
		// of 1 as nothing to count and shows 0 percent.
		if (total == 0)
			this.total = 1;
		else
			this.total = total;
		// The label uses the argument rather than the stored value, and integer division rounds
		// down: 1536 bytes shows as 1 KB.
		sizeText = String.valueOf(total / 1024) + " KB";
	}

	public final void setColors(int backgroundColor, int barColor, int fillColor) {
		shade = 0;
		this.barColor = barColor;
		this.fillColor = fillColor;
	}

	protected final Size computePreferredSize() {
		return new Size(KeyMapper.getInstance().getDisplayWidth() * 3 / 4 - 5, StringUtil.defaultFont.getHeight());
	}

	public final String getTypeName() {
		return "ProgressComp";
	}

	public final void paint(Graphics g) {
		g.setColor(shade);
		g.setFont(StringUtil.defaultFont);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		int x, y;
		x = getX() + 5;
		y = getY() + getHeight() / 2 - StringUtil.defaultFont.getHeight() / 2;
		g.setColor(barColor);
		g.drawString(percentText, x, y);
		int barX = x + StringUtil.defaultFont.stringWidth(percentText + "%");
		int maxW = getX() + getWidth() - barX - 5 - StringUtil.defaultFont.stringWidth(sizeText) - 5;
		int w = percent * maxW / 100;
		g.setColor(barColor);
		g.fillRoundRect(barX, y + StringUtil.defaultFont.getHeight() / 8, maxW, StringUtil.defaultFont.getHeight() / 2, 5, 5);
		g.setColor(fillColor);
		g.fillRoundRect(barX, y + StringUtil.defaultFont.getHeight() / 8, w, StringUtil.defaultFont.getHeight() / 2, 5, 5);
		g.setColor(barColor);
		g.drawString(sizeText, barX + maxW + 2, y);
	}

	public final void setProgress(int received) {
		if (total == 1)
			this.received = 0;
		else
			this.received = received;
		// For total 2048 and received 512 this gives 25, so the text reads 25%.
		percent = 100 * this.received / total;
		percentText = String.valueOf(percent) + "%";
		repaint();
	}

	public final void reset() {
		percentText = "0%";
		percent = 0;
		sizeText = "0 KB";
		repaint();
	}
}
