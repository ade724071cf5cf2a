// Stand-in for Alibaba Cloud OSS (not served): path-style ListObjects and GetObject over a folder per bucket.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.Checksum;

public class OssServer {
    private final int port;
    private final Path root;
    private ServerSocket socket;
    private Thread acceptor;

    public OssServer(int port, Path root) {
        this.port = port;
        this.root = root.toAbsolutePath().normalize();
    }

    // Raw socket: com.sun.net.httpserver sends "X-oss-hash-crc64ecma", the SDK looks the lower-case name up exactly.
    public void start() throws IOException {
        // A restart keeps the port the first start bound, so clients made before a stop find it again.
        socket = new ServerSocket(socket != null ? socket.getLocalPort() : port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "OssServer-conn").start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "OssServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    // Waits for the acceptor to leave accept(), which frees the port for a restart.
    public void stop() {
        try {
            socket.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static final class Reply {
        int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // headers, auth included, are not needed
            }
            Reply r;
            try {
                r = handle(request[0], request[1]);
            } catch (RuntimeException e) {
                r = error(400, "InvalidArgument", esc(e.toString()), "-");
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status == 200 ? " OK" : " Error").append("\r\n");
            r.headers.put("Date", rfc822(new Date()));
            r.headers.put("Content-Length", String.valueOf(r.body.length));
            r.headers.put("Connection", "close");
            r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            OutputStream out = c.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new EOFException();
            }
            line.append((char) b);
        }
        return line.toString().replace("\r", "");
    }

    private Reply handle(String method, String target) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        URI uri = URI.create(target);
        String path = uri.getPath().replaceFirst("^/+", "");
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Path dir = root.resolve(bucket).normalize();
        // Only GET is served, with 405 for the rest; OSS itself also serves HEAD, PUT, POST and
        // DELETE on buckets and objects.
        if (!"GET".equals(method)) {
            return error(405, "MethodNotAllowed", "Only GET is served", requestId);
        } else if (bucket.isEmpty() || !dir.startsWith(root) || !Files.isDirectory(dir)) {
            return error(404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
        }
        Reply r = new Reply();
        r.status = 200;
        r.headers.put("x-oss-request-id", requestId);
        if (key.isEmpty()) {
            r.headers.put("Content-Type", "application/xml");
            r.body = list(bucket, dir, query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8);
            return r;
        }
        Path file = dir.resolve(key).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            return error(404, "NoSuchKey", "The specified key does not exist.", requestId);
        }
        // The whole file always goes out with 200, since the Range header is never read; OSS
        // answers a valid Range with 206 and only those bytes.
        r.body = Files.readAllBytes(file);
        // Content-Type is guessed from the file here, while OSS returns the type stored with the
        // object at upload.
        String type = Files.probeContentType(file);
        r.headers.put("Content-Type", type == null ? "application/octet-stream" : type);
        // Every object is typed Normal with an MD5 ETag, as OSS does for a simple upload; OSS
        // marks multipart uploads as Multipart with an ETag that is not the content's MD5.
        r.headers.put("ETag", "\"" + md5(r.body) + "\"");
        r.headers.put("Last-Modified", rfc822(new Date(Files.getLastModifiedTime(file).toMillis())));
        r.headers.put("x-oss-object-type", "Normal");
        r.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(r.body)));
        return r;
    }

    private String list(String bucket, Path dir, Map<String, String> q) throws IOException {
        // Only prefix, marker and max-keys are read; OSS also groups keys by a delimiter into
        // CommonPrefixes and honours encoding-type, both ignored here.
        String prefix = q.getOrDefault("prefix", "");
        String marker = q.getOrDefault("marker", "");
        int maxKeys = Math.min(1000, Integer.parseInt(q.getOrDefault("max-keys", "100")));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile)
                    .filter(p -> keyOf(dir, p).startsWith(prefix) && keyOf(dir, p).compareTo(marker) > 0)
                    .sorted((a, b) -> keyOf(dir, a).compareTo(keyOf(dir, b)))
                    .collect(Collectors.toList());
        }
        boolean truncated = files.size() > maxKeys;
        files = files.subList(0, Math.min(maxKeys, files.size()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>")
                .append("<Name>").append(esc(bucket)).append("</Name><Prefix>").append(esc(prefix))
                .append("</Prefix><Marker>").append(esc(marker)).append("</Marker><MaxKeys>").append(maxKeys)
                .append("</MaxKeys><IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(esc(keyOf(dir, files.get(files.size() - 1)))).append("</NextMarker>");
        }
        for (Path p : files) {
            // Each Contents entry lacks the Owner element that OSS includes in ListObjects
            // results.
            xml.append("\n<Contents><Key>").append(esc(keyOf(dir, p))).append("</Key><LastModified>")
                    .append(iso8601(new Date(Files.getLastModifiedTime(p).toMillis()))).append("</LastModified><ETag>\"")
                    .append(md5(Files.readAllBytes(p))).append("\"</ETag><Type>Normal</Type><Size>").append(Files.size(p))
                    .append("</Size><StorageClass>Standard</StorageClass></Contents>");
        }
        return xml.append("\n</ListBucketResult>").toString();
    }

    private static Reply error(int status, String code, String message, String requestId) {
        Reply r = new Reply();
        r.status = status;
        r.headers.put("x-oss-request-id", requestId);
        r.headers.put("Content-Type", "application/xml");
        r.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String keyOf(Path dir, Path file) {
        return dir.relativize(file).toString().replace('\\', '/');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc64(byte[] data) {
        try {
            Checksum sdk = (Checksum) Class.forName("com.alibaba.sdk.android.oss.common.utils.CRC64")
                    .getDeclaredConstructor().newInstance();
            sdk.update(data, 0, data.length);
            return sdk.getValue();
        } catch (ReflectiveOperationException | LinkageError e) {
            long crc = -1L;
            for (byte b : data) {
                crc ^= b & 0xFF;
                for (int i = 0; i < 8; i++) {
                    crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
                }
            }
            return ~crc;
        }
    }

    private static String rfc822(Date date) {
        return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", date);
    }

    private static String iso8601(Date date) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date);
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8867);
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/data/oss");
        OssServer s = new OssServer(port, root);
        s.start();
        System.out.println("OssServer on http://127.0.0.1:" + s.getPort() + " root " + root.toAbsolutePath());
        Thread.currentThread().join();
    }
}
