/*
 * Wraps one deferred action in a Runnable whose integer type picks, at run time, what to do with
 * its target and argument. Types 0, 2–4 and 6–9 report an async billing timeout through a
 * BillingConnector to the waiting callback, and type 1 sends an outcome to the purchases listener.
 * Type 5 cancels a stalled Future. Other types finish a service connection, open an overflow
 * popup, apply a loaded typeface, drain a dispatcher queue or remove a registry entry. Callers
 * must pair each type with the object classes that branch casts to, as run does no checks.
 */
package billing;

import common.Holder;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzie;

import account.AccountAccess;
import client.ServiceClient;
import connection.ConnectionStatus;
import manager.ApiRegistry;
import manager.ClientConnection;
import manager.ServiceKey;
import purchases.DetailsCallback;
import purchases.PurchaseCallback;
import purchases.ResultDispatcher;
import purchases.ResultSink;
import registry.Registration;
import registry.RegistryKey;
import widget.OverflowMenuPresenter;
import widget.PopupHelper;
import widget.TextTypefaceHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import kotlin.coroutines.EmptyCoroutineContext;

public final class TaskRunnable implements Runnable {
  public final Object argument;
  /**
   * Not final because type 15 replaces it with each next queued runnable before re-dispatching
   * itself.
   */
  public Object target;
  /**
   * Selects the branch in run; any value outside 0–18 falls to the default ValueSink branch.
   */
  public final int type;

  @Override
  public final void run() {
    int type = this.type;
    Object argument = this.argument;
    Object target = this.target;
    switch(type) {
      case 0: {
        BillingConnector connector = (BillingConnector)target;
        PurchaseCallback callback = (PurchaseCallback)argument;
        BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
        // Records the timeout against code 3 before the callback sees it; the other connector
        // timeout branches differ in this code and in which callback method gets the result.
        connector.recordFailure(3, timeout, zzie.EXECUTE_ASYNC_TIMEOUT);
        callback.onResult(timeout);
        return;
      }
      case 1: {
        BillingConnector connector = (BillingConnector)target;
        BillingOutcome outcome = (BillingOutcome)argument;
        // Without a purchases listener the outcome is only logged and then dropped.
        if(connector.broadcasts.purchasesListener != null) {
          connector.broadcasts.purchasesListener.onPurchasesUpdated(outcome, null);
        }
        else {
          p_2.i("BillingClient", "No valid listener is set in BroadcastManager");
        }
        return;
      }
      case 2: {
        BillingConnector connector = (BillingConnector)target;
        PurchaseCallback callback = (PurchaseCallback)argument;
        BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
        connector.recordFailure(13, timeout, zzie.EXECUTE_ASYNC_TIMEOUT);
        callback.onSecondaryResult(timeout);
        return;
      }
      case 3: {
        ((BillingConnector)target).failPendingQuery((PurchaseCallback)argument, BillingOutcomes.ASYNC_TIMEOUT, zzie.EXECUTE_ASYNC_TIMEOUT, null);
        return;
      }
      case 4: {
        ((BillingConnector)target).failPendingRequest((PurchaseCallback)argument, BillingOutcomes.ASYNC_TIMEOUT, zzie.EXECUTE_ASYNC_TIMEOUT, null);
        return;
      }
      case 5: {
        Future future = (Future)target;
        // A task that finished or was cancelled meanwhile is left alone and onTimeout is skipped,
        // so the timeout action runs only for a task still pending.
        if(!future.isDone() && !future.isCancelled()) {
          Runnable onTimeout = (Runnable)argument;
          future.cancel(true);
          p_2.i("BillingClient", "Async task is taking too long, cancel it!");
          if(onTimeout != null) {
            onTimeout.run();
          }
        }
        return;
      }
      case 6: {
        BillingConnector connector = (BillingConnector)target;
        PurchaseCallback callback = (PurchaseCallback)argument;
        BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
        connector.recordFailure(4, timeout, zzie.EXECUTE_ASYNC_TIMEOUT);
        ResultSink sink = (ResultSink)callback.sink;
        // Unlike the other timeout branches, the result goes to the sink held by the callback,
        // through ResultDispatcher.
        ResultDispatcher.deliver(kotlin.reflect.l_2.l(timeout), sink);
        return;
      }
      case 7: {
        BillingConnector connector = (BillingConnector)target;
        DetailsCallback callback = (DetailsCallback)argument;
        BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
        connector.recordFailure(7, timeout, zzie.EXECUTE_ASYNC_TIMEOUT);
        // Besides the timeout, the callback receives a Holder built from two zzbt.l() values, 6
        // and false.
        callback.onDetails(timeout, new Holder(zzbt.l(), zzbt.l(), 6, false));
        return;
      }
      case 8: {
        BillingConnector connector = (BillingConnector)target;
        PurchaseCallback callback = (PurchaseCallback)argument;
        BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
        connector.recordFailure(9, timeout, zzie.EXECUTE_ASYNC_TIMEOUT);
        // The callback gets zzbt.l() as its list alongside the timeout.
        callback.onListResult(timeout, zzbt.l());
        return;
      }
      case 9: {
        ((BillingConnector)target).failPendingLookup((PurchaseCallback)argument, BillingOutcomes.ASYNC_TIMEOUT, zzie.EXECUTE_ASYNC_TIMEOUT, null);
        return;
      }
      case 10: {
        ConnectionStatus status = (ConnectionStatus)target;
        ConnectionCallbackState state = (ConnectionCallbackState)argument;
        ServiceClient client = (ServiceClient)state.client;
        ClientConnection connection = (ClientConnection)((ApiRegistry)state.registry).connections.get((ServiceKey)state.key);
        // If the registry no longer maps the key to a connection, the status is ignored.
        if(connection != null) {
          // Error code 0 is success; any other code goes straight to onConnectionFailed with the
          // same status.
          if(status.errorCode == 0) {
            state.connected = true;
            // Sign-in clients fetch the remote service only once an AccountAccess exists, with the
            // stored scopes; without one nothing is fetched here.
            if(client.requiresSignIn()) {
              if(state.connected) {
                AccountAccess accountAccess = (AccountAccess)state.accountAccess;
                if(accountAccess != null) {
                  client.getRemoteService(accountAccess, (Set)state.scopes);
                }
              }
            }
            else {
              // A SecurityException here disconnects the client and reports a new
              // ConnectionStatus(10) failure instead of letting the exception escape run.
              try {
                client.getRemoteService(null, client.getDefaultScopes());
              }
              catch(SecurityException securityException) {
                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                client.disconnect("Failed to get service from broker.");
                connection.onConnectionFailed(new ConnectionStatus(10), null);
              }
            }
          }
          else {
            connection.onConnectionFailed(status, null);
          }
        }
        return;
      }
      case 11: {
        PopupHelper popup = (PopupHelper)target;
        OverflowMenuPresenter presenter = (OverflowMenuPresenter)argument;
        View menuView = presenter.menuView;
        // The popup is only shown or recorded while the menu view is attached to a window, which a
        // non-null window token indicates.
        if(menuView != null && menuView.getWindowToken() != null) {
          if(!popup.isShowing()) {
            // A popup that is not showing and has no anchor view is neither shown nor recorded.
            if(popup.anchorView != null) {
              popup.show(0, 0, false, false);
              presenter.overflowPopup = popup;
            }
          }
          else {
            presenter.overflowPopup = popup;
          }
        }
        // Cleared on every path so the presenter stops holding this task as pending.
        presenter.pendingOpenRunnable = null;
        return;
      }
      case 12: {
        // The helper is held weakly; if it was collected before the font arrived, the typeface is
        // discarded.
        TextTypefaceHelper helper = (TextTypefaceHelper)(((WeakReference)target).get());
        if(helper != null) {
          Typeface typeface = (Typeface)argument;
          // Applied only while asyncFontPending is set; the typeface is both set on the view and
          // stored on the helper.
          if(helper.asyncFontPending) {
            helper.textView.setTypeface(typeface);
            helper.typeface = typeface;
          }
        }
        return;
      }
      case 13: {
        ((kotlinx.coroutines.h_2)argument).E(((kotlinx.coroutines.M_2)target));
        return;
      }
      case 14: {
        ((kotlinx.coroutines.h_2)target).E(((kotlinx.coroutines.android.d_2)argument));
        return;
      }
      case 15: {
        // Runs queued tasks and yields back to the dispatcher after every 16 when it asks for it
        kotlinx.coroutines.internal.h_2 limitedDispatcher = (kotlinx.coroutines.internal.h_2)argument;
        kotlinx.coroutines.CoroutineDispatcher baseDispatcher = limitedDispatcher.c;
        int count = 0;
        while(true) {
          try {
            ((Runnable)this.target).run();
          }
          catch(Throwable throwable) {
            // A throwing task goes to the coroutine exception handler and the loop carries on with
            // the next one.
            kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
          }
          Runnable runnable = limitedDispatcher.k();
          if(runnable == null) {
            return;
          }
          this.target = runnable;
          // With 20 queued tasks, the 16th run brings count to 16; if the base dispatcher reports
          // a dispatch is needed, the loop breaks with the 17th task held in target, otherwise it
          // keeps running.
          if(++count >= 16 && baseDispatcher.isDispatchNeeded(limitedDispatcher)) {
            break;
          }
        }
        // Re-dispatches this same object, whose target already holds the next task, so draining
        // resumes later with count starting again at 0.
        baseDispatcher.dispatch(limitedDispatcher, this);
        return;
      }
      case 16: {
        ((kotlinx.coroutines.selects.f_2)target).f((kotlinx.coroutines.selects.a_2)argument, kotlin.Unit.INSTANCE);
        return;
      }
      case 17: {
        // Removal happens under the registration's lock; entry.first is the key and
        // entry.second.second the map it is removed from.
        synchronized((((Registration)argument).lock)) {
          Holder entry = ((Registration)argument).entry;
          ((Map)((Holder)entry.second).second).remove(((RegistryKey)entry.first));
          return;
        }
      }
      case 18: {
        io.flutter.plugin.common.BinaryMessenger channel = (io.flutter.plugin.common.BinaryMessenger)target;
        Typeface typeface = (Typeface)argument;
        TypefaceListener listener = (TypefaceListener)channel.b;
        // Nothing happens when no listener is set.
        if(listener != null) {
          listener.onTypeface(typeface);
        }
        return;
      }
      // Every other type passes the argument to the target as a ValueSink.
      default: {
        ((ValueSink)target).accept(argument);
      }
    }
  }

  /**
   * Fields are kept as given; run casts target and argument according to type.
   */
  public TaskRunnable(Object target, int type, Object argument) {
    this.type = type;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Same fields with argument first; the boolean is ignored and only separates this overload from
   * the other.
   */
  public TaskRunnable(Object argument, Object target, int type, boolean unused) {
    this.type = type;
    this.argument = argument;
    this.target = target;
  }

  /**
   * Fixes type 6, the timeout reported to the callback's sink; request is not stored.
   */
  public TaskRunnable(BillingConnector connector, PurchaseCallback callback, AsyncRequest request) {
    this.type = 6;
    this.target = connector;
    this.argument = callback;
  }
}
