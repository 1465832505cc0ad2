/*
 * Mutable inputs of one service connection (client, registry, key, account access and scopes),
 * plus a connected flag that starts false.
 */
package billing;

import account.AccountAccess;
import client.ServiceClient;
import manager.ApiRegistry;
import manager.ServiceKey;

import java.util.Set;

public final class ConnectionCallbackState {
  public ServiceClient client;
  public ApiRegistry registry;
  public ServiceKey key;
  public boolean connected;
  public AccountAccess accountAccess;
  public Set scopes;
}
