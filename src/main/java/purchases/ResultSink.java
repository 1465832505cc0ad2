/*
 * Single-method consumer of one untyped result object.
 */
package purchases;

public interface ResultSink {
  void accept(Object result);
}
