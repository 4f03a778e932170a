/*
 * Stand-in for the app's backends, which cannot be had: the trips API (backend.example), the POI
 * API (tours.example), the city guide API with categories and commerce POIs (server.example), the
 * travel-guide user API (travelguide.example), and the images these hosts serve.
 *
 * A plain JDK 17 program, run as a single source file (stubs/backend/start.sh does it):
 *   java stubs/backend/Backend.java [data.json] [keystore.p12] [pid file]
 * It serves HTTP on port 80 and HTTPS on port 443 of 127.0.0.1 (system properties
 * backend.http.port and backend.https.port change them), for all four names; clients reach it
 * through a hosts file (stubs/hosts, given to their JVM with -Djdk.net.hosts.file). Every answer is
 * computed from the request and the data file (see the comment at the top of data.json); user
 * trips posted to travelguide.example are kept in memory. Images are solid-colour placeholders made
 * on demand, one colour per file name, for the image names that occur in the data.
 *
 *   GET  backend.example/api/trips/{cityId}/{lang}/{type}         {"trips": [...]}
 *   GET  backend.example/api/trip/update/{tripId}/{timestamp}     {"update": true|false}
 *   GET  tours.example/api/poi/{groupId}/{lang}/{type}            {"pois": [...]}
 *   GET  server.example/apitmp/ac/city/{cityId}/{lang}            {"cities": [...]}
 *   GET  server.example/apitmp/ac/poi/{catId}/{lang}/{cityId}     {"categorypois": [...]}
 *   POST travelguide.example/api/addusertrip   email, city_id, trip_idapp    {"status": "ok"}
 *   POST travelguide.example/api/getusertrips  email[, city_id]    {"email": ..., "trips": [...]}
 *   GET  {backend,tours,server}.example/img/... and /usrimg/...    placeholder JPEG or PNG
 * Anything else answers 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	static final String[] MODES = { "single", "couple", "friends", "family" };
	static final char[] PASSWORD = "changeit".toCharArray();

	static Map<String, Object> data;
	/** File names of the images the data refers to; only these are served. */
	static final Set<String> images = new HashSet<>();
	static final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
	/** Posted user trips by e-mail, each a map of city_id and trip_idapp. */
	static final Map<String, List<Map<String, Object>>> userTrips = new HashMap<>();

	record Reply(int status, String type, byte[] body) {
	}

	/** Thrown when a record has no text in the requested language: the record is left out. */
	static final class MissingLanguage extends RuntimeException {
		MissingLanguage() {
			super(null, null, false, false);
		}
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		String dataFile = args.length > 0 ? args[0] : "stubs/backend/data.json";
		String keyStoreFile = args.length > 1 ? args[1] : "target/backend/keystore.p12";
		data = (Map<String, Object>) new JsonReader(Files.readString(Path.of(dataFile))).read();
		collectImages(data);

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		if (args.length > 2) {
			Files.writeString(Path.of(args[2]), ProcessHandle.current().pid() + "\n");
		}
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", Backend::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("Backend stand-in listening on " + http.getAddress() + " and " + https.getAddress());
	}

	static void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":\\d+$", "");
		List<String> seg = new ArrayList<>(Arrays.asList(ex.getRequestURI().getPath().split("/")));
		seg.removeIf(String::isEmpty);
		Reply reply;
		try {
			reply = route(ex.getRequestMethod(), host, seg, ex);
		} catch (NumberFormatException e) {
			reply = null;
		} catch (Exception e) {
			e.printStackTrace();
			reply = text(500, "server error");
		}
		if (reply == null) {
			reply = text(404, "not found");
		}
		System.out.println(ex.getRequestMethod() + " " + (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http")
				+ "://" + host + ex.getRequestURI() + " -> " + reply.status());
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body());
		}
	}

	/** Returns null for an unknown path. */
	static Reply route(String method, String host, List<String> seg, HttpExchange ex) throws IOException {
		boolean get = method.equals("GET");
		if (get && host.equals("backend.example") && match(seg, "api", "trips", "*", "*", "*")) {
			return json(trips(num(seg.get(2)), seg.get(3), num(seg.get(4))));
		}
		if (get && host.equals("backend.example") && match(seg, "api", "trip", "update", "*", "*")) {
			Object answer = update(num(seg.get(3)), num(seg.get(4)));
			return answer == null ? null : json(answer);
		}
		if (get && host.equals("tours.example") && match(seg, "api", "poi", "*", "*", "*")) {
			return json(pois(num(seg.get(2)), seg.get(3), num(seg.get(4))));
		}
		if (get && host.equals("server.example") && match(seg, "apitmp", "ac", "city", "*", "*")) {
			return json(categories(num(seg.get(3)), seg.get(4)));
		}
		if (get && host.equals("server.example") && match(seg, "apitmp", "ac", "poi", "*", "*", "*")) {
			return json(commercePois(num(seg.get(3)), seg.get(4), num(seg.get(5))));
		}
		if (host.equals("travelguide.example") && (match(seg, "api", "addusertrip") || match(seg, "api", "getusertrips"))) {
			if (!method.equals("POST")) {
				return text(405, "POST only");
			}
			return userTrips(seg.get(1), form(ex));
		}
		if (get && !host.equals("travelguide.example") && seg.size() >= 2
				&& (seg.get(0).equals("img") || seg.get(0).equals("usrimg")) && images.contains(seg.get(seg.size() - 1))) {
			String name = seg.get(seg.size() - 1);
			return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", image(name));
		}
		return null;
	}

	static boolean match(List<String> seg, String... pattern) {
		if (seg.size() != pattern.length) {
			return false;
		}
		for (int i = 0; i < pattern.length; i++) {
			if (!pattern[i].equals("*") && !pattern[i].equals(seg.get(i))) {
				return false;
			}
		}
		return true;
	}

	// ---- the APIs ----

	static Map<String, Object> trips(long cityId, String lang, long type) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> trip : records("trips")) {
			if (num(trip.get("group")) == cityId && num(trip.get("type")) == type) {
				addLocalised(out, trip, lang);
			}
		}
		return object("trips", out);
	}

	/** A trip changed when its last change in the data is after the timestamp (seconds). */
	static Map<String, Object> update(long tripId, long timestamp) {
		for (Map<String, Object> trip : records("trips")) {
			Object ids = trip.get("t_id");
			for (Object id : ids instanceof Map<?, ?> m ? m.values() : List.of(ids)) {
				if (num(id) == tripId) {
					return object("update", num(trip.get("_last_timestamp")) > timestamp);
				}
			}
		}
		return null;
	}

	/** The POIs of a group, if the group has a trip of that type. */
	static Map<String, Object> pois(long groupId, String lang, long type) {
		List<Object> out = new ArrayList<>();
		boolean groupHasType = false;
		for (Map<String, Object> trip : records("trips")) {
			groupHasType |= num(trip.get("t_group_id")) == groupId && num(trip.get("type")) == type;
		}
		for (Map<String, Object> poi : records("pois")) {
			if (groupHasType && num(poi.get("_group")) == groupId) {
				addLocalised(out, poi, lang);
			}
		}
		return object("pois", out);
	}

	static Map<String, Object> categories(long cityId, String lang) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> category : records("categories")) {
			if (num(category.get("_city")) == cityId) {
				addLocalised(out, category, lang);
			}
		}
		return object("cities", out);
	}

	static Map<String, Object> commercePois(long catId, String lang, long cityId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> poi : records("commercepois")) {
			if (num(poi.get("tpoi_ac_cat")) == catId && num(poi.get("tpoi_city_id")) == cityId) {
				addLocalised(out, poi, lang);
			}
		}
		return object("categorypois", out);
	}

	static Reply userTrips(String action, Map<String, String> fields) {
		String email = fields.get("email");
		String cityId = fields.get("city_id");
		if (email == null || email.isEmpty()) {
			return text(400, "email missing");
		}
		synchronized (userTrips) {
			List<Map<String, Object>> trips = userTrips.computeIfAbsent(email, k -> new ArrayList<>());
			if (action.equals("addusertrip")) {
				String app = fields.get("trip_idapp");
				if (cityId == null || app == null) {
					return text(400, "city_id or trip_idapp missing");
				}
				Map<String, Object> trip = object("city_id", cityId);
				trip.put("trip_idapp", app);
				if (!trips.contains(trip)) {
					trips.add(trip);
				}
				return json(object("status", "ok"));
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> trip : trips) {
				if (cityId == null || cityId.equals(trip.get("city_id"))) {
					out.add(trip);
				}
			}
			Map<String, Object> answer = object("email", email);
			answer.put("trips", out);
			return json(answer);
		}
	}

	// ---- data helpers ----

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> records(String name) {
		return (List<Map<String, Object>>) data.getOrDefault(name, List.of());
	}

	static Map<String, Object> object(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(key, value);
		return map;
	}

	static long num(Object value) {
		return value instanceof Number n ? n.longValue() : Long.parseLong(String.valueOf(value));
	}

	static void addLocalised(List<Object> out, Object record, String lang) {
		try {
			out.add(localise(record, lang));
		} catch (MissingLanguage e) {
			// not offered in this language
		}
	}

	/**
	 * Copies a value for one language: {"en": .., "fr": ..} maps give their lang entry, keys
	 * starting with _ are dropped, and a key ending in _* gives one key per mode.
	 */
	@SuppressWarnings("unchecked")
	static Object localise(Object value, String lang) {
		if (value instanceof List<?> list) {
			List<Object> out = new ArrayList<>();
			for (Object item : list) {
				out.add(localise(item, lang));
			}
			return out;
		}
		if (!(value instanceof Map<?, ?> map)) {
			return value;
		}
		if (isLanguageMap(map)) {
			if (!map.containsKey(lang)) {
				throw new MissingLanguage();
			}
			return map.get(lang);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) map).entrySet()) {
			String key = e.getKey();
			if (key.startsWith("_")) {
				continue;
			}
			Object v = localise(e.getValue(), lang);
			if (key.endsWith("_*")) {
				Map<String, Object> patterns = (Map<String, Object>) localise(data.get("modes"), lang);
				for (String mode : MODES) {
					out.put(key.substring(0, key.length() - 1) + mode, String.valueOf(patterns.get(mode)).replace("%s", String.valueOf(v)));
				}
			} else {
				out.put(key, v);
			}
		}
		return out;
	}

	static boolean isLanguageMap(Map<?, ?> map) {
		for (Object key : map.keySet()) {
			if (!String.valueOf(key).matches("[a-z]{2}")) {
				return false;
			}
		}
		return !map.isEmpty();
	}

	static void collectImages(Object value) {
		if (value instanceof Map<?, ?> map) {
			map.values().forEach(Backend::collectImages);
		} else if (value instanceof Collection<?> list) {
			list.forEach(Backend::collectImages);
		} else if (value instanceof String s && (s.endsWith(".jpg") || s.endsWith(".png"))) {
			images.add(s.substring(s.lastIndexOf('/') + 1));
		}
	}

	/** A solid-colour image, its colour taken from the name; thumbnails (_min) are smaller. */
	static byte[] image(String name) {
		return imageCache.computeIfAbsent(name, n -> {
			boolean mini = n.contains("_min");
			int w = mini ? 80 : 320;
			int h = mini ? 60 : 240;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[w * h];
			Arrays.fill(pixels, Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
			img.setRGB(0, 0, w, h, pixels, 0, w);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, n.endsWith(".png") ? "png" : "jpg", out);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return out.toByteArray();
		});
	}

	// ---- HTTP helpers ----

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static Reply json(Object value) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, value);
		return new Reply(200, "application/json;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(int status, String message) {
		return new Reply(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
	}

	static void writeJson(StringBuilder sb, Object value) {
		if (value instanceof Map<?, ?> map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : map.entrySet()) {
				sb.append(sep);
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof Collection<?> list) {
			sb.append('[');
			String sep = "";
			for (Object item : list) {
				sb.append(sep);
				writeJson(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof String s) {
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(value); // number, boolean or null
		}
	}

	/** A small JSON reader: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object read() {
			skipSpace();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				skipSpace();
				if (s.charAt(i) == '}') {
					i++;
					return map;
				}
				while (true) {
					skipSpace();
					String key = (String) read();
					skipSpace();
					expect(':');
					map.put(key, read());
					skipSpace();
					if (s.charAt(i++) == '}') {
						return map;
					}
				}
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				skipSpace();
				if (s.charAt(i) == ']') {
					i++;
					return list;
				}
				while (true) {
					list.add(read());
					skipSpace();
					if (s.charAt(i++) == ']') {
						return list;
					}
				}
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						switch (c) {
						case 'n' -> sb.append('\n');
						case 't' -> sb.append('\t');
						case 'r' -> sb.append('\r');
						case 'b' -> sb.append('\b');
						case 'f' -> sb.append('\f');
						case 'u' -> {
							sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
							i += 4;
						}
						default -> sb.append(c);
						}
					} else {
						sb.append(c);
					}
				}
				return sb.toString();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String number = s.substring(start, i);
			if (number.isEmpty()) {
				throw new IllegalArgumentException("bad JSON at " + start);
			}
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		}

		private void skipSpace() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) {
				throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
			}
		}
	}
}
