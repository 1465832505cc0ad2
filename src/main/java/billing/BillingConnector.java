/*
 * Keeps an in-memory log of billing failures and answers pending purchase callbacks after logging
 * each one. Each failPending method appends a Failure with its fixed code (11, 12 or 14) and the
 * given outcome and reason. It then hands the same outcome to one PurchaseCallback method:
 * onListResult with zzbt.l(), onResult, or onSecondaryResult.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzie;

import purchases.PurchaseCallback;

import java.util.ArrayList;
import java.util.List;

public final class BillingConnector {
  public record Failure(int code, BillingOutcome outcome, zzie reason) {}

  public final BroadcastManager broadcasts = new BroadcastManager();
  public final List<Failure> failures = new ArrayList<>();

  public void recordFailure(int code, BillingOutcome outcome, zzie reason) {
    failures.add(new Failure(code, outcome, reason));
  }

  // The pending-call failures follow the timeout pattern: record the failure, then answer the
  // callback.
  public void failPendingQuery(PurchaseCallback callback, BillingOutcome outcome, zzie reason, Exception cause) {
    // Recording first means a callback that reads failures already finds its own entry.
    recordFailure(11, outcome, reason);
    callback.onListResult(outcome, zzbt.l());
  }

  public void failPendingRequest(PurchaseCallback callback, BillingOutcome outcome, zzie reason, Exception cause) {
    recordFailure(12, outcome, reason);
    callback.onResult(outcome);
  }

  public void failPendingLookup(PurchaseCallback callback, BillingOutcome outcome, zzie reason, Exception cause) {
    recordFailure(14, outcome, reason);
    callback.onSecondaryResult(outcome);
  }
}
