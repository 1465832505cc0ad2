package io.flutter.plugin.platform;

/** Stand-in for the platform plugin's system UI visibility listener (MainUiTask kind 2's target): holds the plugin. */
public final class SystemUiVisibilityListener {
    public final PlatformPlugin plugin;

    public SystemUiVisibilityListener(PlatformPlugin plugin) {
        this.plugin = plugin;
    }
}
