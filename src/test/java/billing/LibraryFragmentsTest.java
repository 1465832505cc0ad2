/*
 * Checks billing callbacks, product-list validation, file-handle sharing, popups, typefaces,
 * coroutine dispatch and registry cleanup with JUnit under Robolectric, which supplies the Android
 * classes and Log capture. Most tests build a TaskRunnable from a numeric kind and its arguments,
 * run it synchronously, and record what callbacks see in events.
 */
package billing;

import static com.google.android.gms.internal.play_billing.zzie.EXECUTE_ASYNC_TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import account.AccountAccess;
import app.client.EmptyOptions;
import client.ServiceClient;
import common.Holder;
import connection.ConnectionStatus;
import manager.ApiRegistry;
import manager.ServiceKey;
import okio.Buffer;
import okio.FileHandle;
import okio.FileHandleSource;
import purchases.DetailsCallback;
import purchases.PurchaseCallback;
import registry.Registration;
import registry.RegistryKey;
import widget.OverflowMenuPresenter;
import widget.PopupHelper;
import widget.TextTypefaceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
  /**
   * Ordered record of every callback observation; JUnit creates a new instance per test method, so
   * each test starts with it empty.
   */
  private final List<Object> events = new ArrayList<>();

  /**
   * Builds a mutable list with one ProductEntry per type, in argument order; passing no arguments
   * yields the empty list the rejection test needs.
   */
  private static ArrayList<ProductEntry> products(String... types) {
    ArrayList<ProductEntry> list = new ArrayList<>();
    for (String type : types) list.add(new ProductEntry(type));
    return list;
  }

  @Test
  public void productListKeepsAnUnmodifiableCopyOfOneTypePlusPlayPass() {
    ProductListValidator validator = new ProductListValidator();
    // Two subs entries plus play_pass_subs count as one product type, so this list is accepted.
    ArrayList<ProductEntry> list = products("subs", "play_pass_subs", "subs");
    validator.setProducts(list);
    list.clear();
    assertEquals(3, validator.products.size());
    assertThrows(UnsupportedOperationException.class, () -> validator.products.add(new ProductEntry("subs")));
  }

  @Test
  public void productListRefusesEmptyAndMixedLists() {
    ProductListValidator validator = new ProductListValidator();
    assertEquals("Product list cannot be empty.",
        assertThrows(IllegalArgumentException.class, () -> validator.setProducts(products())).getMessage());
    assertEquals("All products should be of the same product type.",
        assertThrows(IllegalArgumentException.class, () -> validator.setProducts(products("inapp", "play_pass_subs", "subs"))).getMessage());
    // Neither rejected list may be stored, so validation has to finish before products is
    // assigned.
    assertNull(validator.products);
  }

  @Test
  public void fileHandleSourceReadsFromItsPositionToTheEnd() throws Exception {
    File file = File.createTempFile("handle", ".txt");
    Files.write(file.toPath(), "hello world".getBytes(StandardCharsets.UTF_8));
    // Offset 6 of the 11-byte "hello world" leaves "world". Try-with-resources closes the source
    // first, then the handle, which finds no open source and closes the file.
    try (FileHandle handle = new FileHandle(new RandomAccessFile(file, "r")); FileHandleSource source = handle.source(6)) {
      assertEquals(11, handle.size());
      Buffer sink = new Buffer();
      // A request for 3 yields "wor", one for 100 yields only the 2 bytes left, and the next read
      // is at end of file and returns -1.
      assertEquals(3, source.read(sink, 3));
      assertEquals(2, source.read(sink, 100));
      assertEquals(-1, source.read(sink, 100));
      assertEquals("world", sink.toString("UTF-8"));
    }
  }

  @Test
  public void closedFileHandleWaitsForOpenSourceAndRefusesNewUse() throws Exception {
    RandomAccessFile file = new RandomAccessFile(File.createTempFile("handle", ".txt"), "r");
    FileHandle handle = new FileHandle(file);
    // The open source raises openStreamCount to 1, so handle.close() below only marks the handle
    // closed and the channel stays open.
    FileHandleSource source = handle.source(0);
    handle.close();
    assertTrue(file.getChannel().isOpen());
    assertThrows(IllegalStateException.class, handle::size);
    assertThrows(IllegalStateException.class, () -> handle.source(0));
    // Closing the last source of a closed handle is what releases the file, as seen through its
    // channel.
    source.close();
    assertFalse(file.getChannel().isOpen());
  }

  @Test
  public void billingTimeoutsRecordTheFailureAndAnswerAsyncTimeout() {
    BillingConnector connector = new BillingConnector();
    BillingOutcome timeout = BillingOutcomes.ASYNC_TIMEOUT;
    PurchaseCallback callback = new PurchaseCallback() {
      @Override public void onResult(BillingOutcome outcome) { events.add(Arrays.asList("result", outcome)); }
      @Override public void onSecondaryResult(BillingOutcome outcome) { events.add(Arrays.asList("secondary", outcome)); }
      @Override public void onListResult(BillingOutcome outcome, List list) { events.add(Arrays.asList("list", outcome, list)); }
    };
    callback.sink = result -> events.add(Arrays.asList("sink", result));
    DetailsCallback details = (outcome, holder) -> events.add(Arrays.asList("details", outcome, holder.first, holder.second));
    // Each kind answers exactly one callback and records one failure, so events and failures line
    // up by position. For example, kind 3 gives list with code 11, like failPendingQuery, and kind
    // 9 gives secondary with code 14, like failPendingLookup.
    for (int type : new int[] {0, 2, 3, 4, 8, 9}) new TaskRunnable(connector, type, callback).run();
    // With a null AsyncRequest, the outcome goes to callback.sink and code 4 is recorded.
    new TaskRunnable(connector, callback, (AsyncRequest) null).run();
    new TaskRunnable(connector, 7, details).run();

    List<Object> empty = List.of();
    assertEquals(List.of(List.of("result", timeout), List.of("secondary", timeout), List.of("list", timeout, empty),
        List.of("result", timeout), List.of("list", timeout, empty), List.of("secondary", timeout),
        List.of("sink", timeout), List.of("details", timeout, empty, empty)), events);
    List<BillingConnector.Failure> failures = new ArrayList<>();
    // Failure is a record, so equality compares code, outcome and reason, letting a freshly built
    // list match connector.failures.
    for (int code : new int[] {3, 13, 11, 12, 9, 14, 4, 7}) failures.add(new BillingConnector.Failure(code, timeout, EXECUTE_ASYNC_TIMEOUT));
    assertEquals(failures, connector.failures);
  }

  @Test
  public void purchasesUpdateGoesToTheListenerOrIsLogged() {
    BillingConnector connector = new BillingConnector();
    BillingOutcome outcome = new BillingOutcome();
    // With purchasesListener still null, kind 1 is expected to log a warning under the
    // BillingClient tag instead of throwing.
    new TaskRunnable(connector, 1, outcome).run();
    ShadowLog.LogItem log = ShadowLog.getLogsForTag("BillingClient").get(0);
    assertEquals(Log.WARN, log.type);
    assertEquals("No valid listener is set in BroadcastManager", log.msg);

    connector.broadcasts.purchasesListener = (result, purchases) -> events.add(Arrays.asList(result, purchases));
    new TaskRunnable(connector, 1, outcome).run();
    assertEquals(List.of(Arrays.asList(outcome, null)), events);
  }

  @Test
  public void slowFutureIsCancelledButAFinishedOneIsLeftAlone() {
    CompletableFuture<Object> running = new CompletableFuture<>();
    // A future still running when kind 5 runs is expected to be cancelled, and the timeout
    // runnable is expected to run.
    new TaskRunnable(running, 5, (Runnable) () -> events.add("timeout")).run();
    assertTrue(running.isCancelled());
    assertEquals(List.of("timeout"), events);

    CompletableFuture<Object> done = CompletableFuture.completedFuture("result");
    new TaskRunnable(done, 5, (Runnable) () -> events.add("late")).run();
    assertFalse(done.isCancelled());
    assertEquals(List.of("timeout"), events);
  }

  /**
   * Builds state whose registered connection logs "failed <code>" and whose client logs service
   * requests and disconnects. signIn makes the client require sign-in, and refuse makes
   * getRemoteService throw.
   */
  private ConnectionCallbackState connection(boolean signIn, boolean refuse) {
    ConnectionCallbackState state = new ConnectionCallbackState();
    state.key = new ServiceKey();
    state.registry = new ApiRegistry();
    state.registry.connections.put(state.key, (status, cause) -> events.add("failed " + status.errorCode));
    state.accountAccess = new AccountAccess() {
      @Override public String toString() { return "access"; }
    };
    state.scopes = Set.of("email");
    state.client = new ServiceClient() {
      @Override public boolean requiresSignIn() { return signIn; }
      @Override public void getRemoteService(AccountAccess access, Set scopes) {
        if (refuse) throw new SecurityException("refused");
        events.add("service " + access + " " + scopes);
      }
      @Override public Set getDefaultScopes() { return Set.of("default"); }
      @Override public void disconnect(String reason) { events.add("disconnect " + reason); }
    };
    return state;
  }

  @Test
  public void serviceConnectionConnectsOnSuccessAndFailsOtherwise() {
    ConnectionCallbackState plain = connection(false, false);
    // Status 0 with no sign-in expects getRemoteService(null, default scopes), logged as "service
    // null [default]", and sets connected.
    new TaskRunnable(new ConnectionStatus(0), 10, plain).run();
    assertTrue(plain.connected);
    new TaskRunnable(new ConnectionStatus(0), 10, connection(true, false)).run();
    // Status 4 skips the service call and reports 4 to the connection registered under the key.
    new TaskRunnable(new ConnectionStatus(4), 10, connection(false, false)).run();
    // A SecurityException from getRemoteService expects a disconnect with the broker message,
    // followed by a failure reported with code 10.
    new TaskRunnable(new ConnectionStatus(0), 10, connection(false, true)).run();
    assertEquals(List.of("service null [default]", "service access [email]", "failed 4",
        "disconnect Failed to get service from broker.", "failed 10"), events);
  }

  @Test
  public void overflowPopupShowsOnlyWhileAttachedAndAlwaysClearsThePendingRunnable() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View menuView = new View(activity);
    activity.setContentView(menuView);
    for (boolean attached : new boolean[] {true, false}) {
      PopupHelper popup = new PopupHelper(new View(activity));
      popup.anchorView = menuView;
      OverflowMenuPresenter presenter = new OverflowMenuPresenter();
      presenter.menuView = attached ? menuView : new View(activity);
      presenter.pendingOpenRunnable = () -> {};
      new TaskRunnable(popup, 11, presenter).run();
      assertEquals(attached, popup.isShowing());
      // A shown popup is kept as overflowPopup and otherwise that field stays null;
      // pendingOpenRunnable is cleared in both cases.
      assertEquals(attached ? popup : null, presenter.overflowPopup);
      assertNull(presenter.pendingOpenRunnable);
    }
  }

  @Test
  public void typefaceIsAppliedOnlyWhileWantedOrListenedFor() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    for (boolean pending : new boolean[] {true, false}) {
      TextTypefaceHelper helper = new TextTypefaceHelper();
      helper.textView = new TextView(activity);
      helper.asyncFontPending = pending;
      // The helper is reached through a WeakReference; kind 12 is expected to store the typeface
      // and set it on the TextView only while asyncFontPending is true.
      new TaskRunnable(new java.lang.ref.WeakReference<>(helper), 12, Typeface.MONOSPACE).run();
      assertEquals(pending ? Typeface.MONOSPACE : null, helper.typeface);
      assertEquals(pending, helper.textView.getTypeface() == Typeface.MONOSPACE);
    }
    io.flutter.plugin.common.BinaryMessenger channel = new io.flutter.plugin.common.BinaryMessenger();
    // Before any TypefaceListener is installed, kind 18 must deliver nothing; once events::add is
    // installed, the same call delivers SERIF once.
    new TaskRunnable(channel, 18, Typeface.SERIF).run();
    channel.b = (TypefaceListener) events::add;
    new TaskRunnable(channel, 18, Typeface.SERIF).run();
    assertEquals(List.of(Typeface.SERIF), events);
  }

  @Test
  public void continuationsAndSelectReachTheirStandIns() {
    kotlinx.coroutines.h_2 first = new kotlinx.coroutines.h_2();
    kotlinx.coroutines.M_2 dispatcher = new kotlinx.coroutines.M_2();
    // Kinds 13 and 14 take their arguments in opposite orders, yet each run is expected to leave
    // the other argument in resumedIn.
    new TaskRunnable(dispatcher, 13, first).run();
    assertSame(dispatcher, first.resumedIn);

    kotlinx.coroutines.h_2 second = new kotlinx.coroutines.h_2();
    kotlinx.coroutines.android.d_2 main = new kotlinx.coroutines.android.d_2();
    new TaskRunnable(second, 14, main).run();
    assertSame(main, second.resumedIn);

    kotlinx.coroutines.selects.f_2 select = new kotlinx.coroutines.selects.f_2();
    kotlinx.coroutines.selects.a_2 clause = new kotlinx.coroutines.selects.a_2();
    new TaskRunnable(select, 16, clause).run();
    assertSame(clause, select.clause);
    assertSame(kotlin.Unit.INSTANCE, select.result);
  }

  /**
   * Dispatcher with a switchable isDispatchNeeded answer whose dispatch only queues blocks in
   * posted, so the test decides when a reposted worker runs.
   */
  static class BaseDispatcher extends kotlinx.coroutines.CoroutineDispatcher {
    boolean asks = true;
    final List<Runnable> posted = new ArrayList<>();

    @Override public boolean isDispatchNeeded(kotlin.coroutines.CoroutineContext context) { return asks; }

    @Override public void dispatch(kotlin.coroutines.CoroutineContext context, Runnable block) { posted.add(block); }
  }

  @Test
  public void limitedDispatcherDrainsEveryTaskYieldingAfterSixteenWhenAsked() {
    BaseDispatcher base = new BaseDispatcher();
    kotlinx.coroutines.internal.h_2 limited = new kotlinx.coroutines.internal.h_2(base);
    List<Integer> expected = new ArrayList<>(List.of(0));
    for (int n = 1; n < 40; n++) {
      int task = n;
      expected.add(task);
      limited.queue.add(() -> {
        // Task 5 throws and adds nothing; its failure is expected at the thread's
        // uncaught-exception handler without stopping later tasks.
        if (task == 5) throw new IllegalStateException("task 5");
        events.add(task);
      });
    }
    expected.remove(Integer.valueOf(5));
    Thread thread = Thread.currentThread();
    Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
    List<Throwable> uncaught = new ArrayList<>();
    thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    try {
      TaskRunnable worker = new TaskRunnable(limited, (Runnable) () -> events.add(0), 15, false);
      worker.run();
      // 16 tasks ran, task 5 threw
      assertEquals(expected.subList(0, 15), events);
      // After sixteen tasks (0 to 15), with dispatch still needed, the worker is expected to hand
      // itself to base.dispatch exactly once.
      assertEquals(List.of(worker), base.posted);
      // Once dispatch is no longer needed, the reposted worker must drain tasks 16 to 39 in one
      // run and post nothing further.
      base.asks = false;
      base.posted.get(0).run();
    } finally {
      thread.setUncaughtExceptionHandler(previous);
    }
    assertEquals(expected, events);
    assertEquals(1, base.posted.size());
    assertEquals("task 5", uncaught.get(0).getMessage());
  }

  @Test
  public void registrationEntryIsRemovedUnderTheLock() {
    Registration registration = new Registration();
    RegistryKey key = new RegistryKey();
    Map<Object, Object> entries = new HashMap<>() {
      @Override public Object remove(Object k) {
        // Thread.holdsLock records whether the remover holds registration.lock, so events shows
        // that the removal happened inside a block synchronized on it.
        events.add(Thread.holdsLock(registration.lock));
        return super.remove(k);
      }
    };
    entries.put(key, "entry");
    entries.put(new RegistryKey(), "other");
    // The entry's first half is the key expected to be removed; the second half carries the map in
    // its own second field.
    registration.entry = new Holder(key, new Holder(null, entries, 0, false), 0, false);
    new TaskRunnable(null, 17, registration).run();
    assertEquals(List.of(true), events);
    // Only that key is removed; the other RegistryKey keeps its value because keys without equals
    // compare by identity.
    assertEquals(List.of("other"), new ArrayList<>(entries.values()));
  }

  @Test
  public void anyOtherKindPassesTheArgumentToTheValueSink() {
    new TaskRunnable((ValueSink) events::add, 19, "value").run();
    assertEquals(List.of("value"), events);
  }

  @Test
  public void emptyOptionsEqualsEveryEmptyOptionsOnlyWithAStableHash() {
    EmptyOptions other = new EmptyOptions();
    // Separate EmptyOptions instances are expected to be equal with equal hash codes, but unequal
    // to null or a plain Object.
    assertEquals(EmptyOptions.INSTANCE, other);
    assertEquals(EmptyOptions.INSTANCE.hashCode(), other.hashCode());
    assertNotEquals(EmptyOptions.INSTANCE, null);
    assertNotEquals(EmptyOptions.INSTANCE, new Object());
  }
}
