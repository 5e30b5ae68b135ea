package data;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import uk.co.wingpath.modbus.ModbusException;
import uk.co.wingpath.modbus.ModbusRequest;
import uk.co.wingpath.modbus.ModbusResponse;

/**
 * Answers Modbus requests from the register tables of several slaves.
 */
public class ModbusMultiSlave {

    private final Map<Integer, Map<Integer, Integer>> slaves;

    /** Creates an answerer over the slaves, each a map of register address to value. */
    ModbusMultiSlave(Map<Integer, Map<Integer, Integer>> slaves) {
        this.slaves = slaves;
    }

    /**
     * Reads (function codes 3 and 4) or writes (6 and 16) the registers of the request's slave.
     *
     * @throws ModbusException 11 for an undefined slave, 1 for another function code, 3 for a
     *           bad quantity or byte count, 2 for an undefined register
     */
    public ModbusResponse handleRequest(ModbusRequest request) throws ModbusException {
        Map<Integer, Integer> registers = slaves.get(request.getSlaveId());
        int fc = request.getFunctionCode();
        byte[] data = request.getData();
        if (registers == null) {
            throw new ModbusException(11);
        }
        if (fc != 3 && fc != 4 && fc != 6 && fc != 16) {
            throw new ModbusException(1);
        }
        if (data.length < 4) {
            throw new ModbusException(3);
        }
        ByteBuffer in = ByteBuffer.wrap(data);
        int address = in.getShort() & 0xffff;
        int count = fc == 6 ? 1 : in.getShort() & 0xffff;
        boolean bad = fc == 16
                ? count > 123 || data.length != 5 + 2 * count || (data[4] & 0xff) != 2 * count
                : count > 125 || data.length != 4;
        if (count < 1 || bad) {
            throw new ModbusException(3);
        }
        for (int a = address; a < address + count; a++) {
            if (!registers.containsKey(a)) {
                throw new ModbusException(2);
            }
        }
        if (fc == 3 || fc == 4) {
            ByteBuffer out = ByteBuffer.allocate(1 + 2 * count).put((byte) (2 * count));
            for (int a = address; a < address + count; a++) {
                out.putShort((short) (int) registers.get(a));
            }
            return new ModbusResponse(request.getSlaveId(), fc, out.array());
        }
        in.position(fc == 6 ? 2 : 5);
        for (int a = address; a < address + count; a++) {
            registers.put(a, in.getShort() & 0xffff);
        }
        return new ModbusResponse(request.getSlaveId(), fc, Arrays.copyOf(data, 4));
    }
}
