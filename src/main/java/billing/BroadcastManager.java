/*
 * Holds a mutable PurchasesListener slot that stays null until a caller assigns one.
 */
package billing;

public final class BroadcastManager {
  public PurchasesListener purchasesListener;
}
