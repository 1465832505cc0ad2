package io.flutter.plugin.platform;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/** Stand-in for Flutter's PlatformPlugin: holds the platform channel. */
public final class PlatformPlugin {
    public final PlatformChannel platformChannel;

    public PlatformPlugin(PlatformChannel platformChannel) {
        this.platformChannel = platformChannel;
    }
}
