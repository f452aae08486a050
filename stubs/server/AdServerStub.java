// Stand-in for the SDK's servers (config, report, edimob ad and package-list endpoints): a plain
// local HTTP server so the project's code runs; not the service's code. It answers from the data
// files in stubs/server/data in the formats the SDK's own parsing reads, and records every request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths (after the scheme and host that the "adsdk.server" setting replaces):
 * <ul>
 * <li>POST /sdk/inner/server/v8/compress/config/{slot}/{cv}/{bcv}/{ocv}: a ServerConfig whose
 * "data" is data/config/{slot}.json (else default.json, an AdConfig2), AES-encrypted;</li>
 * <li>POST .../v5/compress/action/..., .../v7/compress/actions/..., .../v8/compress/actions/,
 * /ssp/v8/exp/collect: recorded and answered {"status":0};</li>
 * <li>POST /sdk/v3/ad/info/{id}: an EdimobEntry whose "data" is data/edimob/{id}.json (else
 * default.json, a bid answer), AES-encrypted;</li>
 * <li>GET /api/v3/pks/white: data/white.json; GET /titles: data/titles.json; GET /img/ad.png:
 * data/ad.png; any other request (tracking URLs): "ok".</li>
 * </ul>
 * "{server}" in a data file is replaced by this server's own address, "{slot}" in a config by the
 * requested space id.
 */
public class AdServerStub {
    /** The SDK version digits that start the AES key and IV ("5.2.38" without dots). */
    private static final String KEY_PREFIX = "5238";

    /** One request as received. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final byte[] body;

        Recorded(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    private final File dataDir;
    private final List<Recorded> requests = new ArrayList<>();
    private HttpServer server;
    private String base;

    public AdServerStub() {
        this(new File("stubs/server/data"));
    }

    public AdServerStub(File dataDir) {
        this.dataDir = dataDir;
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[server] listening on " + base);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The value for the "adsdk.server" setting. */
    public String baseUrl() {
        return base;
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Recorded r = new Recorded(method, path, ex.getRequestBody().readAllBytes());
        synchronized (requests) {
            requests.add(r);
        }
        System.out.println("[server] " + r);
        try {
            byte[] answer;
            String type = "application/json;charset=UTF-8";
            if (path.startsWith("/sdk/inner/server/v8/compress/config/")) {
                String slot = path.substring("/sdk/inner/server/v8/compress/config/".length()).split("/")[0];
                String config = read("config", slot);
                answer = envelope(config == null ? null : config.replace("{slot}", slot), true).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/sdk/v3/ad/info/")) {
                String id = path.substring("/sdk/v3/ad/info/".length());
                answer = envelope(read("edimob", id), false).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/compress/action") || path.equals("/ssp/v8/exp/collect")) {
                answer = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/api/v3/pks/white")) {
                answer = text(new File(dataDir, "white.json")).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/titles")) {
                answer = text(new File(dataDir, "titles.json")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/img/ad.png")) {
                answer = Files.readAllBytes(new File(dataDir, "ad.png").toPath());
                type = "image/png";
            } else {
                answer = "ok".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /**
     * ServerConfig (config) or EdimobEntry (edimob ad): status 0, ts, and data = AES/CBC/PKCS5 of
     * the payload, Base64, with key and IV = (KEY_PREFIX + ts) cut to 16 characters. ts is chosen
     * with ts % 100000 == 1, so a config entry's "td" gives the SDK's flag bits as written. A
     * missing payload answers status 1.
     */
    private String envelope(String payload, boolean config) throws Exception {
        if (payload == null) {
            return "{\"status\":1,\"message\":\"no data\"}";
        }
        long ts = System.currentTimeMillis() / 100000 * 100000 + 1;
        String key = (KEY_PREFIX + ts).substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        String extra = config ? ",\"message\":\"\",\"cv\":1,\"br\":1" : "";
        return "{\"status\":0,\"ts\":" + ts + extra + ",\"data\":\"" + data + "\"}";
    }

    /** data/{dir}/{id}.json, else data/{dir}/default.json, else null. */
    private String read(String dir, String id) throws IOException {
        File f = new File(new File(dataDir, dir), id + ".json");
        if (!f.isFile()) {
            f = new File(new File(dataDir, dir), "default.json");
        }
        return f.isFile() ? text(f) : null;
    }

    private String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{server}", base);
    }
}
