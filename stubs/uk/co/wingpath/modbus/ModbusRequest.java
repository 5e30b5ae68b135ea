/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

import java.util.Arrays;

/**
 * A request from a master: slave id, function code and data.
 */
public class ModbusRequest {

    /** Slave id followed by the PDU. */
    private final byte[] msg;

    /** Creates a request from the slave id and PDU of a frame. */
    public ModbusRequest(byte[] msg) {
        this.msg = msg;
    }

    /** Returns the slave id. */
    public int getSlaveId() {
        return msg[0] & 0xff;
    }

    /** Returns the function code. */
    public int getFunctionCode() {
        return msg[1] & 0xff;
    }

    /** Returns the data that follows the function code. */
    public byte[] getData() {
        return Arrays.copyOfRange(msg, 2, msg.length);
    }

    /** Returns the exception response to this request. */
    public ModbusResponse errorResponse(ModbusException e) {
        return new ModbusResponse(getSlaveId(), getFunctionCode() | 0x80,
                new byte[] {(byte) e.code});
    }
}
