package data;

/**
 * State of the running program.
 */
public class RuntimeData {

    private volatile boolean logging;

    /** Sets whether frames are traced to the log file. */
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Returns whether frames are traced to the log file. */
    public boolean isLogging() {
        return logging;
    }
}
