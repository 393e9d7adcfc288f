/*
 * Builds a form-encoded POST body from chained params calls and sends it with HttpURLConnection,
 * either blocking through post or on a new thread through execute. execute hands the body, or the
 * IOException, to a ResultCallback on that new thread.
 */
package androidx.base;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpRequest<T> {
    private final String url;
    private final StringBuilder form = new StringBuilder();

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest<T> params(String key, Object value) {
        // Values are URL-encoded as UTF-8 but keys are not: params("user", "a b").params("t", 5)
        // builds user=a+b&t=5.
        form.append(form.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        return this;
    }

    public String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Requesting output turns the connection into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public void execute(ResultCallback callback) {
        new Thread(() -> {
            try {
                // Callbacks run off the UI thread, so those that touch views post back with
                // runOnUiThread.
                callback.onResult(post(), null);
            } catch (IOException e) {
                callback.onResult(null, e);
            }
        }).start();
    }
}
