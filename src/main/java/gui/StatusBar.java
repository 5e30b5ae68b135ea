package gui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * One line at the foot of the window for errors and information.
 */
public class StatusBar extends JLabel {

    /** Creates an empty status bar. */
    public StatusBar() {
        super(" ");
    }

    /** Shows an error. */
    public void setEMessage(String message) {
        setForeground(Color.RED);
        setText(message);
    }

    /** Shows information. */
    public void setIMessage(String message) {
        setForeground(Color.BLACK);
        setText(message);
    }
}
