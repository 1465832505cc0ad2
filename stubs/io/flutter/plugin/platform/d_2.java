package io.flutter.plugin.platform;

/** Stand-in for Flutter's platform views delegate that holds the platform plugin (MainUiTask kind 2's target). */
public final class d_2 {
    public final PlatformPlugin b;

    public d_2(PlatformPlugin b) {
        this.b = b;
    }
}
