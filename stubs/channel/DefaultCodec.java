package channel;

/** Stand-in for Flutter's standard message codec: the stand-in engine passes values as they are. */
public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();
}
