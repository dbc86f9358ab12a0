/*
 * Public static entry points that forward a suspend call to CoroutineCore and expose the suspended
 * marker that CoroutineSuspension provides.
 */
package app.coroutines2;

import app.functions.SuspendFunction;

import app.coroutines.Continuation;

public abstract class CoroutineIntrinsicsUtil extends CoroutineSuspension {

    public static Continuation callSuspend(SuspendFunction block, Object arg, Continuation completion) {
        return CoroutineCore.callSuspend(block, arg, completion);
    }

    public static Object getCoroutineSuspended() {
        return CoroutineSuspension.getCoroutineSuspended();
    }
}
