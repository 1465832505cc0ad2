package io.flutter.plugin.platform;

import android.content.Context;

/** Stand-in for Flutter's PlatformViewFactory: makes a platform view from the Dart side's creation params. */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, Object args);
}
