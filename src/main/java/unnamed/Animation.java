package unnamed;

/**
 * Something a shown screen ticks on the event thread about ten times a second.
 */
public interface Animation {
	/** Returns true when the screen must be repainted. */
	public boolean checkTimeout();
}
