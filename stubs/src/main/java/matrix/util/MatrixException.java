// Stand-in for the host platform's MatrixException: the checked error the host raises when it refuses a call.
package matrix.util;

public class MatrixException extends Exception {
    public MatrixException() {
        super();
    }

    public MatrixException(String message) {
        super(message);
    }

    public MatrixException(Throwable cause) {
        super(cause);
    }

    public MatrixException(String message, Throwable cause) {
        super(message, cause);
    }

    private final StringBuilder added = new StringBuilder();

    public void addMessage(String message) {
        added.append(message);
    }

    @Override
    public String getMessage() {
        return super.getMessage() == null ? added.toString() : super.getMessage() + added;
    }
}
