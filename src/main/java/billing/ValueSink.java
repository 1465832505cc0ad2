/*
 * Single-method consumer taking one arbitrary Object value.
 */
package billing;

public interface ValueSink {
  void accept(Object value);
}
