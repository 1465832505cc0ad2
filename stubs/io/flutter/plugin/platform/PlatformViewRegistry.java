package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Flutter's platform view registry: the factory of each view type that the Dart side may create. */
public final class PlatformViewRegistry {
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public void registerViewFactory(String viewType, PlatformViewFactory factory) {
        factories.put(viewType, factory);
    }
}
