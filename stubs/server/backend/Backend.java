/*
 * Stand-in for the app's backend server (not part of the app; the real one is not available). It
 * answers every port and path the app calls, over HTTPS on 127.0.0.1, from state held in memory and
 * seeded from stubs/server/seed.json (/seed.json on the class path). Its key and certificate are in
 * stubs/server/backend.p12 (/backend.p12), which the JVMs that call it also take as their trust store.
 *
 *   Backend.start();   // in-process (tests, the run command); idempotent
 *   Backend.reset();   // state reloaded from the seed, uploads dropped
 *   Backend.state();   // the state, e.g. state().smsCode(phone), state().table("users")
 *   Backend.stop();
 *   java -cp … backend.Backend   // alone, until killed
 *
 * Only port + path choose the handler (host names vary). Every call is a POST; GET is accepted as
 * well (pages, images). Paths without a handler are served from the uploads (files the app sent)
 * or, for image paths named in the seed, as a placeholder PNG. -Dbackend.trace=true logs every call.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** Every port the app calls. */
    public static final int[] PORTS = {9991, 9993, 9997, 9998, 9999, 9888, 1008};

    /**
     * The endpoint files (classes of this package extending Api). A name whose file is not written
     * yet is skipped; a new file takes one of these names or adds its own here.
     */
    static final String[] MODULES = {
            "AccountApi", "AdApi", "ContactsApi",
            "HomeApi", "SocialApi", "MallApi", "OrdersApi", "CrowdApi", "UserCentreApi", "PortalApi",
    };

    private static final boolean TRACE = Boolean.getBoolean("backend.trace");

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    private static Router router;
    private static volatile State state;
    private static File uploadDir;
    private static final Req.Counter uploads = new Req.Counter();
    private static byte[] placeholder;
    private static final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastDone;

    /** The password of backend.p12. */
    private static final char[] KEY_PASSWORD = "backend-stand-in".toCharArray();

    private Backend() {
    }

    /** Binds every port on 127.0.0.1 and loads the seed; does nothing when already running. */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        try {
            if (state == null) {
                state = State.fromSeed();
            }
            if (uploadDir == null) {
                uploadDir = Files.createTempDirectory("backend-uploads").toFile();
            }
            placeholder = png(48, 48, 0xB0, 0xC4, 0xDE);
            router = new Router();
            for (String name : MODULES) {
                Class<?> c;
                try {
                    c = Class.forName("backend." + name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                ((Api) c.getDeclaredConstructor().newInstance()).install(router);
            }
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            InetAddress local = InetAddress.getByName("127.0.0.1");
            HttpsConfigurator tls = new HttpsConfigurator(tls());
            for (int port : PORTS) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(local, port), 50);
                server.setHttpsConfigurator(tls);
                server.createContext("/", exchange -> serve(port, exchange));
                server.setExecutor(pool);
                server.start();
                servers.add(server);
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /** Stops every port; the state stays until the next reset. */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Drops everything users did: the state is reloaded from the seed and the uploads removed. */
    public static synchronized void reset() {
        State fresh = State.fromSeed();
        if (uploadDir != null) {
            try (Stream<java.nio.file.Path> files = Files.walk(uploadDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                        .filter(f -> !f.equals(uploadDir)).forEach(File::delete);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        state = fresh;
    }

    /** The server's state (loaded from the seed on first use). */
    public static State state() {
        State s = state;
        if (s == null) {
            synchronized (Backend.class) {
                if (state == null) {
                    state = State.fromSeed();
                }
                s = state;
            }
        }
        return s;
    }

    /** Waits until no call has been in progress for quietMillis, counted from now at the earliest (at most maxMillis in all). */
    public static void awaitQuiet(long quietMillis, long maxMillis) throws InterruptedException {
        long since = System.currentTimeMillis();
        long deadline = since + maxMillis;
        while (System.currentTimeMillis() < deadline
                && (active.get() > 0 || System.currentTimeMillis() - Math.max(lastDone, since) < quietMillis)) {
            Thread.sleep(20);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
        System.out.println("backend stand-in on 127.0.0.1, ports " + java.util.Arrays.toString(PORTS)
                + ", endpoints " + router.size() + ", uploads in " + uploadDir);
        new CountDownLatch(1).await();
    }

    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Backend.class.getResourceAsStream("/backend.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- dispatch ----

    private static void serve(int port, HttpExchange ex) throws IOException {
        active.incrementAndGet();
        try {
            dispatch(port, ex);
        } finally {
            lastDone = System.currentTimeMillis();
            active.decrementAndGet();
        }
    }

    private static void dispatch(int port, HttpExchange ex) throws IOException {
        Reply reply;
        int status = 200;
        Req q = null;
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            q = new Req(port, ex.getRequestMethod(), path);
            q.parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            q.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, uploadDir, uploads);
            Api.Handler h = router.find(q);
            if (h != null) {
                State s = state();
                byte[] bytes;
                synchronized (s) {
                    reply = call(h, q);
                    bytes = reply.encode();
                }
                send(ex, 200, reply.contentType(), bytes);
                trace(q, reply.retCode());
                return;
            }
            reply = file(port, path);
            if (reply == null) {
                status = 404;
                reply = Reply.fail("404", "没有这个接口: " + port + path);
                System.err.println("backend: no handler for " + q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail(Reply.FAULT, String.valueOf(e));
        }
        send(ex, status, reply.contentType(), reply.encode());
        trace(q, String.valueOf(status));
    }

    private static Reply call(Api.Handler h, Req q) {
        try {
            Reply r = h.handle(q);
            return r != null ? r : Reply.fail(Reply.FAULT, "no reply");
        } catch (Reply.Refused refused) {
            return refused.reply;
        } catch (Exception | Error e) {
            System.err.println("backend: handler failed on " + q);
            e.printStackTrace();
            return Reply.fail(Reply.FAULT, "服务器内部错误: " + e);
        }
    }

    /** An upload the app sent earlier, or a placeholder for an image path of the seed; else null. */
    private static Reply file(int port, String path) throws IOException {
        File f = new File(new File(uploadDir, String.valueOf(port)), path);
        if (!path.contains("..") && f.isFile()) {
            return Reply.bytes(Files.readAllBytes(f.toPath()), contentType(path));
        }
        if (state().isSeedImage(port + path)) {
            return Reply.bytes(placeholder, "image/png");
        }
        return null;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void trace(Req q, String code) {
        if (TRACE && q != null) {
            System.err.println("backend: " + q + " -> " + code);
        }
    }

    // ---- routes ----

    /** port + path (+ optional parameter value) → handler. */
    static final class Router {
        private static final class Route {
            final String param;
            final String value;
            final Api.Handler handler;

            Route(String param, String value, Api.Handler handler) {
                this.param = param;
                this.value = value;
                this.handler = handler;
            }
        }

        private final Map<String, List<Route>> routes = new LinkedHashMap<>();
        private final Map<String, String> owners = new LinkedHashMap<>();

        void add(int port, String path, Api.Handler handler, String owner) {
            String param = null;
            String value = null;
            int qm = path.indexOf('?');
            if (qm >= 0) {
                String cond = path.substring(qm + 1);
                path = path.substring(0, qm);
                param = cond.substring(0, cond.indexOf('='));
                value = cond.substring(cond.indexOf('=') + 1);
            }
            String key = port + path + (param == null ? "" : "?" + param + "=" + value);
            String before = owners.put(key, owner);
            if (before != null) {
                throw new IllegalStateException("endpoint " + key + " named twice (" + before + ", " + owner + ")");
            }
            routes.computeIfAbsent(port + path, k -> new ArrayList<>()).add(new Route(param, value, handler));
        }

        Api.Handler find(Req q) {
            List<Route> list = routes.get(q.port + q.path);
            if (list == null) {
                return null;
            }
            Api.Handler plain = null;
            for (Route r : list) {
                if (r.param == null) {
                    plain = r.handler;
                } else if (r.value.equals(q.s(r.param))) {
                    return r.handler;
                }
            }
            if (plain == null) {
                return x -> Reply.fail(Reply.REFUSED, "不支持的操作: " + list.get(0).param + "=" + x.s(list.get(0).param));
            }
            return plain;
        }

        int size() {
            return owners.size();
        }
    }

    // ---- placeholder image ----

    /** A solid-colour PNG, made here so the stand-in needs no image files. */
    static byte[] png(int w, int h, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
