package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** A song of the user's room on the server (a mixed recording at a URL). */
public final class RemoteSong {
	private String id;
	private String name;
	private String point;
	private String date;
	private String url;

	public RemoteSong(String id, String name, String point, String format, String date, String url) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.date = date;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	/** The data names no alternative URL, so this is null. */
	public String getAltUrl() {
		return null;
	}

	/** True when the URL answers a GET with HTTP 200; false on any failure. */
	public boolean isPlayable() {
		HttpConnection conn = null;
		try {
			// Opens a real connection; the call blocks its thread until the server answers or
			// fails.
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			return conn.getResponseCode() == HttpConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			// The connection is closed on every path; a failure to close is ignored.
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}

	public void showStatus(StatusLabel label) {
		label.setText("Đang kết nối...");
	}

	public String toString() {
		// Null fields print as "null".
		return name + " (" + point + " điểm, " + date + ")";
	}
}
