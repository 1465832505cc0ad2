package channel;

/** Stand-in for Flutter's MethodCallHandler: native code that answers the Dart side's calls on a channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
