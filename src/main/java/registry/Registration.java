/*
 * Holds a mutable Holder entry together with a dedicated object to synchronize on.
 */
package registry;

import common.Holder;

public final class Registration {
  public final Object lock = new Object();
  public Holder entry;
}
