// Stand-in for the content web service behind webservice.aspx, which this machine does not have: a small
// HTTP server on 127.0.0.1 that answers SongApiClient from the catalogue (stubs/catalogue.txt, format at its
// top) and serves the files it names: /songs/ID.kar (MIDI with lyrics), /room/ID.wav, the version's .jad.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
	private final HttpServer http;
	private final List<String[]> records = new ArrayList<>();

	private ContentServer(HttpServer http) throws IOException {
		this.http = http;
		String file = System.getProperty("catalogue");
		InputStream in = file != null ? new FileInputStream(file) : ContentServer.class.getResourceAsStream("/catalogue.txt");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8))) {
			for (String l; (l = r.readLine()) != null;)
				if (!l.trim().isEmpty() && !l.startsWith("#")) records.add(l.trim().split("\\|", -1));
		}
	}

	public static ContentServer start(int port) throws IOException {
		ContentServer s = new ContentServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() { return http.getAddress().getPort(); }

	public String getBaseUrl() { return root() + "/webservice.aspx"; }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8500).getBaseUrl());
	}

	private String root() { return "http://127.0.0.1:" + getPort(); }

	private List<String[]> list(String type, int f, String v) {
		return records.stream().filter(r -> r[0].equals(type) && (v == null || v.equals(r[f]))).collect(Collectors.toList());
	}

	private String[] find(String type, int f, String v) {
		List<String[]> l = list(type, f, v);
		return l.isEmpty() ? null : l.get(0);
	}

	private String latest() { return System.getProperty("latestVersion", find("V", 0, null)[1]); }

	private void handle(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath(), id = p.substring(p.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
		String[] song = find("S", 1, id), room = find("R", 2, id);
		byte[] b = null;
		String t = "text/xml; charset=utf-8";
		if (p.equals("/webservice.aspx")) b = call(params(x.getRequestURI().getRawQuery())).getBytes(UTF_8);
		else if (p.equals(find("V", 0, null)[2])) {
			b = ("MIDlet-Name: vnKara\nMIDlet-Vendor: vnKara\nMIDlet-Version: " + latest() + "\nMIDlet-Jar-URL: vnkara.jar\nMIDlet-1: vnKara,,Form.vnKara\n").getBytes(UTF_8);
			t = "text/vnd.sun.j2me.app-descriptor";
		} else if (song != null && p.equals("/songs/" + id + ".kar")) {
			b = midi(song);
			t = "audio/midi";
		} else if (room != null && p.equals("/room/" + id + ".wav")) {
			b = wav(records.indexOf(room));
			t = "audio/x-wav";
		}
		x.getResponseHeaders().set("Content-Type", b == null ? "text/plain" : t);
		x.sendResponseHeaders(b == null ? 404 : 200, b == null ? (b = "not found".getBytes()).length : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private static Map<String, String> params(String q) {
		Map<String, String> m = new HashMap<>();
		for (String kv : q == null ? new String[0] : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), decode(kv.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) o.write(c);
			else { byte[] u = String.valueOf(c).getBytes(UTF_8); o.write(u, 0, u.length); }
		}
		try {
			return UTF_8.newDecoder().decode(ByteBuffer.wrap(o.toByteArray())).toString();
		} catch (CharacterCodingException e) { // java.net's HTTP client sends chars below 256 as single bytes
			return new String(o.toByteArray(), ISO_8859_1);
		}
	}

	private static String tag(String name, String text) { return "<" + name + ">" + text + "</" + name + ">"; }

	private String call(Map<String, String> q) {
		try {
			switch (q.get("method")) {
			case "GetHotSongList": return songs(q, s -> true);
			case "GetSongListByArtirts": return songs(q, s -> s[3].equals(q.get("artirtid")));
			case "GetSongListBySubjects": return songs(q, s -> s[4].equals(q.get("subjectid")));
			case "SearchSong": {
				String k = q.get("keyword").toLowerCase(), w = k.startsWith("@") ? k.substring(1) : k;
				return songs(q, s -> (k.startsWith("@") ? singer(s) : s[2]).toLowerCase().contains(w));
			}
			case "GetArtirts": return page(q, list("A", 0, null), "ARTIRT", r -> tag("ARTIRTID", r[1]) + tag("ARTIRTNAME", r[2]));
			case "GetSubjects": return page(q, list("C", 0, null), "SUBJECT", r -> tag("SUBJECTID", r[1]) + tag("SUBJECTNAME", r[2]));
			case "GetSongListEdited": {
				List<String[]> l = list("R", 1, q.get("phone"));
				if (l.isEmpty()) return tag("CODE", "-1");
				return tag("CODE", "1") + page(q, l, "SONG", r -> tag("SONGID", r[2]) + tag("SONGNAME", find("S", 1, r[3])[2])
						+ tag("FORMAT", "wav") + tag("DATE", r[4]) + tag("URL", root() + "/room/" + r[2] + ".wav") + tag("POINT", r[5]));
			}
			case "Login": {
				String[] a = find("U", 1, q.get("phone"));
				if (a != null && a[2].equals(q.get("key"))) return tag("CODE", "1") + tag("URL", root() + "/upload");
				break;
			}
			case "CheckAppVersion": return tag("LASTEST_VERSION", latest()) + tag("URL", root() + find("V", 0, null)[2]);
			case "GetSongLyric": {
				String[] s = find("S", 1, q.get("songid"));
				if (s != null) return tag("URL", root() + "/songs/" + s[1] + ".kar");
			}
			}
		} catch (RuntimeException e) {
		}
		return tag("CODE", "0");
	}

	private String singer(String[] s) { return find("A", 1, s[3])[2]; }

	private String songs(Map<String, String> q, Predicate<String[]> p) {
		return page(q, list("S", 0, null).stream().filter(p).collect(Collectors.toList()), "SONG",
				s -> tag("SONGID", s[1]) + tag("SONGNAME", s[2]) + tag("ARTIRTNAME", singer(s)) + tag("FORMAT", "kar"));
	}

	private static String page(Map<String, String> q, List<String[]> l, String rec, Function<String[], String> f) {
		long size = Integer.parseInt(q.get("pagesize")), index = Integer.parseInt(q.get("pageindex"));
		if (size < 1) throw new IllegalArgumentException();
		StringBuilder b = new StringBuilder();
		for (long i = (index - 1) * size; i >= 0 && i < l.size() && i < index * size; i++) b.append(tag(rec, f.apply(l.get((int) i))));
		return tag("PAGECOUNT", "" + (l.size() + size - 1) / size) + tag(rec + "S", b.toString());
	}

	// Format 0, 500 ticks a quarter at 500000 us a quarter: one tick is one millisecond.
	private byte[] midi(String[] s) throws IOException {
		List<Map.Entry<Integer, byte[]>> ev = new ArrayList<>();
		ev.add(new AbstractMap.SimpleEntry<>(0, new byte[] {(byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20}));
		ev.add(new AbstractMap.SimpleEntry<>(0, new byte[] {(byte) 0xC0, 0}));
		ev.add(new AbstractMap.SimpleEntry<>(0, new byte[] {(byte) 0xC1, 32}));
		for (String h : new String[] {"@KMIDI KARAOKE FILE", "@T" + s[2], "@I" + singer(s)}) ev.add(new AbstractMap.SimpleEntry<>(0, text(h)));
		int[] scale = {60, 62, 64, 67, 69, 72, 69, 67, 64, 62};
		String[] lines = s[5].split("/");
		int end = 0, n = Integer.parseInt(s[1]);
		for (int li = 0; li < lines.length; li++) {
			String[] syl = lines[li].split(" ");
			int start = Integer.parseInt(syl[0].split(":")[0]);
			for (int k = 0; k < syl.length; k++) {
				int at = Integer.parseInt(syl[k].split(":", 2)[0]), pitch = scale[(k + li * 3 + n) % scale.length];
				end = k + 1 < syl.length ? Math.min(Integer.parseInt(syl[k + 1].split(":")[0]), at + 600) : at + 600;
				String w = (k > 0 ? "" : li % 2 == 0 ? "\\" : "/") + syl[k].split(":", 2)[1] + (k + 1 < syl.length ? " " : "");
				ev.add(new AbstractMap.SimpleEntry<>(at, text(w)));
				ev.add(new AbstractMap.SimpleEntry<>(at, new byte[] {(byte) 0x90, (byte) pitch, 100}));
				ev.add(new AbstractMap.SimpleEntry<>(end, new byte[] {(byte) 0x80, (byte) pitch, 0}));
			}
			ev.add(new AbstractMap.SimpleEntry<>(start, new byte[] {(byte) 0x91, (byte) (36 + n % 5), 90}));
			ev.add(new AbstractMap.SimpleEntry<>(end, new byte[] {(byte) 0x81, (byte) (36 + n % 5), 0}));
		}
		ev.add(new AbstractMap.SimpleEntry<>(end + 1000, new byte[] {(byte) 0xFF, 0x2F, 0}));
		ev.sort(Map.Entry.comparingByKey());
		ByteArrayOutputStream trk = new ByteArrayOutputStream();
		int last = 0;
		for (Map.Entry<Integer, byte[]> e : ev) {
			vlq(trk, e.getKey() - last);
			last = e.getKey();
			trk.write(e.getValue());
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(o);
		d.writeBytes("MThd");
		d.writeInt(6);
		d.writeShort(0);
		d.writeShort(1);
		d.writeShort(500);
		d.writeBytes("MTrk");
		d.writeInt(trk.size());
		trk.writeTo(d);
		return o.toByteArray();
	}

	private static byte[] text(String t) throws IOException {
		byte[] b = t.getBytes(UTF_8);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xFF);
		o.write(1);
		vlq(o, b.length);
		o.write(b);
		return o.toByteArray();
	}

	private static void vlq(ByteArrayOutputStream o, int v) {
		for (int s = 21; s > 0; s -= 7) if (v >> s > 0) o.write(v >> s & 127 | 128);
		o.write(v & 127);
	}

	// 3 s of 16-bit mono 8000 Hz PCM: a tone that steps through a few notes.
	private static byte[] wav(int n) {
		int len = 3 * 8000 * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(len);
		double[] f = {262, 294, 330, 392, 440};
		for (int i = 0; i < len / 2; i++) b.putShort((short) (6000 * Math.sin(2 * Math.PI * f[(i / 4000 + n) % 5] * i / 8000)));
		return b.array();
	}
}
