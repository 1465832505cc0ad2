/*
 * Abstract billing callback with three answer methods and a public ResultSink field, null until
 * assigned.
 */
package purchases;

import billing.BillingOutcome;

import java.util.List;

public abstract class PurchaseCallback {
  public ResultSink sink;

  public abstract void onResult(BillingOutcome outcome);

  public abstract void onSecondaryResult(BillingOutcome outcome);

  public abstract void onListResult(BillingOutcome outcome, List list);
}
