package unnamed;

/**
 * The position of the last pointer press that a screen received.
 */
public final class PointerEvent {
	private int x;
	private int y;

	public PointerEvent(int x, int y) {
		// Stored as given, with no clipping or range check.
		this.x = x;
		this.y = y;
	}
}
