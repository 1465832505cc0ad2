/*
 * Empty interface that declares no methods for implementers.
 */
package info;

public interface ClientInfo {
}
