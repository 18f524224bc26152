// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// tone curves through the given points (straight between them), first the one for all
// channels, then each channel's own; null for no curve.
package unnamed;

public class CurveFilter implements ImageFilter {
    private final int[] rgb, red, green, blue;

    public CurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        this.rgb = table(rgb);
        this.red = table(red);
        this.green = table(green);
        this.blue = table(blue);
    }

    private static int[] table(CurvePoint[] points) {
        int[] table = new int[256];
        for (int x = 0; x < 256; x++) {
            table[x] = x;
            for (int i = 1; points != null && i < points.length; i++) {
                CurvePoint a = points[i - 1], b = points[i];
                if (x >= a.x && x <= b.x) {
                    table[x] = ImageFilter.clamp(a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x));
                    break;
                }
            }
        }
        return table;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = ImageFilter.argb(c >>> 24, red[rgb[c >> 16 & 255]], green[rgb[c >> 8 & 255]], blue[rgb[c & 255]]);
        }
    }
}
