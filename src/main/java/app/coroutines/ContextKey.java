package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Key that can also match elements stored under a base key, using safeCast to narrow them to the
 * subtype.
 */
public abstract class ContextKey implements CoroutineContext.Key {

    private final Function1 safeCast;

    // Base key; unwrapped when the given base key is itself a ContextKey
    private final CoroutineContext.Key topKey;

    public ContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey,"baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");

        this.safeCast = safeCast;
        // Keys chain to a single root: a key built on another ContextKey stores that key's root,
        // so isKeyOf never needs to walk a chain.
        topKey = baseKey instanceof ContextKey
            ? ((ContextKey) baseKey).topKey
            : baseKey;
    }

    /**
     * True if the given key is this key or the base key
     **/
    public final boolean isKeyOf(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Identity comparison, so only this exact key or the root base key matches.
        return key == this || topKey == key;
    }

    /**
     * Will either return the element as a subclass or will return null
     **/
    public final CoroutineContext.Element castElement(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // The safeCast function decides the result; null means the element is not of this key's
        // subtype.
        return (CoroutineContext.Element) safeCast.invoke(element);
    }

}
