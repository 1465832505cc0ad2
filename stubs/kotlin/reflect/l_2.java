package kotlin.reflect;

// Stand-in for the kotlin helper that wraps a result for delivery; here the value itself.
public final class l_2 {
    public static Object l(Object value) {
        return value;
    }
}
