/*
 * Sends the app name in the background. Back on the main thread, once the server's JSON reports
 * success, it marks the name saved in the preferences, which stops StartupHelper from sending it
 * again.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Sends the app's name to the app server's save path and notes when the server took it. */
public class SaveAppNameTask extends AsyncTask<String, Void, JSONObject> {
    static final String SAVED_KEY = "app_name_saved";
    private final Context context;

    public SaveAppNameTask(Context context) {
        // The application context is kept rather than the caller's, so a task that outlives a
        // screen does not hold on to it.
        this.context = context.getApplicationContext();
    }

    @Override
    protected JSONObject doInBackground(String... names) {
        try {
            // Only names[0] is sent, URL-encoded: "Photo Suit" becomes "Photo+Suit".
            return new JsonFetcher().getJson(AdConfig.saveAppUrl + URLEncoder.encode(names[0], "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A null result, or a missing or false "success", leaves the flag unset, so the next start
        // tries again.
        if (result != null && result.optBoolean("success")) {
            context.getSharedPreferences(AdConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SAVED_KEY, true).commit();
        }
    }
}
