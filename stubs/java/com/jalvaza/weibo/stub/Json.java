/*
 * Part of the stand-in server in stubs/ (see StubServer): a minimal JSON reader and writer for the
 * request and reply bodies. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or
 * Double.
 */
package com.jalvaza.weibo.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads and writes JSON text; malformed text throws IllegalArgumentException. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		if (p.skip() != 0) {
			throw p.error();
		}
		return v;
	}

	/** A value as text: strings as they are, numbers and booleans as written. */
	static String text(Object v) {
		return v instanceof String ? (String) v : String.valueOf(v);
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			char sep = '{';
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ',';
			}
			b.append(sep == '{' ? "{}" : "}");
		} else if (v instanceof List) {
			char sep = '[';
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ',';
			}
			b.append(sep == '[' ? "[]" : "]");
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(v);
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	/** Skips white space and returns the next character, 0 at the end. */
	private char skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i < s.length() ? s.charAt(i) : 0;
	}

	private void expect(char c) {
		if (skip() != c) {
			throw error();
		}
		i++;
	}

	private Object value() {
		char c = skip();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			if (skip() == '}') {
				i++;
				return m;
			}
			do {
				skip();
				String k = string();
				expect(':');
				m.put(k, value());
			} while (next(','));
			expect('}');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			if (skip() == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
			} while (next(','));
			expect(']');
			return l;
		}
		if (c == '"') {
			return string();
		}
		for (String w : new String[] { "true", "false", "null" }) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int start = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String n = s.substring(start, i);
		try {
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private boolean next(char c) {
		if (skip() == c) {
			i++;
			return true;
		}
		return false;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) {
				throw error();
			}
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				if (i >= s.length()) {
					throw error();
				}
				c = s.charAt(i++);
				int k = "bfnrt".indexOf(c);
				if (k >= 0) {
					c = "\b\f\n\r\t".charAt(k);
				} else if (c == 'u') {
					if (i + 4 > s.length()) {
						throw error();
					}
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				}
			}
			b.append(c);
		}
	}
}
