// Stand-in for the app's own server: HTTP endpoints, uploads (multipart, FTP, OSS PUT), files and the live WebSocket.
package com.draroto.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint.Upload> uploads = new HashMap<>();
    private final File uploadsDir;
    private Store db;
    private HttpServer http;
    private FtpServer ftp;
    private ChatSocket socket;
    private File ftpRoot;

    private BackendServer(File uploadsDir) {
        this.uploadsDir = uploadsDir;
    }

    /** Starts HTTP on 127.0.0.1:P, FTP on P+1 and the WebSocket on P+2, with the tables read from the seed. */
    public static BackendServer start(File seedJson, File uploadsDir) throws Exception {
        uploadsDir.mkdirs();
        BackendServer s = new BackendServer(uploadsDir);
        UserEndpoints.register(s);
        StartEndpoints.register(s);
        HomeEndpoints.register(s);
        ConnectionEndpoints.register(s);
        PayEndpoints.register(s);
        UserCentreEndpoints.register(s);
        LessonEndpoints.register(s);
        FriendEndpoints.register(s);
        LiveEndpoints.register(s);
        QuestionEndpoints.register(s);
        RegistrationEndpoints.register(s);
        CampEndpoints.register(s);
        LineEndpoints.register(s);
        for (int attempt = 0; ; attempt++) {
            try {
                s.bind();
                break;
            } catch (Exception e) {
                s.stop();
                if (attempt == 20) {
                    throw e;
                }
            }
        }
        s.db = Store.load(seedJson, s.url());
        return s;
    }

    public static void main(String[] args) throws Exception {
        File seed = new File(args.length > 0 ? args[0] : System.getProperty("backend.seed", "stubs/backend/seed.json"));
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("uploads").toFile();
        System.out.println(start(seed, dir).url());
    }

    public void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    public void onUpload(String name, Endpoint.Upload e) {
        uploads.put(name, e);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store db() {
        return db;
    }

    public File uploadsDir() {
        return uploadsDir;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (ftp != null) {
            ftp.stop();
        }
        try {
            if (socket != null) {
                socket.stop(500);
            }
        } catch (InterruptedException ignored) {
        }
        if (ftpRoot != null) {
            new File(ftpRoot, "public/uploads").delete();
            new File(ftpRoot, "public").delete();
            ftpRoot.delete();
        }
        http = null;
        ftp = null;
        socket = null;
        ftpRoot = null;
    }

    private void bind() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = http.getAddress().getPort();
        if (port > 65533) {
            throw new IOException("port " + port + " leaves no room for FTP and WebSocket");
        }
        http.createContext("/", this::serve);
        http.start();
        startFtp(port + 1);
        socket = new ChatSocket(port + 2);
        socket.start();
        socket.awaitStart();
    }

    /** Any login is accepted; the home's /public/uploads is the uploads folder, so /public/uploads/x lands in uploads/x. */
    private void startFtp(int port) throws Exception {
        ftpRoot = Files.createTempDirectory("ftproot").toFile();
        new File(ftpRoot, "public").mkdirs();
        Files.createSymbolicLink(new File(ftpRoot, "public/uploads").toPath(), uploadsDir.getAbsoluteFile().toPath());
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(port);
        FtpServerFactory f = new FtpServerFactory();
        f.addListener("default", lf.createListener());
        f.setUserManager(new UserManager() {
            public User getUserByName(String name) {
                BaseUser u = new BaseUser();
                u.setName(name);
                u.setHomeDirectory(ftpRoot.getAbsolutePath());
                u.setAuthorities(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
                return u;
            }

            public String[] getAllUserNames() {
                return new String[0];
            }

            public void delete(String name) {
            }

            public void save(User user) {
            }

            public boolean doesExist(String name) {
                return true;
            }

            public User authenticate(Authentication a) {
                return getUserByName(a instanceof UsernamePasswordAuthentication
                        ? ((UsernamePasswordAuthentication) a).getUsername() : "anonymous");
            }

            public String getAdminName() {
                return "admin";
            }

            public boolean isAdmin(String name) {
                return false;
            }
        });
        ftp = f.createServer();
        ftp.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String method = ex.getRequestMethod();
            if ("app_privacy_policy".equals(name)) {
                // the page PrivacyPolicyFragment shows in its WebView, from the settings
                JsonObject policy = db.find("settings", "sys_name", "privacy_policy");
                String body = policy == null ? "" : Store.str(policy, "sys_value");
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean known = endpoints.containsKey(name) || uploads.containsKey(name);
            File stored = file(path.startsWith("/uploads/") ? path.substring("/uploads".length()) : path);
            if (!path.startsWith("/uploads/") && (stored == null || !stored.isFile())) {
                // the app saves an OSS upload as https://<its image host>/<object key>: that host serves the bucket's objects
                stored = file("/" + UserCentreEndpoints.OSS_BUCKET + path);
            }
            if (path.startsWith("/uploads/") || ("GET".equals(method) && !known && stored != null && stored.isFile())) {
                File f = stored;
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            byte[] body = readAll(ex);
            if ("PUT".equals(method) && !known) {
                File f = file(path);
                if (f == null) {
                    send(ex, 403, "text/plain", "bad path".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), body);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02X", b));
                }
                // OSS answers a simple PUT with the object's MD5 as a quoted upper-case hex ETag,
                // and this gives the same. Unlike OSS, it checks no Authorization signature or
                // Content-MD5 header, and it replies with an empty body.
                ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1), p, files);
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject reply;
            try {
                if (uploads.containsKey(name)) {
                    reply = uploads.get(name).handle(p, files, db);
                } else if (endpoints.containsKey(name)) {
                    reply = endpoints.get(name).handle(p, db);
                } else {
                    reply = Endpoint.fail("unknown endpoint " + name);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Endpoint.fail(String.valueOf(e));
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file under the uploads folder; null for a path that leaves it. */
    private File file(String path) throws IOException {
        File f = new File(uploadsDir, path);
        return f.getCanonicalPath().startsWith(uploadsDir.getCanonicalPath() + File.separator) ? f : null;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.put(filename, data);
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = from; i <= a.length - b.length; i++) {
            int j = 0;
            while (j < b.length && a[i + j] == b[j]) {
                j++;
            }
            if (j == b.length) {
                return i;
            }
        }
        return -1;
    }
}
