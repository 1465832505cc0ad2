/*
 * Empty interface with no methods; it can only serve as a type.
 */
package api;

public interface ClientCallbacks {
}
