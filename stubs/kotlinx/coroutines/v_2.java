package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

// Stand-in for kotlinx's handleCoroutineException, handing on to the public one.
public final class v_2 {
    public static void l(Throwable exception, CoroutineContext context) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}
