package io.flutter.plugin.platform;

import android.view.View;

/** Stand-in for Flutter's PlatformView: a native view embedded in the Flutter UI. */
public interface PlatformView {
    View getView();
}
