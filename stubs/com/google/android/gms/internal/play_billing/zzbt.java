package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

// Stand-in for Play Billing's internal immutable list: k(list) copies, l() is empty.
public final class zzbt extends AbstractList<Object> {
    private final Object[] items;

    private zzbt(Object[] items) {
        this.items = items;
    }

    public static zzbt k(Collection<?> list) {
        return new zzbt(list.toArray());
    }

    public static zzbt l() {
        return new zzbt(new Object[0]);
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
