/*
 * Base class for coroutine context elements. It stores the key given at construction and returns
 * it from getKey. It hands lookup, folding, key removal and combining to the Element interface's
 * DefaultImpls helpers, passing itself as the element.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements CoroutineContext.Element {

    private final CoroutineContext.Key key;

    public ContextElement(CoroutineContext.Key key) {
        // A null key fails here with the Kotlin null-parameter exception, so getKey never returns
        // null.
        Intrinsics.checkNotNullParameter(key, "key");

        this.key = key;
    }


    // These methods delegate to the default implementations of the Element interface

    @Override
    public <R> R fold(R initial, Function2 operation) {
        return (R) CoroutineContext.Element.DefaultImpls.fold(this,initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key key) {
        return (E) CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return key;
    }
    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

}
