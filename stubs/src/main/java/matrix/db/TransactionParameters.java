// Stand-in for the host platform's TransactionParameters: the options of a host transaction, none of which the stand-in uses.
package matrix.db;

public class TransactionParameters {
}
