/*
 * Callback told that a connection failed, along with its status and a cause.
 */
package manager;

import connection.ConnectionStatus;

public interface ClientConnection {
  void onConnectionFailed(ConnectionStatus status, Exception cause);
}
