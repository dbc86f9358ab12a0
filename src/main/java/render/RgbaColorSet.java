package render;

import java.util.ArrayList;

/**
 * A caption's fades: each entry runs from one second to another and moves the alpha from one
 * value (0-255) to another, as the video settings' "a-b-c-d" entries give them.
 */
public class RgbaColorSet {
    private final ArrayList<int[]> fades = new ArrayList<>();

    public void add(int fromSecond, int toSecond, int fromAlpha, int toAlpha) {
        // Stored as {fromSecond, toSecond, fromAlpha, toAlpha} in that order. No range is checked.
        fades.add(new int[]{fromSecond, toSecond, fromAlpha, toAlpha});
    }
}
