/*
 * Stateless final class; because equals is not overridden, outcomes compare by identity.
 */
package billing;

public final class BillingOutcome {
}
