/*
 * Closes a resource without letting a close failure hide an exception the caller is already
 * handling. A null resource is ignored. Any failure is rethrown unchecked.
 */
package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class Closeables {

    public static final void closeSuppressed(Closeable closeable, Throwable throwable) {
        try {
            if (closeable != null) {
                // With no pending throwable, a failure from close is the only error, so it
                // propagates.
                if (throwable == null)
                    closeable.close();
                else
                    try {
                        closeable.close();
                    } catch (Throwable suppressedThrowable) {
                        // The close failure is attached to the pending throwable so the original
                        // stays the primary error.
                        ExceptionsKt.addSuppressed(throwable, suppressedThrowable);
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. Its return type only lets this line use throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable escapes without being declared.
        throw (T) thrown;
    }
}
