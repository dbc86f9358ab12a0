package render;

import java.util.ArrayList;

/**
 * A caption's moves: each keyframe runs from one second to another, between two points, for the
 * caption itself (position) or for the camera that looks at it.
 */
public class KeyframeAnimations {

    private static class Keyframe {
        /**
         * Seconds of the video. Nothing checks that from comes before to.
         */
        final int from;
        final int to;
        final Point3D start;
        final Point3D end;

        Keyframe(int from, int to, Point3D start, Point3D end) {
            this.from = from;
            this.to = to;
            this.start = start;
            this.end = end;
        }
    }

    private final ArrayList<Keyframe> positions = new ArrayList<>();
    private final ArrayList<Keyframe> cameras = new ArrayList<>();

    /**
     * Keyframes keep the order of the calls. No sorting or overlap check is done here.
     */
    public void addPosition(int from, int to, Point3D start, Point3D end) {
        positions.add(new Keyframe(from, to, start, end));
    }

    public void addCamera(int from, int to, Point3D start, Point3D end) {
        cameras.add(new Keyframe(from, to, start, end));
    }
}
