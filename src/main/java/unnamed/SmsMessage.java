package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** A text message to one number, sent over the phone's sms:// connection. */
public final class SmsMessage {
	private String number;
	private String text;

	public SmsMessage(String number, String text) {
		this.number = number;
		this.text = text;
	}

	/** Returns whether the message was sent; any failure gives false. */
	public boolean send() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(text);
			conn.send(msg);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// A failure to close is ignored, so it cannot change the result already returned.
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}
}
