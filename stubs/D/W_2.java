package D;

/** Stand-in for Flutter's platform channel: holds the MethodChannel that system UI changes go out on. */
public final class W_2 {
    public final Object b;

    public W_2(Object b) {
        this.b = b;
    }
}
