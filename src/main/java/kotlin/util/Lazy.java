package kotlin.util;

/**
 * A wrapper around a lazily-initialized value.
 */
public interface Lazy {

    /**
     * Gets the lazily initialized value of the current Lazy instance.
     */
    Object getValue();


    /**
     * Returns `true` if a value for this Lazy instance has already been initialized, and `false` otherwise.
     */
    boolean isInitialized();

}
