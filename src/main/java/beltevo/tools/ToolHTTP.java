/*
 * Runs a GET on a cached thread pool and reports the result on the main thread. get connects,
 * reads the body and decides the outcome; post then moves that outcome to the main looper, where
 * the handler is called. success is called only for a 2xx answer whose body parses as JSON. Any
 * other outcome goes to failure with the status, the body and any error.
 */
package beltevo.tools;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import beltevo.tools.http.JSONHandler;

/**
 * GETs a URL off the main thread and hands the JSON answer to a JSONHandler on the main thread.
 */
public class ToolHTTP {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void get(final String url, final JSONHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // These keep 0 and null when the connection fails before a response, and failure
                // receives them as they are.
                int status = 0;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
                    try {
                        status = connection.getResponseCode();
                        // Statuses of 400 and up are read from the error stream, which can be
                        // null; the body is then empty.
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        body = in == null ? "" : read(in);
                    } finally {
                        // The disconnect is in finally, so the connection is released even when
                        // reading throws.
                        connection.disconnect();
                    }
                    // Non-2xx answers, for example 302 or 404, go to failure with the raw body
                    // read above.
                    if (status / 100 != 2) {
                        post(handler, null, status, body, null);
                    } else {
                        post(handler, new JSONObject(body), status, body, null);
                    }
                } catch (IOException | JSONException e) {
                    // A 2xx body that is not JSON ends here, still carrying its status and raw
                    // text.
                    post(handler, null, status, body, e);
                }
            }
        });
    }

    private static void post(final JSONHandler handler, final JSONObject json, final int status,
                             final String body, final Throwable error) {
        // Handlers touch views, so their callbacks are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    handler.success(json);
                } else {
                    handler.failure(status, body, error);
                }
            }
        });
    }

    /**
     * Spaces and non-ASCII characters in a URL are sent percent-encoded as UTF-8, and an existing
     * %XX stays as it is.
     */
    static String encode(String url) {
        StringBuilder out = new StringBuilder();
        // Example: "a b" becomes "a%20b". A non-ASCII character gives one %XX per UTF-8 byte,
        // while '%', '?' and '&' pass through unchanged.
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so b < 0 selects bytes 0x80 and above; & 0xFF turns them back
            // into 0 to 255 for the hex format.
            if (b < 0 || b == ' ') {
                out.append(String.format("%%%02X", b & 0xFF));
            } else {
                out.append((char) b);
            }
        }
        return out.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is buffered before it is decoded, so a multi-byte character split across
        // two reads still decodes intact.
        return out.toString("UTF-8");
    }
}
