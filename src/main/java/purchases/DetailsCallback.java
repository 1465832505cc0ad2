/*
 * Callback receiving a billing outcome plus details packed into a Holder pair.
 */
package purchases;

import billing.BillingOutcome;
import common.Holder;

public interface DetailsCallback {
  void onDetails(BillingOutcome outcome, Holder details);
}
