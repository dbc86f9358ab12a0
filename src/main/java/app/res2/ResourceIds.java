package app.res2;

/**
 * Holds a single generated resource id as a compile-time constant.
 */
public abstract class ResourceIds {

    // generated string resource id
    public static final int resourceId = 2131755060;
}
