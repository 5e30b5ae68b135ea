package gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import newsocket.SocketClient;
import newsocket.SocketServer;

/**
 * The main window: menu bar, status bar, and the control that starts and stops serving masters.
 */
public class FrontEnd extends JFrame {

    private static boolean registered;
    private static volatile boolean interrupted;

    /** The common resources. */
    final CommonResources cRes;
    private final String end;
    private final StatusBar statusBar = new StatusBar();
    private final MenuBar menuBar;
    private Thread worker;

    /**
     * Creates the window.
     *
     * @param end "Slave" to serve masters, anything else to poll
     * @param cRes the common resources
     */
    public FrontEnd(String end, CommonResources cRes) {
        super(cRes.getProgName() + " " + cRes.getVersionNo()
                + (registered ? "" : cRes.getGuiRes().getString("unregistered")));
        this.end = end;
        this.cRes = cRes;
        menuBar = new MenuBar(cRes);
        menuBar.serve.addActionListener(e -> serve());
        setJMenuBar(menuBar);
        add(statusBar, BorderLayout.SOUTH);
        setSize(640, 240);
    }

    /** Starts the server (or poller) when the control is selected, else asks it to stop. */
    private void serve() {
        interrupted = !menuBar.serve.isSelected();
        if (!interrupted) {
            worker = end.equals("Slave") ? new SocketServer(end, this, cRes)
                    : new SocketClient(end, this, cRes);
            worker.start();
        } else {
            menuBar.serve.setEnabled(false);
            worker.interrupt();
        }
    }

    /** Sets whether this copy is registered. */
    public static void setRegistration(boolean isRegistered) {
        registered = isRegistered;
    }

    /** Returns whether serving has been asked to stop. */
    public static boolean getInterruptedFlag() {
        return interrupted;
    }

    /** Returns the status bar. */
    public StatusBar getStatusBar() {
        return statusBar;
    }
}
