// Stand-in for the host platform's TransactionListener: told by a Context when its transaction commits or aborts.
package matrix.db;

public interface TransactionListener {
    void onCommit(Context context);

    void onAbort(Context context);
}
