// Stand-in for the push service's client SDK (a push provider, not available): one daemon thread
// long-polls the server stand-in's pushPoll with the login token and hands each message to a listener.
package standin.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PushClient {
    public interface Listener {
        void onMessage(String kind, String json);
    }

    private static Thread current;
    private static String currentToken;

    private PushClient() {
    }

    /** Starts polling for this token; a new token replaces the old poll loop, the same token is a no-op. */
    public static synchronized void register(String baseUrl, String token, Listener listener) {
        if (token.equals(currentToken) && current != null && current.isAlive()) return;
        currentToken = token;
        current = new Thread(() -> poll(baseUrl, token, listener), "push-client");
        current.setDaemon(true);
        current.start();
    }

    private static boolean isCurrent() {
        synchronized (PushClient.class) {
            return current == Thread.currentThread();
        }
    }

    private static void poll(String baseUrl, String token, Listener listener) {
        while (isCurrent()) {
            try {
                JsonObject answer = JsonParser.parseString(post(baseUrl + "pushPoll", token)).getAsJsonObject();
                int code = answer.get("code").getAsInt();
                if (code == 900) return;
                if (code == 0 && answer.has("data")) {
                    for (JsonElement message : answer.getAsJsonArray("data")) {
                        JsonObject m = message.getAsJsonObject();
                        listener.onMessage(m.get("kind").getAsString(), m.get("json").getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private static String post(String url, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(40000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
