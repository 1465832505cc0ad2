package kotlinx.coroutines.internal;

import java.util.ArrayDeque;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

// Stand-in for LimitedDispatcher: c is the base dispatcher, k() takes the next queued task or null.
public final class h_2 extends CoroutineDispatcher {
    public final CoroutineDispatcher c;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public h_2(CoroutineDispatcher c) {
        this.c = c;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
    }

    public Runnable k() {
        return queue.poll();
    }
}
