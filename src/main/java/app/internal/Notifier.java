/*
 * Interface with no methods; implementations need provide nothing to satisfy it.
 */
package app.internal;

public interface Notifier {
}
