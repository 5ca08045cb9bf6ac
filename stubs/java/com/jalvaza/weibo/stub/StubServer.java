/*
 * STAND-IN SERVER, not part of the app: a small local replacement for the app's remote server
 * (api.navhub.example, apitest.vendorco.example, cdn.example and the other fixed *.example hosts),
 * for tests and local runs. A JVM host-name setting (-Djdk.net.hosts.file) points the names that the
 * app's HTTP client resolves itself at 127.0.0.1, where this server listens, and the proxy setting
 * (-Dhttp.proxyHost) sends the downloads here; the app's URLs stay as written. It answers from what
 * each request carries and from its own catalog (stubs/data/catalog.txt on the class path):
 * - update check (/dh3g/default/index?name=UPDATE_NAME): the newest release in the catalog;
 * - classification (/dh3g/app/categorypackage): the category id of each posted package the
 *   catalog knows;
 * - update list (name=active): the posted packages the catalog has in a higher version;
 * - any other POST (statistics): kept as an Upload and answered {"success":"1"};
 * - GET: the catalog's APKs and the fixed download links, tiny zips generated at start; else 404.
 * Request bodies are JSON, gzip where the request says so (Content-Encoding); replies are gzip when
 * the client accepts it.
 */
package com.jalvaza.weibo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
		public final JSONObject body;

		Upload(String kind, Map<String, String> query, JSONObject body) {
			this.kind = kind;
			this.query = query;
			this.body = body;
		}

		/** A body field as text, or null. */
		public String get(String field) {
			return body.optString(field, null);
		}

		/** The posted entries: the body's data (or updateget) array, empty when there is none. */
		public List<JSONObject> items() {
			JSONArray a = body.has("data") ? body.optJSONArray("data") : body.optJSONArray("updateget");
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (int i = 0; a != null && i < a.length(); i++) {
				r.add(a.optJSONObject(i));
			}
			return r;
		}
	}

	private final HttpServer http;
	private String[] release; // code, name, date, isForce, description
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

	/** Binds 127.0.0.1:port and starts serving. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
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
		if (x.getRequestMethod().equals("GET")) {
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
		InputStream in = x.getRequestBody();
		if ("gzip".equals(x.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		byte[] out;
		try {
			Upload u = new Upload(kind, query, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			out = answer(path, u).toString().getBytes(StandardCharsets.UTF_8);
			uploads.add(u);
		} catch (JSONException e) {
			throw new IOException(e);
		}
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

	/** The reply to one upload. */
	private JSONObject answer(String path, Upload u) throws JSONException {
		JSONObject r = new JSONObject();
		if (path.equals("/dh3g/app/categorypackage")) {
			JSONArray data = new JSONArray();
			for (JSONObject item : u.items()) {
				String[] app = apps.get(item.getString("p"));
				if (app != null) {
					data.put(entry("p", item.getString("p"), "c", app[0]));
				}
			}
			r.put("data", data);
		} else if (path.equals("/dh3g/default/index") && u.kind.equals(UPDATE_NAME)) {
			return entry("code", release[0], "version", release[1], "dateTime", release[2], "description", release[4],
					"downloadUrl", releaseUrl(), "isForce", release[3]);
		} else if (path.equals("/dh3g/default/index") && u.kind.equals("active")) {
			JSONArray data = new JSONArray();
			for (JSONObject item : u.items()) {
				String pkg = item.getString("packageName");
				String[] app = apps.get(pkg);
				if (app != null && Long.parseLong(app[1]) > item.getLong("packageVersion")) {
					String url = FILE_BASE + pkg + "-" + app[1] + ".apk";
					data.put(entry("packageName", pkg, "packageVersion", app[1], "downloadUrl", url,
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

	private static JSONObject entry(String... kv) throws JSONException {
		JSONObject m = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static void send(HttpExchange x, int status, byte[] body) throws IOException {
		x.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream o = x.getResponseBody();
			o.write(body);
			o.close();
		}
	}
}
