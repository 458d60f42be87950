// Stands in for the phone's SMS radio (MicroEmulator opens sms:// through this class; the jsr-120 jar's own does nothing).
// It is also the billing: every number the app texts is a paid service, so send() refuses ("not sent: ...")
// unless a test has called setDeliver(true); then each message is kept in delivered() as {number, text}.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private static volatile boolean deliver;
	private static final List<String[]> delivered = Collections.synchronizedList(new ArrayList<String[]>());
	private String address;

	/** Test hook: only a test's own call makes messages go through. */
	public static void setDeliver(boolean on) {
		deliver = on;
	}

	/** Test hook: the delivered messages, {number, text}, oldest first (the live list; clear() empties it). */
	public static List<String[]> delivered() {
		return delivered;
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException("only text messages: " + type);
		Text t = new Text();
		t.address = address;
		return t;
	}

	/**
	 * Always 1 here; JSR-120 counts the segments the text needs.
	 */
	public int numberOfSegments(Message m) {
		return 1;
	}

	/**
	 * Throws here; JSR-120 blocks until a message comes or the connection closes.
	 */
	public Message receive() throws IOException {
		throw new IOException("no incoming messages");
	}

	public void send(Message m) throws IOException {
		if (!deliver)
			throw new IOException("not sent: this phone has no paid SMS service");
		String a = m.getAddress();
		((Text) m).time = new Date();
		delivered.add(new String[] { a.startsWith("sms://") ? a.substring(6) : a, ((TextMessage) m).getPayloadText() });
	}

	public void setMessageListener(MessageListener l) {
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		String address, text;
		Date time;

		public String getAddress() { return address; }
		public void setAddress(String a) { address = a; }
		public Date getTimestamp() { return time; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String t) { text = t; }
	}
}
