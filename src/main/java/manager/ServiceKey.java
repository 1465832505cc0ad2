/*
 * Stateless key; lacking equals and hashCode overrides, each instance is a distinct map key.
 */
package manager;

public final class ServiceKey {
}
