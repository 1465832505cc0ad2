/*
 * Receives a billing outcome with an untyped purchase list, which may be null.
 */
package billing;

import java.util.List;

public interface PurchasesListener {
  void onPurchasesUpdated(BillingOutcome outcome, List purchases);
}
