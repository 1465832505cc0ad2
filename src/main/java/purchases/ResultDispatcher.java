/*
 * Hands a result straight to the given ResultSink on the calling thread.
 */
package purchases;

public final class ResultDispatcher {
  public static void deliver(Object result, ResultSink sink) {
    sink.accept(result);
  }
}
