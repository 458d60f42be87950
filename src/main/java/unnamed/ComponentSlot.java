/*
 * Ties a component to its owner screen: activating reattaches the owner and registers this slot as
 * active, deactivating detaches both, and a call repeating the current state does nothing.
 */
package unnamed;

final class ComponentSlot {
	private Component component;
	private boolean active = false;
	private Screen owner;

	public ComponentSlot(Screen owner, Component component) {
		this.owner = owner;
		this.component = component;
		component.setOwner(owner);
	}

	public final void setActive(boolean activeState) {
		if (active != activeState) {
			active = activeState;
			if (activeState) {
				component.setOwner(owner);
				owner.setActiveSlot(this);
			} else {
				component.setOwner(null);
				owner.clearActiveSlot();
			}
		}
	}

	public final Component getComponent() {
		return component;
	}
}
