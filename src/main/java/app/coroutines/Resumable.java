package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Minimal continuation contract: a context plus a single resume entry point.
 */
public interface Resumable {

    /**
     * Returns the context of this coroutine
     **/
    CoroutineContext getContext();

    /**
     * Resumes the execution of the coroutine with the given result
     * @param result of coroutine
     **/
    void resumeWith(Object result);

}
