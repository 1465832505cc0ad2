package kotlinx.coroutines;

// Stand-in for CoroutineDispatcher: j(context) is isDispatchNeeded, i(context, block) is dispatch.
public abstract class s_2 {
    public abstract boolean j(Object context);

    public abstract void i(Object context, Runnable block);
}
