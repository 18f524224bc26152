package unnamed;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Reads a JSON object from the app server. */
public class JsonFetcher {

    /** The JSONObject of a GET's body, or null when the request or the parse fails. */
    public JSONObject getJson(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection throws from getInputStream on an HTTP error status, which gives
            // null.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // With "\\A", the start of input, as the delimiter, next() returns the whole body
                // as one token. An empty body throws, which also gives null.
                return new JSONObject(scanner.useDelimiter("\\A").next());
            } finally {
                // This runs after the stream is closed, whether the parse succeeded or not.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
