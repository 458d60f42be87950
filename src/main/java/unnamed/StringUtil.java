package unnamed;

/** Application-wide settings and helpers. */
public final class StringUtil {
	public static Font2 defaultFont = Font2.getDefaultFont();
	public static int pageSize = 10;
	public static String errorMessage = "Kết nối lỗi. Bạn có muốn thử lại không?";
	private static SongApiClient connection;

	/** The one client of the content server. */
	public static synchronized SongApiClient getConnection() {
		// Made on first use; the lock keeps it to one instance across threads.
		if (connection == null)
			connection = new SongApiClient();
		return connection;
	}

	/** Replaces every occurrence of from in s by to. */
	public static String replace(String s, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0, i;
		// Matches do not overlap and are found from the left: replacing "aa" with "b" in "aaa"
		// gives "ba".
		while ((i = s.indexOf(from, start)) >= 0) {
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(s.substring(start)).toString();
	}

	/** A request value as UTF-8 with every byte but letters, digits and "-_.~" written as %XX. */
	public static String urlEncode(String s) {
		StringBuffer sb = new StringBuffer();
		try {
			// A null value is encoded as the text "null".
			byte[] b = String.valueOf(s).getBytes("UTF-8");
			for (int i = 0; i < b.length; i++) {
				int c = b[i] & 0xff;
				// A space becomes %20, not "+"; "hà" becomes "h%C3%A0".
				if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.~".indexOf(c) >= 0)
					sb.append((char) c);
				else
					sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
		return sb.toString();
	}
}
