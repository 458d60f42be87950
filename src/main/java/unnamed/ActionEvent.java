package unnamed;

/**
 * A command, button, check box or list selection, reported to an ActionEventListener.
 */
public final class ActionEvent {
	private Object source;

	/**
	 * The source is the object handed to Component.fire, such as the Button or ItemList.
	 */
	public ActionEvent(Object source) {
		this.source = source;
	}

	public final Object getSource() {
		return source;
	}
}
