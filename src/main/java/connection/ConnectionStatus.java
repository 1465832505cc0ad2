/*
 * Immutable wrapper holding the integer error code of a connection attempt.
 */
package connection;

public final class ConnectionStatus {
  public final int errorCode;

  public ConnectionStatus(int errorCode) {
    this.errorCode = errorCode;
  }
}
