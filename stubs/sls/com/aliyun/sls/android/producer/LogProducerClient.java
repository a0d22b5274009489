// Stand-in for the Aliyun SLS Android producer SDK (com.aliyun.sls.android.producer): sends each added
// log, on its own thread and in order, as a JSON POST to the logstore of its config, once the config
// knows where to send it.
package com.aliyun.sls.android.producer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

/**
 * Each addLog turns the log into JSON with its time and contents at once, then the single sender
 * thread checks config.ready() every 100 ms before posting it; an interrupt drops that log, and a
 * failed send is only logged as a warning, not retried.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "log-producer");
        t.setDaemon(true);
        return t;
    });

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
    }

    public void addLog(Log log) {
        String body = toJson(log);
        sender.execute(() -> {
            try {
                while (!config.ready()) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                return;
            }
            post(config.url(), body, config.accessKeyId, config.securityToken);
        });
    }

    private static String toJson(Log log) {
        try {
            JSONObject contents = new JSONObject();
            for (Map.Entry<String, String> e : log.getContent().entrySet()) {
                contents.put(e.getKey(), e.getValue());
            }
            return new JSONObject().put("time", log.getLogTime()).put("contents", contents).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static void post(String url, String body, String keyId, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "LOG " + keyId);
            if (token != null) {
                c.setRequestProperty("x-acs-security-token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            android.util.Log.w("LogProducerClient", "send failed: " + e);
        }
    }
}
