/*
 * Attaches the second throwable to the first as suppressed through ThrowableExtensions, requiring
 * both to be non-null and skipping the call when they are the same object.
 */
package kotlin.util;

import intrinsics.Intrinsics;
import platform.ThrowableExtensions;

abstract class ThrowablesKt {

    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            ThrowableExtensions.instance.addSuppressed(throwable, exception);
        }
    }
}
