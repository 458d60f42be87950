/*
 * Builds a login popup as a Container with two labelled input fields and two soft-key commands,
 * with this object registered as the command listener. When either command fires, handleCommand
 * records the field texts or clears them, and callers read the result afterwards through
 * getUsername and getPassword.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * A popup asking for an account: username (the phone number) and password. Both are null when
 * it was stopped.
 */
public final class LoginForm implements ActionEventListener {
	private Container root;
	private Selection usernameField = new Selection(TextField.PHONENUMBER);
	private Selection passwordField = new Selection(TextField.PASSWORD);
	private Button okButton = new Button("Đồng ý");
	private Button stopButton = new Button("Dừng");
	private String username;
	private String password;

	public LoginForm(String title) {
		root = new Container(title);
		root.add(new StatusLabel("Tài khoản:"));
		root.add(usernameField);
		root.add(new StatusLabel("Mật khẩu:"));
		root.add(passwordField);
		// The first field gets focus up front, so Screen.open keeps it instead of picking the
		// first focusable component itself.
		root.setFocus(usernameField);
		root.addCommand(okButton);
		root.addCommand(stopButton);
		root.setActionListener(this);
	}

	public final Container getRoot() {
		return root;
	}

	public final String getUsername() {
		return username;
	}

	public final String getPassword() {
		return password;
	}

	public final void handleCommand(ActionEvent event) {
		// Only the OK button counts as acceptance; any other source, such as the stop button,
		// leaves both values null.
		boolean ok = event.getSource() == okButton;
		username = ok ? usernameField.getText() : null;
		password = ok ? passwordField.getText() : null;
	}
}
