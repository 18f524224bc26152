// Stand-in for the ad SDK's ad request: it carries nothing, no ad is ever loaded.
package unnamed;

public class AdRequest {

    public static class AdRequestBuilder {
        public AdRequestBuilder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
