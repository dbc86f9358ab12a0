/*
 * Represents a result as a plain Object: a success is the value itself, unwrapped, while a failure
 * is a Failure wrapping the throwable. isFailure and isSuccess tell the two apart only by checking
 * for Failure, so null counts as a success. Failure compares and hashes by its exception.
 */
package kotlin.util;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result<T>  implements Serializable {

        public static final Companion Companion = new Companion(null);

        /**
         * Returns the value unchanged, so no wrapper is allocated on success.
         */
        public static Object success(Object value) {
            return value;
        }

    public static final class Failure implements Serializable {
        public final Throwable exception ;

        public Failure(Throwable exception) {
            // A Failure always carries a throwable, which hashCode relies on without a null check.
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure)object).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }
}
