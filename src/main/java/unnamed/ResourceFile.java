package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource file of themes, in plain UTF-8 text: a line "theme NAME" starts a theme, the
 * "key=value" lines after it are its entries, and lines starting with "#" are comments.
 */
public final class ResourceFile {
	private String path;
	private Hashtable themes;
	private Vector names;

	private ResourceFile(String path) {
		this.path = path;
	}

	/** The file is read on the first question asked of it. */
	public static ResourceFile open(String path) {
		return new ResourceFile(path);
	}

	private void read() throws IOException {
		// Parsed once; after a failed read themes stays null, so the next call tries again.
		if (themes != null) {
			return;
		}
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[512];
		int n;
		// read returns -1 at the end of the stream.
		while ((n = in.read(chunk)) > 0) {
			bytes.write(chunk, 0, n);
		}
		in.close();
		// The added newline lets the last line count even without its own; trim also removes a
		// carriage return.
		String text = new String(bytes.toByteArray(), "UTF-8") + "\n";
		themes = new Hashtable();
		names = new Vector();
		Hashtable theme = null;
		int start = 0, end;
		while ((end = text.indexOf('\n', start)) >= 0) {
			String line = text.substring(start, end).trim();
			start = end + 1;
			int eq = line.indexOf('=');
			// A repeated theme name is listed twice in names, while themes keeps the later
			// entries.
			if (line.startsWith("theme ")) {
				theme = new Hashtable();
				names.addElement(line.substring(6).trim());
				themes.put(line.substring(6).trim(), theme);
			} else if (theme != null && eq > 0 && !line.startsWith("#")) {
				// Lines before the first theme, lines with nothing before '=', and lines starting
				// with # are ignored.
				theme.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	public final String[] getThemeNames() throws IOException {
		read();
		String[] result = new String[names.size()];
		// A new array each call, in file order.
		names.copyInto(result);
		return result;
	}

	public final Hashtable getTheme(String name) throws IOException {
		read();
		// Null for a name not in the file.
		return (Hashtable) themes.get(name);
	}
}
