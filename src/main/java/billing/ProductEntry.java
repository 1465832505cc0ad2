/*
 * Immutable entry carrying only the product type string given at construction.
 */
package billing;

public final class ProductEntry {
  public final String productType;

  public ProductEntry(String productType) {
    this.productType = productType;
  }
}
