/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.modbus;

/**
 * A Modbus exception, answered to the master with its exception code.
 */
public class ModbusException extends Exception {

    /** The Modbus exception code. */
    final int code;

    /** Creates an exception with a Modbus exception code. */
    public ModbusException(int code) {
        super("Modbus exception " + code);
        this.code = code;
    }
}
