package unnamed;

/**
 * A popup menu of labels. Choosing one closes it; getSelectedLabel then gives that label, or ""
 * when the menu was closed without a choice.
 */
public final class ChoiceDialog implements ActionEventListener {
	private Container root;
	private ItemList list;
	private Button selectButton = new Button("Chọn");
	private Button cancelButton = new Button("Quay lại");
	private String[] labels;
	/**
	 * "" rather than null, so callers can test the length without a null check.
	 */
	private String selectedLabel = "";
	private int rowHeight;

	public ChoiceDialog(String[] labels, int rowHeight) {
		this(labels, rowHeight, null);
	}

	public ChoiceDialog(String[] labels, int rowHeight, String title) {
		this.labels = labels;
		this.rowHeight = rowHeight;
		root = title == null ? new Container() : new Container(title);
		root.setLayout(new BorderLayoutManager());
		list = new ItemList(labels);
		list.setRowHeight(rowHeight);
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

	public final String getSelectedLabel() {
		return selectedLabel;
	}

	public final int getWidth() {
		return KeyMapper.getInstance().getDisplayWidth();
	}

	/** The height the popup needs: its rows, soft keys and title. */
	public final int getHeight() {
		// One line a row for the soft keys and one for the title. For 5 rows of 20, a 14 px font
		// and a title: 100 + 18 + 18 = 136.
		int line = StringUtil.defaultFont.getHeight() + 4;
		return labels.length * rowHeight + line + (root.getTitle() != null ? line : 0);
	}

	public final void handleCommand(ActionEvent event) {
		Object source = event.getSource();
		// Any other command, or a choice with nothing selected, counts as closing without a
		// choice.
		if ((source == list || source == selectButton) && list.getSelectedItem() != null) {
			selectedLabel = (String) list.getSelectedItem();
		} else {
			selectedLabel = "";
		}
		// Every command closes the popup.
		root.dismiss();
	}
}
