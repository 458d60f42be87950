package unnamed;

/**
 * A transition between two components, painted instead of them while it runs.
 */
public abstract class Effect {
	private Component first;
	private Component second;

	/**
	 * Both components are kept until reset.
	 */
	final void setSource(Component first, Component second) {
		this.first = first;
		this.second = second;
	}

	public final Component getFirst() {
		return first;
	}

	public final Component getSecond() {
		return second;
	}

	public abstract void prepare();

	/** Moves one frame on; false once the transition is over. */
	public abstract boolean advance();

	public abstract void paint(Graphics g);

	public abstract Effect copy(boolean reverse);

	/**
	 * Drops both components so a finished effect holds no reference to them.
	 */
	public void reset() {
		first = null;
		second = null;
	}
}
