/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte stream connection to a peer.
 */
public interface Connection {

    /** Returns the stream read from the peer. */
    InputStream getInputStream();

    /** Returns the stream written to the peer. */
    OutputStream getOutputStream();
}
