/*
 * STAND-IN SERVER, not part of the app: a small local replacement for the app's remote server
 * (api.navhub.example, apitest.vendorco.example, cdn.example and the other fixed *.example hosts),
 * for tests and local runs. A JVM host-name setting (-Djdk.net.hosts.file) points those names at
 * 127.0.0.1, where this server listens; the app's URLs stay as written. It answers from what each
 * request carries and from its own catalog (stubs/data/catalog.txt on the class path):
 * - update check (/dh3g/default/index?name=UPDATE_NAME): the newest release in the catalog;
 * - classification (/dh3g/app/categorypackage, /dh3g/app/categoryauto): the category id of each
 *   posted package the catalog knows;
 * - update list (name=active): the posted packages the catalog has in a higher version;
 * - any other POST (statistics): kept as an Upload and answered {"success":"1"};
 * - GET: the catalog's APKs and the fixed download links, tiny zips generated at start; else 404.
 * Request bodies are JSON, raw or gzip; replies are gzip when the client accepts it. A body that
 * is not a JSON object of the expected shape gets 400.
 */
package com.jalvaza.weibo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The stand-in server: start(port), stop(), and what it received (uploads, downloads). */
public final class StubServer {
	/** The name query parameter of the update check (AppGlobals.pathUrl). */
	public static final String UPDATE_NAME = "checkupdate";
	/** Where the catalog's own APKs are served. */
	static final String FILE_BASE = "http://cdn.example/apk/";

	/** One POST the server accepted: endpoint kind, query parameters and the parsed JSON body. */
	public static final class Upload {
		/** The name query parameter, else the last path segment (appclick, applog, adverlist ...). */
		public final String kind;
		public final Map<String, String> query;
		public final Map<String, Object> body;

		Upload(String kind, Map<String, String> query, Map<String, Object> body) {
			this.kind = kind;
			this.query = query;
			this.body = body;
		}

		/** A body field as text, or null. */
		public String get(String field) {
			Object v = body.get(field);
			return v == null ? null : Json.text(v);
		}

		/** The posted entries: the body's data (or updateget) array, empty when there is none. */
		@SuppressWarnings("unchecked")
		public List<Map<String, Object>> items() {
			Object v = body.containsKey("data") ? body.get("data") : body.get("updateget");
			return v instanceof List ? (List<Map<String, Object>>) v : Collections.<Map<String, Object>>emptyList();
		}
	}

	private final HttpServer http;
	private String[] release; // code, name, date, isForce, description
	private String vid = "0";
	private final Map<String, String[]> apps = new HashMap<String, String[]>(); // package -> category, code, name, date, description
	private final Map<String, byte[]> files = new HashMap<String, byte[]>(); // path -> bytes
	private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
	private final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());

	private StubServer(int port) throws IOException {
		loadCatalog();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", x -> {
			try {
				handle(x);
			} finally {
				x.close();
			}
		});
		http.start();
	}

	/** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The uploads of one kind, in the order received. */
	public List<Upload> uploads(String kind) {
		List<Upload> r = new ArrayList<Upload>();
		synchronized (uploads) {
			for (Upload u : uploads) {
				if (u.kind.equals(kind)) {
					r.add(u);
				}
			}
		}
		return r;
	}

	/** The paths served by GET, in order. */
	public List<String> downloads() {
		synchronized (downloads) {
			return new ArrayList<String>(downloads);
		}
	}

	public void clear() {
		uploads.clear();
		downloads.clear();
	}

	private void loadCatalog() throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			String[] f = line.trim().split(" +", 7);
			if (f[0].equals("release") && (release == null || Integer.parseInt(f[1]) > Integer.parseInt(release[0]))) {
				String[] v = line.trim().split(" +", 6);
				release = new String[] { v[1], v[2], v[3], v[4], v[5] };
				files.put(pathOf(releaseUrl()), apk("com.jalvaza.weibo", v[1]));
			} else if (f[0].equals("app")) {
				apps.put(f[1], new String[] { f[2], f[3], f[4], f[5], f[6] });
				files.put(pathOf(FILE_BASE + f[1] + "-" + f[3] + ".apk"), apk(f[1], f[3]));
			} else if (f[0].equals("vid")) {
				vid = f[1];
			} else if (f[0].equals("file")) {
				files.put(pathOf(f[1]), apk(pathOf(f[1]).replaceAll(".*/", ""), "1"));
			}
		}
		r.close();
	}

	private String releaseUrl() {
		return FILE_BASE + "update-" + release[0] + ".apk";
	}

	/** The path of a link, without query and with repeated slashes folded; the host is not kept. */
	private static String pathOf(String url) {
		return URI.create(url.contains("://") ? url : "http://" + url).getPath().replaceAll("/+", "/");
	}

	/** A tiny zip standing in for an APK: a placeholder manifest naming package and version. */
	private static byte[] apk(String pkg, String versionCode) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		z.write(("<manifest package=\"" + pkg + "\" versionCode=\"" + versionCode + "\"/>\n").getBytes(StandardCharsets.UTF_8));
		z.close();
		return b.toByteArray();
	}

	private void handle(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String path = uri.getPath().replaceAll("/+", "/");
		String method = x.getRequestMethod();
		if (method.equals("GET") || method.equals("HEAD")) {
			byte[] file = files.get(path);
			if (file == null) {
				send(x, 404, null);
				return;
			}
			downloads.add(path);
			x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			send(x, 200, file);
			return;
		}
		if (!method.equals("POST")) {
			send(x, 405, null);
			return;
		}
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String p : uri.getRawQuery().split("&")) {
				if (!p.isEmpty()) {
					int k = p.indexOf('=');
					query.put(k < 0 ? p : p.substring(0, k), k < 0 ? "" : p.substring(k + 1));
				}
			}
		}
		String kind = query.containsKey("name") ? query.get("name") : path.substring(path.lastIndexOf('/') + 1);
		Object reply;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> body = (Map<String, Object>) Json.parse(new String(unzip(x.getRequestBody().readAllBytes()),
					StandardCharsets.UTF_8));
			Upload u = new Upload(kind, query, body);
			reply = answer(path, u);
			uploads.add(u);
		} catch (RuntimeException | IOException e) {
			send(x, 400, ("{\"success\":\"0\",\"error\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
		String accept = x.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			GZIPOutputStream g = new GZIPOutputStream(b);
			g.write(out);
			g.close();
			out = b.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(x, 200, out);
	}

	/** The reply to one upload; a body without the fields an endpoint reads throws. */
	private Object answer(String path, Upload u) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (path.equals("/dh3g/app/categorypackage") || path.equals("/dh3g/app/categoryauto")) {
			if (path.endsWith("auto")) {
				r.put("vid", vid);
				r.put("hasmore", "0");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> item : requireItems(u)) {
				String[] app = apps.get((String) item.get("p"));
				if (app != null) {
					data.add(entry("p", item.get("p"), "c", app[0]));
				}
			}
			r.put("data", data);
		} else if (path.equals("/dh3g/default/index") && u.kind.equals(UPDATE_NAME)) {
			return entry("code", release[0], "version", release[1], "dateTime", release[2], "description", release[4],
					"downloadUrl", releaseUrl(), "isForce", release[3]);
		} else if (path.equals("/dh3g/default/index") && u.kind.equals("active")) {
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> item : requireItems(u)) {
				String[] app = apps.get((String) item.get("packageName"));
				if (app != null && Long.parseLong(app[1]) > Long.parseLong(Json.text(item.get("packageVersion")))) {
					String url = FILE_BASE + item.get("packageName") + "-" + app[1] + ".apk";
					data.add(entry("packageName", item.get("packageName"), "packageVersion", app[1], "downloadUrl", url,
							"version", app[2], "createdAt", app[3], "updateDescription", app[4],
							"size", String.valueOf(files.get(pathOf(url)).length)));
				}
			}
			r.put("updatesend", data);
		} else {
			r.put("success", "1");
		}
		return r;
	}

	private static List<Map<String, Object>> requireItems(Upload u) {
		if (!(u.body.get(u.body.containsKey("data") ? "data" : "updateget") instanceof List)) {
			throw new IllegalArgumentException("no entries");
		}
		return u.items();
	}

	private static Map<String, Object> entry(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Gunzips a body that starts with the gzip magic; other bodies are returned as they are. */
	private static byte[] unzip(byte[] b) throws IOException {
		if (b.length < 2 || (b[0] & 0xff) != 0x1f || (b[1] & 0xff) != 0x8b) {
			return b;
		}
		return new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes();
	}

	private static void send(HttpExchange x, int status, byte[] body) throws IOException {
		boolean empty = body == null || body.length == 0 || x.getRequestMethod().equals("HEAD");
		if (empty && body != null) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		x.sendResponseHeaders(status, empty ? -1 : body.length);
		if (!empty) {
			OutputStream o = x.getResponseBody();
			o.write(body);
			o.close();
		}
	}
}
