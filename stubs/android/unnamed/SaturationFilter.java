// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// moves each channel away from (or towards) the pixel's grey by the given factor.
package unnamed;

public class SaturationFilter implements ImageFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = ImageFilter.argb(c >>> 24, grey + (r - grey) * saturation, grey + (g - grey) * saturation,
                    grey + (b - grey) * saturation);
        }
    }
}
