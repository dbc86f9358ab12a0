/*
 * Stand-in for the app's web hosts (www.content.example, www.downloads.example,
 * www.appserver.example and the other .example hosts the code names). Not the real service: one
 * small server that answers from the plain data in stubs/data, for tests and the start.
 * - GET /files/...: the file under stubs/data/files; a ".zip" that stands there as a folder is
 *   zipped on the fly from that folder's contents. Where no file has the asked name, a data
 *   folder or file named "_" (or "_.ext") stands for any name, such as files/widget/_/_/_.jpg
 *   for the widget's image of each date.
 * - POST /app/and/scripts/v1/<name>.php: built from stubs/data/scripts (see Scripts).
 * - any other page: stubs/data/pages/<path>, a page.php?idioma=xx read as page.xx.html, else
 *   as page.html.
 * HTTPS on <ip>:443 (certificate from the keystore made by build/prepare.py), HTTP on <ip>:80.
 * The hosts resolve to <ip> through -Djdk.net.hosts.file.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private final File data;
    private final Scripts scripts;

    StandInServer(File data) {
        this.data = data;
        this.scripts = new Scripts(data);
    }

    /** Listens on ip:443 (HTTPS) and ip:80 (HTTP) until the JVM ends. */
    public static void start(String ip, File data, File keystore) throws Exception {
        StandInServer server = new StandInServer(data);
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        try {
            if (path.startsWith("/files/")) {
                body = file(resolve(data, path.substring(1)));
            } else if (path.contains("/scripts/v1/") && path.endsWith(".php")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                byte[] form = exchange.getRequestBody().readAllBytes();
                body = scripts.answer(name, formParams(new String(form, StandardCharsets.UTF_8)));
                type = "application/json; charset=utf-8";
            } else {
                String query = exchange.getRequestURI().getQuery();
                String language = query == null ? "" : formParams(query).getOrDefault("idioma", "");
                File pages = new File(data, "pages");
                if (path.endsWith(".php")) {
                    String page = path.substring(1, path.length() - 4);
                    body = file(new File(pages, page + "." + language + ".html"));
                    path = "/" + page + ".html";
                }
                if (body == null) {
                    body = file(new File(pages, path.substring(1)));
                }
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The data file at path, segment by segment, where "_" or "_.ext" stands for a missing name. */
    static File resolve(File root, String path) {
        File f = root;
        for (String name : path.split("/")) {
            File exact = new File(f, name);
            if (exact.exists()) {
                f = exact;
            } else {
                int dot = name.lastIndexOf('.');
                File any = new File(f, dot > 0 ? "_" + name.substring(dot) : "_");
                f = any.exists() ? any : exact;
            }
        }
        return f;
    }

    /** The file's bytes, a folder named *.zip zipped, or null when neither is there. */
    static byte[] file(File f) throws IOException {
        if (f.isFile()) {
            return Files.readAllBytes(f.toPath());
        }
        if (f.isDirectory() && f.getName().endsWith(".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                addToZip(zip, f, "");
            }
            return bytes.toByteArray();
        }
        return null;
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        java.util.Arrays.sort(children);
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                addToZip(zip, child, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    static Map<String, String> formParams(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Runs the server alone: java -cp target/test-classes stub.StandInServer [ip] [data] [keystore]. */
    public static void main(String[] args) throws Exception {
        String ip = args.length > 0 ? args[0] : System.getProperty("stub.ip", "127.0.0.1");
        File data = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/data"));
        File keystore = new File(args.length > 2 ? args[2] : System.getProperty("stub.keystore", "target/stub/stub.jks"));
        start(ip, data, keystore);
        System.out.println("Stand-in server on " + ip + ":443 and :80, data from " + data);
        Thread.currentThread().join();
    }
}
