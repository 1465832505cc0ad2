/*
 * Mutable state of an overflow menu: its view, its current popup and a pending open task.
 */
package widget;

import android.view.View;

public class OverflowMenuPresenter {
  public View menuView;
  public PopupHelper overflowPopup;
  public Runnable pendingOpenRunnable;
}
