/*
 * Stateless key type; instances compare by identity, so each one is distinct.
 */
package registry;

public final class RegistryKey {
}
