package io.flutter.plugin.common;

/** Stand-in for Flutter's standard message codec: the stand-in engine passes values as they are. */
public final class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
