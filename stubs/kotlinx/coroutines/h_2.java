package kotlinx.coroutines;

// Stand-in for a cancellable continuation: E(dispatcher) resumes it undispatched in that dispatcher.
public class h_2 {
    public Object resumedIn;

    public void E(Object dispatcher) {
        resumedIn = dispatcher;
    }
}
