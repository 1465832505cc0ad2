/*
 * Empty interface that names a type but defines no behavior.
 */
package app.internal;

public interface Callback {
}
