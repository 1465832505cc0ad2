package io.flutter.embedding.engine;

import io.flutter.embedding.engine.systemchannels.d_2;
import io.flutter.plugin.platform.PlatformViewRegistry;

/** Stand-in for the Flutter engine (no engine, no Dart): its messenger at c.e and its platform view registry. */
public final class c {
    /** Stand-in for the engine's Dart executor: only its messenger. */
    public static final class DartExecutor {
        public final d_2 e = new d_2();
    }

    public final DartExecutor c = new DartExecutor();
    public final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
}
