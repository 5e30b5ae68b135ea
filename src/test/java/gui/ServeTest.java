/*
 * Drives the server through the window's start/stop control, with the test's socket acting as the
 * master. Each test writes a settings file holding the slaves from ProgramTest.SLAVES and a free
 * port, starts the program on it, clicks the control, and retries connecting until the server
 * listens. Frames go out and answers come back as hex strings of a fixed length. After each test
 * the control is clicked off if it is still selected, and the test waits until serving can be
 * started again.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Test;

/**
 * Serving masters from the window's control, with a socket in the test as the master.
 */
public class ServeTest extends ProgramTest {

    private static final HexFormat HEX = HexFormat.of();
    private CommonResources cRes;
    private int port;
    private Socket master;
    private DataInputStream in;

    /** Starts the program on a settings file with the test's slaves and serves masters. */
    private File serve(String packetType, boolean trace) throws Exception {
        // Opening and closing a socket on port 0 yields a port that is free at this moment for the
        // server to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File file = write("<braritra sockport='" + port + "' packettype='" + packetType
                + "' enabletrace='" + trace + "'>" + SLAVES + "</braritra>");
        cRes = start(file.getPath());
        click(cRes);
        until(this::connect);
        return file;
    }

    /** Connects the master; false while nothing listens. */
    private boolean connect() {
        try {
            master = new Socket("localhost", port);
            // With a read timeout, a missing or short answer makes readFully fail instead of
            // hanging the test.
            master.setSoTimeout(3000);
            in = new DataInputStream(master.getInputStream());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends a frame given in hex and returns the answer of the given length in hex. */
    private String ask(String frame, int length) throws IOException {
        master.getOutputStream().write(HEX.parseHex(frame));
        byte[] answer = new byte[length];
        in.readFully(answer);
        return HEX.formatHex(answer);
    }

    /** Returns a text in hex. */
    private static String ascii(String text) {
        return HEX.formatHex(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** Stops serving and waits until the control can start again. */
    @After
    public void stop() throws Exception {
        // Clicking a deselected control would start serving again, so only a selected one is
        // clicked.
        if (cRes.getMenuBar().serve.isSelected()) {
            click(cRes);
        }
        until(() -> cRes.getMenuBar().serve.isEnabled() && !cRes.getMenuBar().serve.isSelected());
    }

    @Test
    public void tcpMasterReadsAndWritesBothSlaves() throws Exception {
        serve("TCP", false);
        // The first connection stays open and unused while a second master connects, so the server
        // must answer one connection while another is open.
        Socket idle = master;
        connect();
        // The idle master must not hold up this one's answers, which take a few milliseconds.
        master.setSoTimeout(400);
        // Slave 1, function 3, two registers from address 0: the answer has byte count 4, then
        // 0064 and 00c8, the 100 and 200 of SLAVES.
        assertEquals("000700000007010304006400c8", ask("000700000006010300000002", 13));
        assertEquals("0008000000050204020007", ask("0008000000060204000a0001", 11));
        assertEquals("0009000000060206000a1234", ask("0009000000060206000a1234", 12));
        assertEquals("000a00000006011000000002",
                ask("000a0000000b0110000000020400050006", 12));
        // Reads back the 5 and 6 that function 16 wrote just before.
        assertEquals("000b0000000701030400050006", ask("000b00000006010300000002", 13));
        // Function 3 on slave 2, register 10, returns the 0x1234 written by function 6, so both
        // read codes see the same registers.
        assertEquals("000c000000050203021234", ask("000c000000060203000a0001", 11));
        idle.close();
    }

    @Test
    public void rtuAndAsciiDropBadFramesAndAnswerGoodOnes() throws Exception {
        serve("RTU", false);
        // The two requests differ only in their check bytes and only one answer is expected, so
        // the other frame is dropped.
        assertEquals("010304006400c8ba7a", ask("010300000002c40c010300000002c40b", 9));
        assertEquals("0110000100015009", ask("0110000100010200096787", 8));
        stop();
        master.close();
        // Starting again reloads the settings file, so the ASCII run reads 100 and 200 again, not
        // the 9 written over RTU.
        serve("ASCII", false);
        assertEquals(ascii(":010304006400C8CC\r\n"),
                ask(ascii(":010300000002FB\r\n:010300000002FA\r\n"), 19));
        assertEquals(ascii(":011000010001ED\r\n"), ask(ascii(":011000010001020009E2\r\n"), 17));
        assertEquals(ascii(":0103020009F1\r\n"), ask(ascii(":010300010001FA\r\n"), 15));
    }

    @Test
    public void answersExceptionCodes() throws Exception {
        serve("TCP", false);
        // An exception answer carries the function code plus 0x80, then the code: here 2, for the
        // undefined register 5.
        assertEquals("000100000003018302", ask("000100000006010300050001", 9));
        // Slave 9 is undefined, which gives code 0x0b.
        assertEquals("00010000000309830b", ask("000100000006090300000001", 9));
        assertEquals("000100000003018501", ask("00010000000601050000ff00", 9));
        // A count of 0 is rejected with code 3, and so is the count of 126 for function 4 below,
        // one over the limit of 125.
        assertEquals("000100000003018303", ask("000100000006010300000000", 9));
        assertEquals("000100000003018403", ask("00010000000601040000007e", 9));
        // A byte count of 4, where one register needs 2, gives code 3.
        assertEquals("000100000003019003", ask("000100000009011000000001040005", 9));
        // Register 2 of slave 1 is undefined. Every address is checked before anything is written,
        // so the next read shows register 1 still at 200.
        assertEquals("000100000003019002", ask("00010000000b0110000100020400050006", 9));
        assertEquals("00010000000501030200c8", ask("000100000006010300010001", 11));
    }

    @Test
    public void stopsRestartsAndReportsPortInUse() throws Exception {
        serve("TCP", false);
        click(cRes);
        until(() -> status(cRes).equals("Serving masters stopped"));
        // A read of -1 shows that the server closed the master's connection when it stopped.
        assertEquals(-1, in.read());
        // Binding the port and releasing it proves the stopped server let go of the port.
        new ServerSocket(port).close();
        click(cRes);
        until(this::connect);
        assertEquals("0001000000050204020007", ask("0001000000060204000a0001", 11));
        stop();
        // With the port held by the test, the start fails and the control must end up deselected.
        try (ServerSocket taken = new ServerSocket(port)) {
            click(cRes);
            until(() -> status(cRes).startsWith("Socket Connection Error"));
        }
        assertFalse(cRes.getMenuBar().serve.isSelected());
    }

    @Test
    public void tracesFramesToLogOnlyWhenEnabled() throws Exception {
        // The log file is expected in the same folder as the settings file.
        File log = new File(serve("TCP", true).getParentFile(), "braritra.0.log");
        ask("000100000006010300000001", 11);
        // Each frame is traced as one line, Rx for received and Tx for sent, with the bytes in
        // spaced hex.
        assertEquals("Rx: 00 01 00 00 00 06 01 03 00 00 00 01\n"
                + "Tx: 00 01 00 00 00 05 01 03 02 00 64\n", Files.readString(log.toPath()));
        stop();
        log = new File(serve("TCP", false).getParentFile(), "braritra.0.log");
        ask("000100000006010300000001", 11);
        // Each call to write puts its settings file in a new folder, so a missing log means
        // nothing was traced while tracing was off.
        assertFalse(log.exists());
    }
}
