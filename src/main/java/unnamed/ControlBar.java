/*
 * Shows and drives the backing-track Player. Play, pause and five-second seeks act on the current
 * player and then repaint, and each does nothing while no player is set. Painting draws three
 * equal cells, whose colours and middle icon depend on whether a player is set and started.
 */
package unnamed;

import javax.microedition.media.Player;

public final class ControlBar extends Component {
	private Player player;

	public ControlBar() {
		setFocusable(false);
	}

	public final void setPlayer(Player player) {
		this.player = player;
		repaint();
	}

	public final void play() {
		if (player == null)
			return;
		try {
			player.start();
		} catch (Exception e) {
		}
		repaint();
	}

	public final void pause() {
		if (player == null)
			return;
		try {
			player.stop();
		} catch (Exception e) {
		}
		repaint();
	}

	public final void seekForward() {
		// Player media time is in microseconds, so 5000000 is five seconds.
		seek(5000000L);
	}

	public final void seekBackward() {
		seek(-5000000L);
	}

	// delta in microseconds; the player clamps the result to its duration
	private void seek(long delta) {
		if (player == null)
			return;
		try {
			long t = player.getMediaTime() + delta;
			// A seek before the start is held at zero here.
			player.setMediaTime(t < 0 ? 0 : t);
		} catch (Exception e) {
		}
		repaint();
	}

	protected final Size computePreferredSize() {
		int h = StringUtil.defaultFont.getHeight();
		return new Size(h * 2, h);
	}

	public final String getTypeName() {
		return "ControlBar";
	}

	// three cells: seek back arrow, play triangle or pause bars, seek forward arrow
	public final void paint(Graphics g) {
		int x = getX(), y = getY(), w = getWidth() / 3, h = getHeight();
		// p is a quarter of the height and is the inset for every icon: with h 20 the icons run
		// from y+5 to y+15, and the middle line is y+10.
		int p = h / 4, top = y + p, bottom = y + h - p, mid = y + h / 2;
		g.setColor(0);
		g.fillRect(x, y, getWidth(), h);
		g.setColor(player == null ? 0x666666 : 0x999999);
		g.fillTriangle(x + w - p, top, x + w - p, bottom, x + p, mid);
		g.fillTriangle(x + 2 * w + p, top, x + 2 * w + p, bottom, x + 3 * w - p, mid);
		g.setColor(player == null ? 0x666666 : 0xff0000);
		if (player != null && player.getState() == Player.STARTED) {
			int bw = (w - 2 * p) / 3;
			g.fillRect(x + w + p, top, bw, bottom - top);
			g.fillRect(x + 2 * w - p - bw, top, bw, bottom - top);
		} else {
			g.fillTriangle(x + w + p, top, x + w + p, bottom, x + 2 * w - p, mid);
		}
	}
}
