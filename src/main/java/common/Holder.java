/*
 * Immutable pair of two arbitrary objects, either of which may be null.
 */
package common;

public final class Holder {
    public final Object first;
    public final Object second;

    public Holder(Object first, Object second, int code, boolean flag) {
        this.first = first;
        this.second = second;
    }
}
