/*
 * Wraps a content view in a wrap-content PopupWindow. show() drops the window below anchorView,
 * shifted by x and y, so anchorView must be set first; isShowing mirrors the window's own state.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {
  public View anchorView;
  private final PopupWindow window;

  public PopupHelper(View content) {
    window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public boolean isShowing() {
    return window.isShowing();
  }

  public void show(int x, int y, boolean useOffsets, boolean showTitle) {
    window.showAsDropDown(anchorView, x, y);
  }
}
