package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the content server's answers: top-level tags holding text give a String, tags holding
 * records (or an empty plural tag such as &lt;SONGS&gt;&lt;/SONGS&gt;) give a Vector of Hashtables
 * (field tag -> text). A missing tag gives null.
 */
public final class ResponseParser {
	private String text;
	private Hashtable values = new Hashtable();

	public ResponseParser(String text) {
		this.text = text == null ? "" : text;
	}

	public void parse() {
		// Cleared so that parsing again keeps nothing from before.
		values.clear();
		Vector tags = elements(text);
		for (int i = 0; i < tags.size(); i++) {
			String[] tag = (String[]) tags.elementAt(i);
			// Content with a tag inside is a record list, and so is an empty tag whose name ends
			// in S. Example: <SONGS></SONGS> gives an empty Vector, <NAME></NAME> gives "".
			if (tag[1].indexOf('<') >= 0 || (tag[1].length() == 0 && tag[0].endsWith("S"))) {
				Vector records = new Vector();
				Vector recs = elements(tag[1]);
				for (int j = 0; j < recs.size(); j++) {
					Hashtable record = new Hashtable();
					Vector fields = elements(((String[]) recs.elementAt(j))[1]);
					for (int k = 0; k < fields.size(); k++) {
						String[] field = (String[]) fields.elementAt(k);
						// A repeated field name keeps its last value.
						record.put(field[0], unescape(field[1]));
					}
					records.addElement(record);
				}
				values.put(tag[0], records);
			} else {
				values.put(tag[0], unescape(tag[1]));
			}
		}
	}

	public Object get(String tag) {
		return values.get(tag);
	}

	/** The elements at the top level of s, each as {name, content}. */
	private static Vector elements(String s) {
		Vector result = new Vector();
		int pos = 0, open;
		while ((open = s.indexOf('<', pos)) >= 0) {
			int close = s.indexOf('>', open);
			// A tag left unclosed ends the scan; the elements found so far are kept.
			if (close < 0)
				break;
			String name = s.substring(open + 1, close).trim();
			pos = close + 1;
			// Closing tags, declarations, comments and empty <> are skipped.
			if (name.startsWith("/") || name.startsWith("?") || name.startsWith("!") || name.length() == 0)
				continue;
			if (name.endsWith("/")) {
				result.addElement(new String[] { name.substring(0, name.length() - 1).trim(), "" });
				continue;
			}
			// The first closing tag with the same name ends the element.
			int end = s.indexOf("</" + name + ">", pos);
			if (end < 0)
				break;
			result.addElement(new String[] { name, s.substring(pos, end) });
			// Skips the "</", the name and the ">" of the closing tag.
			pos = end + name.length() + 3;
		}
		return result;
	}

	private static String unescape(String s) {
		if (s.indexOf('&') < 0)
			return s;
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<".
		return StringUtil.replace(StringUtil.replace(StringUtil.replace(s, "&lt;", "<"), "&gt;", ">"), "&amp;", "&");
	}
}
