package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * The app's settings and the values its screens hand on to each other: the folder the editor
 * saves into, the preferences file, the ad ids and the app server's save path.
 */
public class AdConfig {
    public static String folderName = "PhotoSuitEditor";
    public static String PREFS_NAME = "photo_suit_prefs";
    /**
     * The caller appends the URL-encoded app name after "app_name=".
     */
    public static String saveAppUrl = "http://apps.example/json_data/save_app.php?app_name=";

    // Ad ids: placeholders, the ad stand-ins load nothing
    public static String ADMOB_BANNER_ID = "admob-banner-id";
    public static String ADMOB_INTERSTITIAL_ID = "admob-interstitial-id";
    public static String FB_NATIVE_ID = "fb-native-id";
    public static String FB_INTERSTITIAL_ID = "fb-interstitial-id";
    public static String bannerPlacementId = "fb-banner-id";

    /**
     * These statics carry values between screens and last only as long as the process.
     */
    public static Bitmap drawingCache;
    public static String savedPath;
    public static Uri savedUri;
    public static Bitmap selectedBitmap;
    public static String selectedPath;

    /** Ads are asked for only while a network is connected. */
    public static boolean isAdEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
