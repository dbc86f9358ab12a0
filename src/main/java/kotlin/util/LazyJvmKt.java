/*
 * Creates a Lazy that runs the initializer once on first access, locking on the returned instance.
 */
package kotlin.util;

import functions.Initializer;
import intrinsics.Intrinsics;

abstract class LazyJvmKt {

    public static Lazy lazy(Initializer initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }
}
