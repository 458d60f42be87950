package unnamed;

/**
 * A value moving in a straight line from one number to another over a duration in milliseconds.
 */
public final class Tween {
	private int from;
	private int to;
	private int duration;
	private long startTime;

	private Tween(int from, int to, int duration) {
		this.from = from;
		this.to = to;
		// At least 1 ms, so getValue never divides by zero.
		this.duration = Math.max(1, duration);
	}

	public static Tween create(int from, int to, int duration) {
		return new Tween(from, to, duration);
	}

	public final void start() {
		// Before start() the start time is 0, so the tween already reads as finished at its end
		// value.
		startTime = System.currentTimeMillis();
	}

	private long elapsed() {
		// Clamped so the value stops at the end value: 0 to 100 over 200 ms gives 25 at 50 ms and
		// 100 after 200 ms.
		return Math.min(duration, System.currentTimeMillis() - startTime);
	}

	public final int getValue() {
		return (int) (from + (to - from) * elapsed() / duration);
	}

	/** True once the duration has passed. */
	public final boolean step() {
		return elapsed() >= duration;
	}
}
