package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

/** Stand-in for Flutter's PlatformViewFactory: makes a platform view from the Dart side's creation params. */
public abstract class PlatformViewFactory {
    protected PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, Object args);
}
