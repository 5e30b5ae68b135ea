/*
 * Checks the poller that a "Master" window starts against a peer socket opened by the test. The
 * peer echoes each poll back, and the status bar must report each way polling ends: a stop asked
 * for with the control, the peer closing its connection, and nothing listening at all.
 */
package gui;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Polling a peer from a "Master" window, with an echoing peer in the test.
 */
public class PollTest {

    @Test
    public void pollsPeerAndReportsWhyPollingStopped() throws Exception {
        CommonResources cRes = new CommonResources("BrariTra", "28", "resources.GuiResources",
                "resources.ExceptionResources", "2014");
        try (ServerSocket peer = new ServerSocket(0)) {
            // The window polls this port, so the settings must point at the test's peer before the
            // window is made.
            cRes.getCommonSettingsData().setSockPort(peer.getLocalPort());
            SwingUtilities.invokeAndWait(() -> cRes.setMainDialog(new FrontEnd("Master", cRes)));
            ProgramTest.click(cRes);
            byte[] poll = new byte[4];
            try (Socket socket = peer.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The same four bytes must arrive three times, and each is echoed back before the
                // next is awaited.
                for (int i = 0; i < 3; i++) {
                    in.readFully(poll);
                    assertEquals("03040506", HexFormat.of().formatHex(poll));
                    socket.getOutputStream().write(poll);
                }
                ProgramTest.click(cRes);
                ProgramTest.until(() -> ProgramTest.status(cRes).equals("Disconnecting as requested"));
            }
            ProgramTest.click(cRes);
            try (Socket socket = peer.accept()) {
                new DataInputStream(socket.getInputStream()).readFully(poll);
            }
            ProgramTest.until(() -> ProgramTest.status(cRes).equals("Other end closed"));
        }
        // The peer's server socket is closed by now, so this start finds nothing listening.
        ProgramTest.click(cRes);
        ProgramTest.until(() -> ProgramTest.status(cRes).startsWith("Connection refused"));
    }
}
