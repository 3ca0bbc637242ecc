/*
 * Stand-in for the app's content backend, which can't be had here: a small JDK-only HTTP server
 * that answers the requests the app makes from the data in stubs/server/data and serves the
 * media (placeholder pictures, small mp4 and APK files). The app reaches it through the JVM's
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so every host lands here.
 * Run alone: java contentstub.ContentServer [port]
 */
package contentstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {

	private static final String MEDIA = "http://app.rhymes.example/media/";

	private final File dataDir;
	private final Properties catalogue = new Properties();
	private HttpServer server;

	public ContentServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "catalogue.properties").toPath()),
				StandardCharsets.UTF_8)) {
			catalogue.load(reader);
		}
	}

	/** Starts on 127.0.0.1; port 0 picks a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new ContentServer(new File("stubs/server/data")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("content stand-in listening on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.equals("/mobileErge/packageConfig")) {
			body = file("package_config.json");
		} else if (path.startsWith("/box-recommend/pkg") && path.contains("dcandroidLoad")) {
			body = file("splash_recommend.json");
		} else if (path.startsWith("/box-recommend/locimport")) {
			body = file("home_recommend.json");
		} else if (path.equals("/mobileErge/recommendData")) {
			body = utf8(homeData(query.get("recommend_limit")));
		} else if (path.equals("/mobileErge/packageItemData")) {
			String json = playlist(query.get("playlist_id"), query.get("start_index"));
			body = json == null ? null : utf8(json);
		} else if (path.equals("/update/check")) {
			body = utf8("{\"version_code\":" + catalogue.getProperty("newest_version") + ",\"update_log\":"
					+ quote(catalogue.getProperty("update_log")) + ",\"path\":" + quote(catalogue.getProperty("update_path")) + "}");
		} else if (path.startsWith("/media/")) {
			String name = path.substring("/media/".length());
			if (name.endsWith(".png")) {
				body = png(name);
				type = "image/png";
			} else if (name.endsWith(".mp4")) {
				body = mp4(name);
				type = "video/mp4";
			} else if (name.endsWith(".apk")) {
				body = apk(name);
				type = "application/vnd.android.package-archive";
			}
		}
		if (body == null) {
			body = utf8("not found: " + path);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Playlists with their icon, name and first item, and the banners, as the home screen reads them. */
	private String homeData(String limit) {
		StringBuilder contents = new StringBuilder();
		for (String id : list("playlists")) {
			String first = list("playlist." + id + ".videos").get(0);
			append(contents, "{\"playlist_id\":" + quote(id) + ",\"name\":" + quote(catalogue.getProperty("playlist." + id + ".name"))
					+ ",\"icon\":{\"url\":" + quote(MEDIA + "playlist_" + id + ".png") + "},\"item_info\":[{\"id\":" + quote(first)
					+ ",\"name\":" + quote(videoName(first)) + "}]}");
		}
		StringBuilder recommend = new StringBuilder();
		int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
		for (String id : list("banners")) {
			if (max-- <= 0) {
				break;
			}
			String key = "banner." + id + ".";
			String item = catalogue.getProperty(key + "item", "");
			append(recommend, "{\"recommend_pic\":" + quote(MEDIA + "banner_" + id + ".png") + ",\"recommend_href\":"
					+ quote(catalogue.getProperty(key + "href", "")) + ",\"recommend_type\":" + quote(catalogue.getProperty(key + "type"))
					+ ",\"item_info\":{\"id\":" + quote(item) + ",\"name\":" + quote(videoName(item)) + ",\"playlist_id\":"
					+ quote(catalogue.getProperty(key + "playlist", "")) + "},\"channel\":" + quote(catalogue.getProperty(key + "channel", ""))
					+ ",\"ignore_channel\":" + quote(catalogue.getProperty(key + "ignore_channel", "")) + ",\"begin_time\":0,\"end_time\":0}");
		}
		return "{\"code\":0,\"data\":[{\"contents\":[" + contents + "],\"recommend\":[" + recommend + "]}]}";
	}

	/** A playlist's videos in order (none when its list is empty); start_index is the requested item, or the first when it is not in the list. */
	private String playlist(String playlistId, String startIndex) {
		if (playlistId == null || catalogue.getProperty("playlist." + playlistId + ".videos") == null) {
			return null;
		}
		List<String> videos = list("playlist." + playlistId + ".videos");
		String start = videos.contains(startIndex) ? startIndex : videos.isEmpty() ? "0" : videos.get(0);
		StringBuilder contents = new StringBuilder();
		for (String id : videos) {
			append(contents, quote(id) + ":{\"id\":" + quote(id) + ",\"fee_type\":\"0\",\"name\":" + quote(videoName(id))
					+ ",\"mp4_720p\":{\"url\":" + quote(MEDIA + id + ".mp4") + ",\"bcsurl\":" + quote(MEDIA + "bcs/" + id + ".mp4")
					+ ",\"md5\":" + quote(md5(mp4(id + ".mp4"))) + "},\"icon_108x81\":{\"url\":" + quote(MEDIA + id + "_108x81.png")
					+ "},\"icon_140x105\":{\"url\":" + quote(MEDIA + id + "_140x105.png") + "}}");
		}
		return "{\"code\":0,\"data\":{" + quote(playlistId) + ":{\"start_index\":" + start + ",\"order_list\":"
				+ quote(videos.toString().replace(" ", "")) + ",\"contents\":{" + contents + "}}}}";
	}

	private String videoName(String id) {
		return catalogue.getProperty("video." + id + ".name", "");
	}

	private List<String> list(String key) {
		String value = catalogue.getProperty(key);
		return value.isEmpty() ? Arrays.asList() : Arrays.asList(value.split(","));
	}

	private byte[] file(String name) throws IOException {
		return Files.readAllBytes(new File(dataDir, name).toPath());
	}

	/** A solid picture whose colour follows its name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(108, 81, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An mp4 container head (ftyp box) followed by a free box that carries the name. */
	private static byte[] mp4(String name) {
		// There is no moov or mdat box, so a player reads the file type but finds no track to
		// play, unlike real video files.
		byte[] label = utf8(name.substring(name.lastIndexOf('/') + 1));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeBox(out, "ftyp", utf8("isom\0\0\2\0isomiso2mp41"));
		writeBox(out, "free", label);
		return out.toByteArray();
	}

	private static void writeBox(ByteArrayOutputStream out, String type, byte[] payload) {
		int size = 8 + payload.length;
		out.write(size >>> 24);
		out.write(size >>> 16);
		out.write(size >>> 8);
		out.write(size);
		out.writeBytes(utf8(type));
		out.writeBytes(payload);
	}

	/** A zip with one entry, the shape of an APK; the same bytes for each request. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// The entry is plain text, with no signature and no binary manifest, so Android's
			// package installer rejects the file; it only has the zip shape of a package.
			ZipEntry entry = new ZipEntry("AndroidManifest.xml");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(utf8("placeholder package " + name));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void append(StringBuilder list, String element) {
		list.append(list.length() == 0 ? "" : ",").append(element);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
