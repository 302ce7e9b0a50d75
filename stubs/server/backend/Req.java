/*
 * Stand-in for the app's backend server (not part of the app): one request as a handler sees it.
 * The query string, an urlencoded body and the text parts of a multipart body are merged into one
 * parameter map (later ones win); file parts are saved as uploads, in the order they came.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    /** A file part: its file name (which is also its part name), the saved file and its served path. */
    public static final class Upload {
        public final String name;
        public final File file;
        /** "PORT/upload/…", the form the app prepends "https://host:" to. */
        public final String path;

        Upload(String name, File file, String path) {
            this.name = name;
            this.file = file;
            this.path = path;
        }
    }

    public final int port;
    public final String path;
    public final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Upload> files = new ArrayList<>();

    Req(int port, String method, String path) {
        this.port = port;
        this.method = method;
        this.path = path;
    }

    /** The parameter, or "" when it was not sent. */
    public String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The parameter, or null when it was not sent. */
    public String opt(String key) {
        return params.get(key);
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The parameter as a number; the default when absent or not a number. */
    public int i(String key, int def) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 0-based page index (pageCurrent). */
    public int page() {
        return Math.max(0, i("pageCurrent", 0));
    }

    /** Page size (pageSize, 10 when absent). */
    public int size() {
        int n = i("pageSize", 10);
        return n > 0 ? n : 10;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The file parts, in the order they were sent. */
    public List<Upload> files() {
        return Collections.unmodifiableList(files);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(method + " :" + port + path + " {");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            b.append(b.charAt(b.length() - 1) == '{' ? "" : ", ").append(e.getKey()).append('=')
                    .append(v.length() > 80 ? v.substring(0, 80) + "…(" + v.length() + ")" : v);
        }
        return b.append('}').append(files.isEmpty() ? "" : " files=" + files.size()).toString();
    }

    // ---- parsing (used by Backend) ----

    void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    void parseBody(String contentType, byte[] body, File uploadDir, Counter counter) throws IOException {
        if (body.length == 0) {
            return;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), uploadDir, counter);
            }
        } else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8).trim());
        }
    }

    private void parseMultipart(byte[] body, String boundary, File uploadDir, Counter counter) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd >= 0 && headersEnd <= end) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                addPart(headers, content, uploadDir, counter);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content, File uploadDir, Counter counter) throws IOException {
        String name = attribute(headers, "name");
        String fileName = attribute(headers, "filename");
        if (fileName == null) {
            if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            return;
        }
        String shown = fileName.isEmpty() ? (name == null ? "file" : name) : fileName;
        String safe = shown.replaceAll("[^A-Za-z0-9._-]", "_");
        String rel = "upload/" + counter.next() + "-" + safe;
        File dir = new File(uploadDir, String.valueOf(port));
        File file = new File(dir, rel);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        files.add(new Upload(shown, file, port + "/" + rel));
    }

    private static String attribute(String headers, String attr) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + attr + "=\"([^\"]*)\"").matcher(headers);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?i)[;\\s]" + attr + "=([^;\\s]*)").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLine(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i + 2;
            }
        }
        return b.length;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s; // a lone '%' stays as it came
        }
    }

    /** Numbers the uploads so two files of the same name never meet. */
    static final class Counter {
        private long n;

        synchronized long next() {
            return ++n;
        }
    }
}
