/*
 * Abstract class with no members; subclasses inherit only Object's behavior from it.
 */
package base;

public abstract class BaseApi {
}
