/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

/**
 * A response to a master: slave id, function code and data.
 */
public class ModbusResponse {

    /** Slave id followed by the PDU. */
    final byte[] msg;

    /** Creates a response. */
    public ModbusResponse(int slaveId, int functionCode, byte[] data) {
        msg = new byte[data.length + 2];
        msg[0] = (byte) slaveId;
        msg[1] = (byte) functionCode;
        System.arraycopy(data, 0, msg, 2, data.length);
    }
}
