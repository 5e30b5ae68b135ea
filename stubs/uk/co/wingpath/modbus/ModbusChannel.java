/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import uk.co.wingpath.io.Connection;

/**
 * Receives Modbus requests and sends responses on a connection, framed by a packet type.
 */
public class ModbusChannel {

    /** Takes the trace of each frame received and sent. */
    public interface Tracer {

        /** Takes one line of trace. */
        void trace(String line);
    }

    private final FrameInput input;
    private final DataInputStream in;
    private final OutputStream out;
    private final PacketType packetType;
    private Tracer tracer;

    /**
     * Creates a channel.
     *
     * @param connection the connection to the peer
     * @param packetType the framing
     * @param slave true where this end answers requests
     * @param options not used
     */
    public ModbusChannel(Connection connection, PacketType packetType, boolean slave,
            Object options) {
        input = new FrameInput(connection.getInputStream());
        in = new DataInputStream(input);
        out = connection.getOutputStream();
        this.packetType = packetType;
    }

    /** Sets the tracer that is given each frame. */
    public void setTracer(Tracer tracer) {
        this.tracer = tracer;
    }

    /**
     * Waits for the next request; frames that fail their check are dropped.
     *
     * @throws InterruptedIOException when no frame begins within the connection's read timeout
     * @throws InterruptedException when the thread is interrupted
     */
    public ModbusRequest receiveRequest() throws IOException, InterruptedException {
        while (true) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            input.frame.reset();
            byte[] msg = packetType.read(in);
            trace("Rx", input.frame.toByteArray());
            if (msg != null) {
                return new ModbusRequest(msg);
            }
        }
    }

    /** Sends a response. */
    public void send(ModbusResponse response) throws IOException {
        byte[] frame = packetType.frame(response.msg);
        trace("Tx", frame);
        out.write(frame);
        out.flush();
    }

    /** Gives the tracer a frame in hex. */
    private void trace(String direction, byte[] frame) {
        if (tracer != null) {
            StringBuilder line = new StringBuilder(direction + ":");
            for (byte b : frame) {
                line.append(String.format(" %02X", b));
            }
            tracer.trace(line.toString());
        }
    }

    /**
     * Input that keeps the bytes of the current frame and, once a frame has begun, waits out
     * read timeouts until it is complete.
     */
    private static class FrameInput extends InputStream {

        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        private final InputStream raw;

        FrameInput(InputStream raw) {
            this.raw = raw;
        }

        public int read() throws IOException {
            while (true) {
                try {
                    int b = raw.read();
                    if (b >= 0) {
                        frame.write(b);
                    }
                    return b;
                } catch (InterruptedIOException e) {
                    if (frame.size() == 0) {
                        throw e;
                    }
                }
            }
        }

        public int available() throws IOException {
            return raw.available();
        }
    }
}
