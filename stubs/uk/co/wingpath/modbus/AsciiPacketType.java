/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Modbus ASCII framing: ':', slave id, PDU and LRC in hex, then CR LF.
 */
public class AsciiPacketType extends PacketType {

    byte[] read(DataInputStream in) throws IOException {
        while (in.readUnsignedByte() != ':') {
            // skip to the start of a frame
        }
        StringBuilder hex = new StringBuilder();
        for (int c = in.readUnsignedByte(); c != '\r'; c = in.readUnsignedByte()) {
            hex.append((char) c);
        }
        in.readUnsignedByte();
        byte[] b;
        try {
            b = HexFormat.of().parseHex(hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int sum = 0;
        for (byte x : b) {
            sum += x;
        }
        return b.length > 2 && (sum & 0xff) == 0 ? Arrays.copyOf(b, b.length - 1) : null;
    }

    byte[] frame(byte[] msg) {
        int lrc = 0;
        for (byte x : msg) {
            lrc -= x;
        }
        return (":" + HexFormat.of().withUpperCase().formatHex(msg)
                + String.format("%02X", lrc & 0xff) + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }
}
