/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connection over a socket. Reads time out after a short wait with an InterruptedIOException,
 * so that the reading thread can check whether it should stop.
 */
public class SocketConnection implements Connection {

    private final InputStream in;
    private final OutputStream out;

    /** Wraps a connected socket. */
    public SocketConnection(Socket socket) throws IOException {
        socket.setSoTimeout(500);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
