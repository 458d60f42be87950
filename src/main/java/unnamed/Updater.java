package unnamed;

/** The application's version and the comparison with the latest one the server names. */
public final class Updater {

	public String getVersion() {
		return "1.0";
	}

	/**
	 * Compares dot-separated parts as numbers, a missing part counting as 0: "1.10" is newer than
	 * "1.9", an equal version is not newer. A null or non-numeric version throws.
	 */
	public boolean isNewerVersion(String latest) {
		latest = latest.trim();
		String current = getVersion();
		int a = 0, b = 0;
		// The <= lets the loop go one step past each string, where a missing part reads as 0:
		// "1.0.1" beats "1.0", and "1" equals "1.0".
		while (a <= latest.length() || b <= current.length()) {
			int ea = partEnd(latest, a), eb = partEnd(current, b);
			int x = a < latest.length() ? Integer.parseInt(latest.substring(a, ea)) : 0;
			int y = b < current.length() ? Integer.parseInt(current.substring(b, eb)) : 0;
			if (x != y)
				return x > y;
			a = ea + 1;
			b = eb + 1;
		}
		return false;
	}

	private static int partEnd(String s, int from) {
		int e = from < s.length() ? s.indexOf('.', from) : -1;
		return e < 0 ? s.length() : e;
	}
}
