package io.flutter.plugin.platform;

import D.W_2;

/** Stand-in for Flutter's PlatformPlugin: holds the platform channel. */
public final class PlatformPlugin {
    public final W_2 b;

    public PlatformPlugin(W_2 b) {
        this.b = b;
    }
}
