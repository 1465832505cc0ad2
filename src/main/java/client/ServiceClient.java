/*
 * Client that reports whether it needs sign-in, opens its remote service with account access and
 * scopes, and disconnects with a reason.
 */
package client;

import account.AccountAccess;

import java.util.Set;

public interface ServiceClient {
  boolean requiresSignIn();

  void getRemoteService(AccountAccess accountAccess, Set scopes);

  Set getDefaultScopes();

  void disconnect(String reason);
}
