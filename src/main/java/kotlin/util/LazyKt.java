package kotlin.util;

import functions.Initializer;

public abstract class LazyKt extends LazyKtBase {

    /**
     * Creates a new [Lazy] that computes its value with [initializer] on first access,
     * synchronizing on the returned instance.
     */
    public static Lazy lazy(Initializer initializer) {
        // Delegates to the JVM implementation, which locks on the returned instance itself.
        return LazyJvmKt.lazy(initializer);
    }
}
