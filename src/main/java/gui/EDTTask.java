package gui;

import data.RuntimeData;

/**
 * Run on the event thread when serving or polling ends: shows the outcome on the status bar and
 * sets the start/stop control back.
 */
public class EDTTask implements Runnable {

    private final String err;
    private final String action;
    private final boolean runSlaves;
    private final CommonResources cRes;

    /**
     * Creates the task.
     *
     * @param err the error, or empty if none
     * @param action the control's resource key, whose "_i" key tells that it stopped
     * @param runSlaves whether the control stays selected
     * @param runtimeData the runtime data (not used)
     * @param cRes the common resources
     */
    public EDTTask(String err, String action, Boolean runSlaves, RuntimeData runtimeData,
            CommonResources cRes) {
        this.err = err;
        this.action = action;
        this.runSlaves = runSlaves;
        this.cRes = cRes;
    }

    /** Shows the outcome and sets the control back. */
    public void run() {
        if (!err.equals("")) {
            cRes.getStatusBar().setEMessage(err);
        } else {
            cRes.getStatusBar().setIMessage(cRes.getGuiRes().getString(action + "_i"));
        }
        cRes.getMenuBar().serve.setSelected(runSlaves);
        cRes.getMenuBar().serve.setEnabled(true);
    }
}
