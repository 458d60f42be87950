// Stands in for MicroEmulator's Manager, whose players fail on this machine (no sound device): it hands out
// StandInPlayers that keep real media time without sound, and a capture://audio player reading the
// microphone from the WAV file named by system property vnkara.microphone.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.microedition.io.Connector;

public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		// A null locator throws NullPointerException here, unlike MMAPI, which throws
		// IllegalArgumentException.
		if (locator.equals("capture://audio")) {
			String mic = System.getProperty("vnkara.microphone");
			byte[] b;
			try {
				b = Files.readAllBytes(Paths.get(mic));
			} catch (Exception e) {
				throw new MediaException("no microphone (vnkara.microphone=" + mic + ")");
			}
			return new StandInPlayer("audio/x-wav", b, true);
		}
		if (!locator.startsWith("http://") && !locator.startsWith("file://"))
			throw new MediaException("unsupported locator " + locator);
		InputStream in = Connector.openInputStream(locator);
		try {
			return createPlayer(in, null);
		} finally {
			in.close();
		}
	}

	public static Player createPlayer(InputStream in, String type) throws IOException, MediaException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		byte[] b = o.toByteArray();
		String head = new String(b, 0, Math.min(4, b.length), "ISO-8859-1");
		if (type == null)
			type = head.equals("MThd") ? "audio/midi" : head.equals("RIFF") ? "audio/x-wav" : "";
		if (!type.equals("audio/midi") && !type.equals("audio/x-wav"))
			throw new MediaException("unsupported content " + type);
		return new StandInPlayer(type, b, false);
	}
}
