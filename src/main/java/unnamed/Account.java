package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The contest account (the username is the phone number), kept in the record store "account" as
 * one record "username:password" in UTF-8.
 */
public final class Account {
	private String username;
	private String password;

	public Account() {
		RecordStore store = null;
		try {
			// With no store yet this throws and the fields stay null, so isAvailable is false.
			store = RecordStore.openRecordStore("account", false);
			byte[] record = store.getRecord(1);
			String s = new String(record, "UTF-8");
			// Split at the first colon, so a colon may appear in the password but not in the
			// username: "0912:a:b" gives username "0912" and password "a:b".
			int colon = s.indexOf(':');
			if (colon >= 0) {
				username = s.substring(0, colon);
				password = s.substring(colon + 1);
			}
		} catch (Exception e) {
		}
		close(store);
	}

	/** True when an account was stored or a username has been set. */
	public boolean isAvailable() {
		return username != null;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Replaces the stored account with this one. */
	public void save() {
		RecordStore store = null;
		try {
			try {
				// The old store is deleted so the new record is record 1, which the constructor
				// reads. Having no store to delete is not an error.
				RecordStore.deleteRecordStore("account");
			} catch (Exception e) {
			}
			store = RecordStore.openRecordStore("account", true);
			// A null password is stored as empty, so it reads back as "" rather than null.
			byte[] bytes = (username + ":" + (password == null ? "" : password)).getBytes("UTF-8");
			store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {
		}
		close(store);
	}

	private static void close(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
