/*
 * Declares an interface without members, so implementing it requires nothing.
 */
package api;

public interface ClientSettings {
}
