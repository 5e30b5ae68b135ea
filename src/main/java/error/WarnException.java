package error;

/**
 * A problem that is shown to the user as a warning.
 */
public class WarnException extends Exception {

    /** Creates a warning with its message. */
    public WarnException(String message) {
        super(message);
    }
}
