/*
 * Empty interface; ServiceClient.getRemoteService receives an instance of it as its account
 * argument.
 */
package account;

public interface AccountAccess {
}
