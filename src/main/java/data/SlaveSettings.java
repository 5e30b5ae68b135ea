package data;

import java.util.Map;
import java.util.TreeMap;

/**
 * The slaves that the settings file defines, each a map of register address to value.
 */
public class SlaveSettings {

    private final Map<Integer, Map<Integer, Integer>> slaves =
            new TreeMap<Integer, Map<Integer, Integer>>();
    private final ModbusMultiSlave multiSlave = new ModbusMultiSlave(slaves);

    /** Replaces the slaves. */
    public void setSlaves(Map<Integer, Map<Integer, Integer>> newSlaves) {
        slaves.clear();
        slaves.putAll(newSlaves);
    }

    /** Returns the slaves' answerer of Modbus requests. */
    public ModbusMultiSlave getModbusMultiSlave() {
        return multiSlave;
    }
}
