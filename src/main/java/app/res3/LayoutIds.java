/*
 * Holds one public int constant, set once by the static initializer.
 */
package app.res3;

public abstract class LayoutIds {
    public static final int layoutId;

    static {
        layoutId = 2130903923;
    }
}
