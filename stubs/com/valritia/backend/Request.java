// Stand-in for the app's backend server (not part of the app): one parsed HTTP request.
package com.valritia.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters from the query string and from a form-encoded or multipart body; file parts of a
 * multipart body are kept as uploads.
 */
public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpExchange exchange;
    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** Base URL the client used to reach this server, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter, which must be present and not blank (else INVALID). */
    public String required(String name) throws ApiException {
        String v = param(name).trim();
        if (v.isEmpty()) {
            throw new ApiException(Errors.INVALID);
        }
        return v;
    }

    public int intParam(String name, int def) throws ApiException {
        String v = param(name).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiException(Errors.INVALID);
        }
    }

    /** The account a request names: "cellphone" when given, else "email" (INVALID if neither). */
    public String account() throws ApiException {
        String phone = param("cellphone").trim();
        if (!phone.isEmpty()) {
            return phone;
        }
        return required("email");
    }

    public Upload upload(String field) {
        return uploads.get(field);
    }

    /** The user whose token the request carries; TOKEN_INVALID when the token is unknown. */
    public Store.User user() throws ApiException {
        Store.User u = store.userByToken(param("token"));
        if (u == null) {
            throw new ApiException(Errors.TOKEN_INVALID);
        }
        return u;
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            addPart(headers, data);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] data) {
        String name = null;
        String fileName = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            uploads.put(name, new Upload(fileName, type, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String header, String attr) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                return p.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
