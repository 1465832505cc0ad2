package kotlinx.coroutines.selects;

// Stand-in for a select clause.
public final class a_2 {
}
