/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Modbus RTU framing: slave id and PDU, then CRC-16 low byte first. A request's length follows
 * from its function code.
 */
public class RtuPacketType extends PacketType {

    byte[] read(DataInputStream in) throws IOException {
        byte[] msg = new byte[262];
        in.readFully(msg, 0, 2);
        int fc = msg[1] & 0xff;
        int n = fc <= 6 ? 6 : fc == 15 || fc == 16 ? 7 : Math.min(msg.length, in.available());
        in.readFully(msg, 2, Math.max(n - 2, 0));
        if (n == 7) {
            in.readFully(msg, 7, msg[6] & 0xff);
            n += msg[6] & 0xff;
        }
        int crc = in.readUnsignedByte() | in.readUnsignedByte() << 8;
        return crc == crc(msg, n) ? Arrays.copyOf(msg, n) : null;
    }

    byte[] frame(byte[] msg) {
        byte[] frame = Arrays.copyOf(msg, msg.length + 2);
        int crc = crc(msg, msg.length);
        frame[msg.length] = (byte) crc;
        frame[msg.length + 1] = (byte) (crc >> 8);
        return frame;
    }

    /** Returns the CRC-16 (polynomial 0xA001, start 0xFFFF) of the first n bytes. */
    private static int crc(byte[] b, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= b[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
