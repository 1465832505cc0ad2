package io.flutter.plugin.common;

import channel.MethodCallHandler;
import channel.MethodResult;
import io.flutter.embedding.engine.systemchannels.d_2;

/** Stand-in for Flutter's MethodChannel: a named channel on the stand-in messenger. */
public final class MethodChannel {
    public final d_2 messenger;
    public final String name;

    public MethodChannel(d_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** Sends the call to the Dart side; the stand-in has no Dart, so no reply ever reaches the callback. */
    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.send(name, method, arguments);
    }
}
