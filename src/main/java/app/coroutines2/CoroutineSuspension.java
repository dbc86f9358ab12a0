/*
 * Package-private layer that returns the shared CoroutineState.COROUTINE_SUSPENDED marker.
 */
package app.coroutines2;

abstract class CoroutineSuspension extends CoroutineCore {
    public static Object getCoroutineSuspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
