/*
 * Maps each ServiceKey to its ClientConnection in an unsynchronized HashMap; keys compare by
 * identity.
 */
package manager;

import java.util.HashMap;
import java.util.Map;

public final class ApiRegistry {
  public final Map<ServiceKey, ClientConnection> connections = new HashMap<>();
}
