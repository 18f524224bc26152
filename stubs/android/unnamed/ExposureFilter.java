// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// multiplies each channel by the gain.
package unnamed;

public class ExposureFilter implements ImageFilter {
    private final float gain;

    public ExposureFilter(float gain) {
        this.gain = gain;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = ImageFilter.argb(c >>> 24, (c >> 16 & 255) * gain, (c >> 8 & 255) * gain, (c & 255) * gain);
        }
    }
}
