// Stand-in for the photo filter library, whose native image processor cannot load on the JVM:
// a point of a tone curve, input x to output y, both 0..255.
package unnamed;

public class CurvePoint {
    final float x, y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
