package unnamed;

import android.content.Context;

import top.melledor.R;

/** On later starts, sends the app's name again until the app server has taken it once. */
public class StartupHelper {

    public static void start(Context context) {
        // Until SaveAppNameTask has stored the flag after a success, the name is sent on every
        // call. After that it is never sent again.
        if (!context.getSharedPreferences(AdConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SaveAppNameTask.SAVED_KEY, false)) {
            new SaveAppNameTask(context).execute(context.getString(R.string.app_name));
        }
    }
}
