package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * A popup listing the file system roots; getSelection gives the chosen root, such as "root1/",
 * or null when none was chosen.
 */
public final class FileChooserDialog implements ActionEventListener {
	private Container root;
	private ItemList list;
	private Button selectButton = new Button("Chọn");
	private Button cancelButton = new Button("Quay lại");
	private String selection;

	public FileChooserDialog(String title) {
		Vector roots = new Vector();
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
			roots.addElement(e.nextElement());
		}
		root = new Container(title);
		root.setLayout(new BorderLayoutManager());
		list = new ItemList(roots);
		list.setActionListener(this);
		root.add("Center", list);
		root.setFocus(list);
		root.addCommand(selectButton);
		root.addCommand(cancelButton);
		root.setActionListener(this);
	}

	public final Container getRoot() {
		return root;
	}

	public final String getSelection() {
		return selection;
	}

	public final void handleCommand(ActionEvent event) {
		Object source = event.getSource();
		selection = source == cancelButton ? null : (String) list.getSelectedItem();
		root.dismiss();
	}
}
