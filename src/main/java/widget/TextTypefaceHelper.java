/*
 * Mutable holder of a TextView, its Typeface and a flag for a pending asynchronous font.
 */
package widget;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextTypefaceHelper {
  public boolean asyncFontPending;
  public TextView textView;
  public Typeface typeface;
}
