/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The framing of Modbus messages (slave id and PDU) on a byte stream.
 */
public abstract class PacketType {

    /** Reads one frame; returns its slave id and PDU, or null when its check fails. */
    abstract byte[] read(DataInputStream in) throws IOException;

    /** Returns the frame that carries a slave id and PDU. */
    abstract byte[] frame(byte[] msg);
}
