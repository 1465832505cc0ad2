package channel;

/** Stand-in for Flutter's MethodChannel.Result: the reply to one call from the Dart side. */
public interface MethodResult {
    void success(Object result);

    void notImplemented();
}
