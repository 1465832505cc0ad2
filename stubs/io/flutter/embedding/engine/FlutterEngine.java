package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

/** Stand-in for the Flutter engine (no engine, no Dart): its Dart executor's messenger and its platform view registry. */
public final class FlutterEngine {
    /** Stand-in for the engine's Dart executor: only its messenger. */
    public static final class DartExecutor {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
    }

    public final DartExecutor dartExecutor = new DartExecutor();
    public final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
}
