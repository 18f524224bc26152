// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// a box blur of the given radius, across and then down.
package unnamed;

public class BlurFilter implements ImageFilter {
    private final int radius;

    public BlurFilter(int radius) {
        this.radius = radius;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        int[] across = new int[pixels.length];
        pass(pixels, across, width, height, 1, width);
        pass(across, pixels, height, width, width, 1);
    }

    /** Averages each pixel with its neighbours along lines of the given length and step. */
    private void pass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += c >> 16 & 255;
                    g += c >> 8 & 255;
                    b += c & 255;
                }
                int n = to - from + 1;
                out[line * lineStep + i * step] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
            }
        }
    }
}
