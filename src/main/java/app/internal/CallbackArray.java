package app.internal;

public final class CallbackArray implements Notifier {
    public final Callback[] listeners;

    public CallbackArray(Callback[] listeners) {
        this.listeners = listeners;
    }
}
