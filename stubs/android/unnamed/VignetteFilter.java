// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// darkens towards the corners, where it takes away alpha of 255 of each channel.
package unnamed;

import android.content.Context;

public class VignetteFilter implements ImageFilter {
    private final int alpha;

    public VignetteFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float cx = width / 2f, cy = height / 2f, corner = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float keep = 1 - alpha / 255f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner;
                int c = pixels[y * width + x];
                pixels[y * width + x] = ImageFilter.argb(c >>> 24, (c >> 16 & 255) * keep, (c >> 8 & 255) * keep, (c & 255) * keep);
            }
        }
    }
}
