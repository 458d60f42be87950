/*
 * Builds and at once shows a titled dialog with read-only text and two buttons, then records which
 * button closed it. handleCommand listens to both buttons, setting selectedIndex to 0 or 1 and
 * dismissing the form; getSelectedIndex returns that choice, 0 until a button is pressed.
 */
package unnamed;

public final class MessageDialog implements ActionEventListener {
	private String title;
	private String text;
	private String firstLabel;
	private String secondLabel;
	private int selectedIndex = 0;
	private Container form;
	private MessageText textField;
	private Button firstCommand;
	private Button secondCommand;
	private boolean enabled = true;
	private boolean dismissed = false;
	private int top = 60;

	public MessageDialog() {
	}

	public MessageDialog(String icon, String title, String text,
			String firstLabel, String secondLabel, boolean autoScroll) {
		this.title = title;
		this.text = text;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		form = new Container();
		form.setTitle(this.title);
		form.setScrollable(false);
		form.setLayout(new BorderLayoutManager());
		textField = new MessageText(this.text);
		textField.setScrollable(false);
		textField.setEditable(false);
		textField.setFocusable(enabled);
		form.add("Center", textField);
		firstCommand = new Button(this.firstLabel);
		secondCommand = new Button(this.secondLabel);
		form.addCommand(firstCommand);
		form.addCommand(secondCommand);
		form.setActionListener(this);
		// Showing happens inside the constructor, at a top offset of 60, so creating a dialog
		// displays it.
		form.showAt(this.top, 0, 0, 0, true, true);
		enabled = false;
	}

	public final void dismiss(boolean b) {
		dismissed = true;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	// To handle events

	public final void handleCommand(ActionEvent evt) {
		Object source = evt.getSource();
		if (source.equals(firstCommand)) {
			if (!dismissed) {
				// A button with an empty label ignores presses, and once dismiss has been called
				// neither button does anything.
				if (!firstLabel.equals("")) {
					selectedIndex = 0;
					form.dismiss();
				}
			}
			return;
		}

		if (source.equals(secondCommand)) {
			if (!dismissed) {
				if (!secondLabel.equals("")) {
					selectedIndex = 1;
					form.dismiss();
				}
			}
			return;
		}
	}
}
