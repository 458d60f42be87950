package unnamed;

/**
 * Icons for the rows of a list: one resource name for every row, or one name a row.
 */
public final class ImageSource {
	private String[] names;
	private FontImage[] images;

	public ImageSource(String name) {
		this(new String[] { name });
	}

	public ImageSource(String[] names) {
		this.names = names;
		this.images = new FontImage[names.length];
	}

	/** The icon of a row, or null when its resource cannot be read. */
	public final FontImage getImage(int row) {
		// A single name serves every row.
		int i = names.length == 1 ? 0 : row;
		if (i >= names.length) {
			return null;
		}
		// Loaded once and cached. A failure is not cached, so it is retried on each call.
		if (images[i] == null) {
			try {
				// A leading slash reads the resource from the root of the jar.
				images[i] = FontImage.load("/" + names[i]);
			} catch (Exception e) {
				return null;
			}
		}
		return images[i];
	}
}
