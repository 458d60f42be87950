package unnamed;

/** A row of a catalogue list (menu entry, artist, subject): an id and the name shown. */
public final class CatalogItem {
	private String id;
	private String name;

	public CatalogItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * ItemList shows rows by toString, so the name is what the row shows.
	 */
	public String toString() {
		return name;
	}
}
