package util;

import gui.CommonResources;

import javax.swing.SwingUtilities;

/**
 * Prints an uncaught exception and shows it on the status bar.
 */
public class MyThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final CommonResources cRes;

    /** Creates a handler that reports on the main window's status bar. */
    public MyThreadUncaughtExceptionHandler(CommonResources cRes) {
        this.cRes = cRes;
    }

    /** Prints the stack trace and shows the throwable on the event thread. */
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        SwingUtilities.invokeLater(() -> cRes.getStatusBar().setEMessage(e.toString()));
    }
}
