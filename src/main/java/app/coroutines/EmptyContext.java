/*
 * Coroutine context that holds no elements, shared through INSTANCE because the constructor is
 * private. Lookups find nothing and folding returns the initial value untouched. Removing a key
 * returns the same empty context, and combining returns the other context as given.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {}

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation,"operation");
        return initial;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding to an empty context gives the other context as it is.
        return context;
    }

    @Override
    public int hashCode() {
        // Constant hash, consistent with a single instance that has no elements.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

}
