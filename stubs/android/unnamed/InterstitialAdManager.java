// Stand-in for the ad SDK's interstitial ad: it never loads, so it never shows.
package unnamed;

import android.content.Context;

public class InterstitialAdManager {

    public InterstitialAdManager(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialLoadListener listener) {
    }
}
