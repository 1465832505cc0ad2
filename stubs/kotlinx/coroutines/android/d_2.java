package kotlinx.coroutines.android;

// Stand-in for kotlinx-coroutines-android's HandlerContext, the main dispatcher (TaskRunnable case 14).
public final class d_2 {
}
