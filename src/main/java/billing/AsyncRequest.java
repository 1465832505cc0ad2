/*
 * Empty interface; the billing test passes a null of this type to TaskRunnable.
 */
package billing;

public interface AsyncRequest {
}
