package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The theme in use. A theme maps "Name.fg", "Name.bg" (and "Name.sel.fg", "Name.sel.bg" for the
 * focused look) to hex colours, where Name is a component's type or style name, and
 * "text.KEY" to the texts of the bundle.
 */
public final class Resources {
	private static Resources instance = new Resources();
	private Hashtable theme = new Hashtable();

	public static Resources getInstance() {
		return instance;
	}

	public final void setTheme(Hashtable theme) {
		this.theme = theme;
	}

	public final LayoutData getStyle(String name) {
		return style(name);
	}

	public final LayoutData getSelectedStyle(String name) {
		LayoutData style = style(name + ".sel");
		// Without its own .sel.fg the focused look keeps the normal foreground; the background has
		// no such fallback.
		if (!theme.containsKey(name + ".sel.fg")) {
			style.setForegroundColor(getStyle(name).getForegroundColor());
		}
		return style;
	}

	private LayoutData style(String name) {
		// A fresh LayoutData each call, so callers may change it.
		LayoutData style = new LayoutData();
		String fg = (String) theme.get(name + ".fg");
		String bg = (String) theme.get(name + ".bg");
		if (fg != null) {
			// Colours are hex without a prefix, such as "ff0000"; a bad value throws
			// NumberFormatException.
			style.setForegroundColor(Integer.parseInt(fg, 16));
		}
		if (bg != null) {
			style.setBackgroundColor(Integer.parseInt(bg, 16));
		}
		return style;
	}

	/** The texts of the theme by key, or null when it has none. */
	public final Hashtable getBundle() {
		Hashtable bundle = new Hashtable();
		for (Enumeration e = theme.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("text.")) {
				// "text.ok" is stored as "ok".
				bundle.put(key.substring(5), theme.get(key));
			}
		}
		return bundle.isEmpty() ? null : bundle;
	}
}
