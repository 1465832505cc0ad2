/*
 * Memberless interface; any class can implement it without adding methods.
 */
package api;

public interface ConnectionListener {
}
