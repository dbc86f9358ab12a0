package render;

/** A point of a caption's path or of the camera: x and y across the frame, z towards the viewer. */
public class Point3D {
    /**
     * Immutable, so a changed point means a new instance.
     */
    private final float x;
    private final float y;
    private final float z;

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
