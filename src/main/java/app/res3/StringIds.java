/*
 * Holds one public int constant, set once by the static initializer.
 */
package app.res3;

public abstract class StringIds {
    public static final int stringId;

    static {
        stringId = 2131231278;
    }
}
