package unnamed;

/**
 * A popup asking for one text; getText gives it, or null when the dialog was stopped.
 */
public final class InputDialog implements ActionEventListener {
	private Container root;
	private Selection field;
	private Button okButton = new Button("Đồng ý");
	private Button stopButton = new Button("Dừng");
	private String text;

	/** The constraints are those of lcdui's TextField, such as NUMERIC. */
	public InputDialog(String title, int constraints) {
		root = new Container(title);
		field = new Selection(constraints);
		root.add(field);
		root.setFocus(field);
		root.addCommand(okButton);
		root.addCommand(stopButton);
		root.setActionListener(this);
	}

	public final Container getRoot() {
		return root;
	}

	public final String getText() {
		return text;
	}

	public final void handleCommand(ActionEvent event) {
		// Any command but OK gives null. Before any command the text is null too.
		text = event.getSource() == okButton ? field.getText() : null;
	}
}
