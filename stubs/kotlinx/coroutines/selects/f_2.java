package kotlinx.coroutines.selects;

// Stand-in for a select instance: f(clause, result) selects the clause with its result.
public class f_2 {
    public a_2 clause;
    public Object result;

    public void f(a_2 clause, Object result) {
        this.clause = clause;
        this.result = result;
    }
}
