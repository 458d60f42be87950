package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * A popup listing the file system roots; getSelection gives the chosen root, such as "root1/",
 * or null when none was chosen.
 */
public final class FileChooserDialog {
	private ChoiceDialog choice;

	public FileChooserDialog(String title) {
		Vector roots = new Vector();
		// Roots are listed in the platform's order.
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
			roots.addElement(e.nextElement());
		}
		String[] names = new String[roots.size()];
		roots.copyInto(names);
		// Rows are font height + 6, the same as ItemList's least row height.
		choice = new ChoiceDialog(names, StringUtil.defaultFont.getHeight() + 6, title);
	}

	public final Container getRoot() {
		return choice.getRoot();
	}

	public final String getSelection() {
		String root = choice.getSelectedLabel();
		// ChoiceDialog's "" for no choice becomes null.
		return root.length() == 0 ? null : root;
	}
}
