package kotlin.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Throws the encapsulated exception if the given result is a failure.
     */
    public static final void throwOnFailure(Object result) {
        // Any value that is not a Failure, including null, returns normally.
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable thrown) {
            // rethrow always throws and never returns. The throw keyword here only satisfies the
            // compiler, and the original exception escapes unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
