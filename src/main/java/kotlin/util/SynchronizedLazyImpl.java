/*
 * Holds a value computed on first access, using double-checked locking. The volatile value starts
 * as the UninitializedValue sentinel, so reads after initialization skip the lock. Under the lock,
 * getValue checks the value again, runs the initializer once, stores the result and drops the
 * initializer reference. If the initializer throws, the sentinel and initializer both stay in
 * place, so the next call tries again.
 */
package kotlin.util;

import java.io.Serializable;

import functions.Initializer;
import intrinsics.DefaultConstructorMarker;
import intrinsics.Intrinsics;

final class SynchronizedLazyImpl implements Lazy, Serializable {

    private Initializer initializer ;

    private volatile Object  value;

    private final Object  lock  ;

    public SynchronizedLazyImpl(
                                Initializer initializer,
                                Object lock

    ) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // Without an explicit lock, the instance itself is used as the monitor.
        this.lock = lock == null ? this : lock;
    }

    // Bit 2 of the mask selects the default lock (the instance itself).
    public SynchronizedLazyImpl(Initializer initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override
    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object _v1 = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        if (_v1 != uninitialized) {
            return _v1;
        }
        Object _v2;
        // Threads that lose the race block here, then see the stored value on the recheck instead
        // of running the initializer again.
        synchronized (this.lock) {
            _v2 = this.value;
            if (_v2 == uninitialized) {
                Initializer initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                _v2 = initializer.invoke();
                this.value = _v2;
                this.initializer = null;
            }
        }
        return _v2;
    }

    @Override
    public String toString() {
        // Only reads the value when already initialized, so printing never triggers the
        // initializer.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
