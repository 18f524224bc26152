// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// one filter of a FilterChain, plain Java over ARGB pixels.
package unnamed;

public interface ImageFilter {

    /** Changes the pixels (ARGB, row after row) in place. */
    void process(int[] pixels, int width, int height);

    /** A pixel of these channels, each clamped to 0..255. */
    static int argb(int alpha, float red, float green, float blue) {
        return alpha << 24 | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }
}
