// Stand-in for the app's backend server (not part of the app): JSON text writer for its answers.
package com.valritia.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes Map, List, String, Number, Boolean and null as JSON text, and reads JSON text back into them. */
public final class Json {
    private Json() {
    }

    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, list.get(i));
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            string(sb, value.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** Parses JSON text into LinkedHashMap, ArrayList, String, Long/Double, Boolean or null. */
    public static Object read(String text) throws ApiException {
        int[] pos = {0};
        try {
            Object v = value(text, pos);
            skip(text, pos);
            if (pos[0] != text.length()) {
                throw new ApiException(Errors.INVALID);
            }
            return v;
        } catch (RuntimeException e) {
            throw new ApiException(Errors.INVALID);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object o) throws ApiException {
        if (!(o instanceof List)) {
            throw new ApiException(Errors.INVALID);
        }
        return (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object o) throws ApiException {
        if (!(o instanceof Map)) {
            throw new ApiException(Errors.INVALID);
        }
        return (Map<String, Object>) o;
    }

    /** A value as text ("" for null; numbers without a fraction as integers). */
    public static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o.toString();
    }

    private static void skip(String t, int[] p) {
        while (p[0] < t.length() && Character.isWhitespace(t.charAt(p[0]))) {
            p[0]++;
        }
    }

    private static Object value(String t, int[] p) throws ApiException {
        skip(t, p);
        char c = t.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p[0]++;
            skip(t, p);
            if (t.charAt(p[0]) == '}') {
                p[0]++;
                return m;
            }
            while (true) {
                skip(t, p);
                String k = (String) value(t, p);
                skip(t, p);
                expect(t, p, ':');
                m.put(k, value(t, p));
                skip(t, p);
                if (t.charAt(p[0]++) == '}') {
                    return m;
                }
            }
        } else if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            skip(t, p);
            if (t.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(value(t, p));
                skip(t, p);
                if (t.charAt(p[0]++) == ']') {
                    return l;
                }
            }
        } else if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while (true) {
                char ch = t.charAt(p[0]++);
                if (ch == '"') {
                    return sb.toString();
                }
                if (ch == '\\') {
                    char e = t.charAt(p[0]++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(t.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(ch);
                }
            }
        } else if (t.startsWith("true", p[0])) {
            p[0] += 4;
            return Boolean.TRUE;
        } else if (t.startsWith("false", p[0])) {
            p[0] += 5;
            return Boolean.FALSE;
        } else if (t.startsWith("null", p[0])) {
            p[0] += 4;
            return null;
        }
        int start = p[0];
        while (p[0] < t.length() && "+-0123456789.eE".indexOf(t.charAt(p[0])) >= 0) {
            p[0]++;
        }
        String num = t.substring(start, p[0]);
        if (num.isEmpty()) {
            throw new ApiException(Errors.INVALID);
        }
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    private static void expect(String t, int[] p, char c) throws ApiException {
        if (t.charAt(p[0]++) != c) {
            throw new ApiException(Errors.INVALID);
        }
    }
}
