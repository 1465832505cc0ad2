package io.flutter.plugin.common;

import io.flutter.plugin.common.MethodChannel.MethodCallHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Flutter engine's binary messenger (no engine, no Dart): keeps each channel's
 * handler, records every call that native code sends to the Dart side, and lets a run or test call
 * a channel method as Dart would. Once detached it refuses native calls, as a real engine does.
 */
public final class BinaryMessenger {
    /** A call that native code sent to the Dart side. */
    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** What the Dart side got back for one call: each answer in order, NOT_IMPLEMENTED for notImplemented. */
    public static final class Reply implements MethodChannel.Result {
        public static final Object NOT_IMPLEMENTED = "notImplemented";
        public final List<Object> answers = new CopyOnWriteArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void notImplemented() {
            answers.add(NOT_IMPLEMENTED);
        }
    }

    public final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public final List<Sent> sent = new CopyOnWriteArrayList<>();
    public Object b;
    public boolean detached;

    public void send(String channel, String method, Object arguments) {
        if (detached) throw new IllegalStateException("engine is detached: " + channel + " " + method);
        sent.add(new Sent(channel, method, arguments));
    }

    /** Calls a channel method as the Dart side does; a channel without a handler is not implemented. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }
}
