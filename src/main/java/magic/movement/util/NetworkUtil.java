/*
 * Sends HTTP requests to the market server at baseUrl and returns the body as text. The callback
 * form wraps the blocking call in a new thread and posts the answer to the main looper. Also holds
 * statics shared across classes: the token, the policy URL and the server address.
 */
package magic.movement.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NetworkUtil {

    public static String deviceToken;
    public static String privacyPolicyUrl;
    /**
     * The market server every request goes to; the stand-in in stubs/ listens here by default.
     */
    public static String baseUrl = "http://localhost:8080";

    public interface Callback {
        void onAnswer(String body);
    }

    /**
     * With no active network, getActiveNetworkInfo gives null, which counts as disconnected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends a request to the market server and answers its body, or null when it fails or its status
     * is not 200. It blocks, so it runs off the main thread.
     */
    public static String request(String method, String path, String body) {
        try {
            // The path is appended as it is, so it must start with "/" and carry any query, for
            // example "/apps?type=app".
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // getResponseCode sends the request, and any status other than 200, even another 2xx,
            // answers null just like a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The "\A" delimiter matches only at the start of the input, so the scanner's single
            // token is the whole body. An empty body has no token and answers "".
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs request on a background thread and hands its answer to the callback on the main thread.
     */
    public static void request(final String method, final String path, final String body, final Callback callback) {
        // The handler is bound to the main looper whatever thread calls, so onAnswer always runs
        // on the main thread. Each call starts its own thread, so two answers may arrive in either
        // order.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = request(method, path, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnswer(answer);
                    }
                });
            }
        }).start();
    }
}
