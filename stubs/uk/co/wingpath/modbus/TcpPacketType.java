/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Modbus TCP framing: transaction id, protocol 0, length, then unit id and PDU.
 */
public class TcpPacketType extends PacketType {

    /** The transaction id of the last request, echoed in the response. */
    private int transactionId;

    byte[] read(DataInputStream in) throws IOException {
        transactionId = in.readUnsignedShort();
        int protocol = in.readUnsignedShort();
        byte[] msg = new byte[in.readUnsignedShort()];
        in.readFully(msg);
        return protocol == 0 && msg.length >= 2 ? msg : null;
    }

    byte[] frame(byte[] msg) {
        return ByteBuffer.allocate(msg.length + 6).putShort((short) transactionId)
                .putShort((short) 0).putShort((short) msg.length).put(msg).array();
    }
}
