/*
 * Called through Component.fire, with the chosen component as the event's source.
 */
package unnamed;

public interface ActionEventListener {
	public void handleCommand(ActionEvent event);
}
