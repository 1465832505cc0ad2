package app.internal;

import java.util.WeakHashMap;

public abstract class CacheHolder {

    public static final Object EMPTY = null;

    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }
}
