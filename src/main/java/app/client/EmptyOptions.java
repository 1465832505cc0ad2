package app.client;

import common.Equality;

import java.util.Arrays;

public final class EmptyOptions {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmptyOptions)) {
            return false;
        }
        return Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null) && Equality.equal(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }

    public static final EmptyOptions INSTANCE = new EmptyOptions();
}
