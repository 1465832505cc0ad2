package kotlin;

// Stand-in for kotlin.Unit: a is its single value.
public final class f_2 {
    public static final Unit a = Unit.INSTANCE;
}
