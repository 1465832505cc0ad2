/*
 * Null-safe equality: a null first argument matches only null, and otherwise a.equals(b) decides.
 */
package common;

public final class Equality {

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
