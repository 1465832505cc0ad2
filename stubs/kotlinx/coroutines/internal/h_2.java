package kotlinx.coroutines.internal;

import java.util.ArrayDeque;

import kotlinx.coroutines.s_2;

// Stand-in for LimitedDispatcher: c is the base dispatcher, k() takes the next queued task or null.
public final class h_2 {
    public final s_2 c;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public h_2(s_2 c) {
        this.c = c;
    }

    public Runnable k() {
        return queue.poll();
    }
}
