// Stand-in for the loyalty server: a small working replacement, on the JDK's com.sun.net.httpserver,
// of exactly the commands the app calls. It listens on 127.0.0.1:443 (TLS, with a self-signed
// certificate made at start by keytool for every name in stubs/hosts) and :80, routes by the command
// name (the last path segment, whatever the host and prefix), and keeps its state in memory, seeded
// from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** A request: the command name, the form fields (query and urlencoded body) and the raw body. */
    public static class Request {
        public final String command;
        public final String path;
        public final Map<String, String> form = new HashMap<>();
        public final byte[] body;

        Request(String path, String query, byte[] body, String contentType) {
            this.path = path;
            String[] segments = path.split("/");
            this.command = segments.length == 0 ? "" : segments[segments.length - 1];
            this.body = body;
            parse(query);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int at = pair.indexOf('=');
                try {
                    form.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"),
                            at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double getDouble(String name) {
            try {
                return Double.parseDouble(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A reply: its content type and bytes. */
    public static class Reply {
        final String type;
        final byte[] bytes;

        Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The array pattern the app's StringUtil reads: "[a##b]". */
    public static String items(Object... items) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < items.length; i++) {
            text.append(i == 0 ? "" : "##").append(items[i]);
        }
        return text.append("]").toString();
    }

    /** An XML reply whose p1, p2 ... hold the given values, escaped. */
    public static Reply xml(String... values) {
        StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><info>");
        for (int i = 0; i < values.length; i++) {
            String value = values[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            text.append("<p").append(i + 1).append(">").append(value).append("</p").append(i + 1).append(">");
        }
        return new Reply("text/xml; charset=utf-8", text.append("</info></data>").toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(Object value) {
        return new Reply("application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply("image/png", png.toByteArray());
    }

    public static Reply html(String body) {
        return new Reply("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Function<Request, Reply>> commands = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File root;

    private StubServer(File root) {
        this.root = root;
    }

    /** The command's handler, as it stands now. */
    public Function<Request, Reply> handler(String command) {
        return commands.get(command);
    }

    /** Adds a command by its name. */
    public void on(String command, Function<Request, Reply> handler) {
        commands.put(command, handler);
    }

    /** Starts the one server of this JVM (once) with the seed data, and makes this JVM trust it. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer(projectRoot());
            server.reset();
            server.listen();
            running = server;
        }
        return running;
    }

    /** Puts the state and the commands back to the seed data and the stand-in's own. */
    public synchronized void reset() throws Exception {
        commands.clear();
        Accounts.register(this);
        Screens.register(this);
        Push.register(this);
        Content.register(this);
        Browse.register(this);
        Wallet.register(this);
        try (Reader reader = Files.newBufferedReader(new File(root, "stubs/server/seed.json").toPath(), StandardCharsets.UTF_8)) {
            store.load(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    private static File projectRoot() {
        File dir = new File("").getAbsoluteFile();
        while (!new File(dir, "stubs/hosts").exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    private void listen() throws Exception {
        char[] password = "stubserver".toCharArray();
        File keystore = new File(root, "target/stub-server.p12");
        if (!keystore.exists()) {
            StringBuilder names = new StringBuilder();
            for (String line : Files.readAllLines(new File(root, "stubs/hosts").toPath())) {
                String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                if (parts.length > 1) {
                    names.append(names.length() == 0 ? "" : ",").append("dns:").append(parts[1]);
                }
            }
            keystore.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "stubserver",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                    "-ext", "SAN=" + names).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // The app's JVM trusts this certificate (set before its first TLS use).
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        SSLContext.setDefault(tls);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        servers.add(https);
        servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        for (HttpServer server : servers) {
            server.createContext("/", this::serve);
            server.start();
        }
    }

    private void serve(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    body.toByteArray(), exchange.getRequestHeaders().getFirst("Content-Type"));
            Function<Request, Reply> handler = commands.get(request.command);
            if (handler == null) {
                for (Map.Entry<String, Function<Request, Reply>> entry : commands.entrySet()) {
                    if (entry.getKey().endsWith("/") && request.path.contains("/" + entry.getKey())) {
                        handler = entry.getValue();
                    }
                }
            }
            Reply reply;
            synchronized (this) {
                reply = handler == null ? null : handler.apply(request);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(200, reply.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
