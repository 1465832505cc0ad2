package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;

/** Stand-in for Flutter's platform channel: holds the MethodChannel that system UI changes go out on. */
public final class PlatformChannel {
    public final MethodChannel channel;

    public PlatformChannel(MethodChannel channel) {
        this.channel = channel;
    }
}
