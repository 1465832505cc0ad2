package kotlinx.coroutines;

// Stand-in for the dispatcher a continuation is resumed in (TaskRunnable case 13).
public final class M_2 {
}
