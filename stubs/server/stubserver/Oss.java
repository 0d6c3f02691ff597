// Stand-in for Alibaba OSS (bucket fly-elephant-img, path-style) and its STS credentials URL, for local runs and tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Objects in memory: PUT stores the bytes, GET/HEAD serve them with their content type. The OSS
 * Android SDK reaches an IP endpoint path-style, "/fly-elephant-img/<key>", for uploads and for
 * presignPublicObjectURL; it checks no CRC by default, so a PUT answers only ETag and
 * x-oss-request-id. The JDK server sends those names as "Etag" and "X-oss-request-id", which the
 * SDK's header lookup misses: PutObjectResult's ETag and request id are null, the upload succeeds.
 * Signatures are not checked.
 */
final class Oss {
    private static final class Obj {
        final byte[] bytes;
        final String type;

        Obj(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final Map<String, Obj> objects = new ConcurrentHashMap<>();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    void handle(HttpExchange ex, String key, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (method.equals("PUT")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objects.put(key, new Obj(body, type != null ? type : typeOf(key)));
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            StubServer.send(ex, 200, null, new byte[0], false);
            return;
        }
        Obj obj = objects.get(key);
        if (obj == null) {
            StubServer.send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8),
                    method.equals("HEAD"));
            return;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            ex.getResponseHeaders().set("ETag", "\"" + md5(obj.bytes) + "\"");
            StubServer.send(ex, 200, obj.type, obj.bytes, method.equals("HEAD"));
        } else {
            StubServer.send(ex, 405, "text/plain", new byte[0], false);
        }
    }

    /** The JSON OSSAuthCredentialsProvider reads from the STS URL. */
    Map<String, Object> sts() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return StubServer.map(
                "StatusCode", 200,
                "AccessKeyId", "STS.local" + UUID.randomUUID().toString().substring(0, 8),
                "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                "SecurityToken", UUID.randomUUID().toString(),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }

    /** Puts a seeded object: a solid-colour PNG for images, a small placeholder for anything else. */
    void seed(String key) {
        if (objects.containsKey(key)) {
            return;
        }
        if (key.endsWith(".png")) {
            objects.put(key, new Obj(png(key), "image/png"));
        } else {
            // Not a decodable video: the seed has no real media, only its place in the store.
            objects.put(key, new Obj(("placeholder " + key).getBytes(StandardCharsets.UTF_8), typeOf(key)));
        }
    }

    private static byte[] png(String key) {
        int h = key.hashCode();
        int rgb = 0x404040 | (h & 0xBFBFBF);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String typeOf(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
