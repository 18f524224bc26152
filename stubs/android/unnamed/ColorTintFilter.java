// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// adds depth times the colour to each channel.
package unnamed;

public class ColorTintFilter implements ImageFilter {
    private final float red, green, blue;

    public ColorTintFilter(int depth, float red, float green, float blue) {
        this.red = depth * red;
        this.green = depth * green;
        this.blue = depth * blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = ImageFilter.argb(c >>> 24, (c >> 16 & 255) + red, (c >> 8 & 255) + green, (c & 255) + blue);
        }
    }
}
