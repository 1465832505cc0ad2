package io.flutter.plugin.common;

/** Stand-in for Flutter's MethodChannel: a named channel on the stand-in messenger. */
public final class MethodChannel {
    /** Stand-in for Flutter's MethodCallHandler: native code that answers the Dart side's calls on a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** Stand-in for Flutter's MethodChannel.Result: the reply to one call from the Dart side. */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** Sends the call to the Dart side; the stand-in has no Dart, so no reply ever reaches the callback. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, method, arguments);
    }
}
