/*
 * Single-method callback that is handed an Android Typeface.
 */
package billing;

import android.graphics.Typeface;

public interface TypefaceListener {
  void onTypeface(Typeface typeface);
}
