package talking;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsavio.utils.StatisticsJNI;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Working replacement of the statistics upload server that DataManager posts to (mars.postUrl,
 * ".../talking/upload"), which can't be had here. It registers new devices with a new muid and
 * appCode, keeps the logins, orders and guides uploaded for the muids it issued, and hands its own
 * config (upload mode, interval, encrypt) out with every answer. Bodies sent with the header
 * isencrypt "true" are undone with the project's own StatisticsJNI.decode and Base64.
 *
 * Run: java talking.UploadServer [port [uploadMode [uploadInterval [encrypt]]]], on 127.0.0.1.
 */
public class UploadServer {

    /** One request as it arrived: its isencrypt header, its body, and the JSON decoded from it. */
    public record Received(String isencrypt, String body, JSONObject json) {
    }

    /** Every request decoded, in order. */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** The "upload" items kept for the muids this server issued. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    private final Set<String> muids = ConcurrentHashMap.newKeySet();
    private final JSONObject config;
    private final HttpServer server;

    public UploadServer(int port, int uploadMode, int uploadInterval, boolean encrypt) throws IOException, JSONException {
        config = new JSONObject().put("uploadMode", uploadMode).put("uploadInterval", uploadInterval)
                .put("encrypt", encrypt);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/talking/upload", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String isencrypt = exchange.getRequestHeaders().getFirst("isencrypt");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            String json = "true".equals(isencrypt)
                    ? new String(Base64.decode(new StatisticsJNI().decode(body), Base64.DEFAULT), StandardCharsets.UTF_8)
                    : body;
            JSONObject request = new JSONObject(json);
            System.out.println("UploadServer <- " + request);
            received.add(new Received(isencrypt, body, request));
            answer = answer(request).toString();
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "{\"code\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject().put("config", config);
        if (request.has("register")) {
            String muid = UUID.randomUUID().toString();
            muids.add(muid);
            JSONObject registerRes = new JSONObject().put("muid", muid).put("appCode", "app" + muids.size());
            return answer.put("code", 1).put("registerRes", registerRes);
        }
        JSONObject upload = request.getJSONObject("upload");
        boolean known = muids.contains(upload.optString("muid"));
        if (known) {
            uploads.add(upload);
        }
        return answer.put("code", known ? 1 : 0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 16800;
        int uploadMode = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        int uploadInterval = args.length > 2 ? Integer.parseInt(args[2]) : 30;
        boolean encrypt = args.length <= 3 || Boolean.parseBoolean(args[3]);
        new UploadServer(port, uploadMode, uploadInterval, encrypt);
        System.out.println("UploadServer on http://127.0.0.1:" + port + "/talking/upload");
    }
}
