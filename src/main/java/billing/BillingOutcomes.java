/*
 * Holds the shared ASYNC_TIMEOUT outcome, created once when the class initializes.
 */
package billing;

public final class BillingOutcomes {
  public static final BillingOutcome ASYNC_TIMEOUT = new BillingOutcome();
}
