/*
 * Checks a product list before storing it: an empty list, or one with more than one product type,
 * throws IllegalArgumentException; otherwise products is set from zzbt.k of the list.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ProductListValidator {
  public zzbt products;

  public void setProducts(ArrayList list) {
    if (list.isEmpty()) {
      throw new IllegalArgumentException("Product list cannot be empty.");
    }
    HashSet hashSet = new HashSet();
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      ProductEntry product = (ProductEntry) iterator.next();
      // play_pass_subs entries are not counted, so they may sit beside any single other type.
      if (!"play_pass_subs".equals(product.productType)) {
        hashSet.add(product.productType);
      }
    }
    if (hashSet.size() > 1) {
      throw new IllegalArgumentException("All products should be of the same product type.");
    }
    this.products = zzbt.k(list);
  }
}
