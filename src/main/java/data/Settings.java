package data;

/**
 * The common settings, from the settings file or their defaults.
 */
public class Settings {

    private String sockHost = "";
    private int sockPort = 502;
    private String packetType = "TCP";
    private boolean enableTrace;
    private String logName;
    private String logPath;
    private String setsFilename = "None";

    /** Returns the host to listen on; empty for all local addresses. */
    public String getSockHost() {
        return sockHost;
    }

    /** Sets the host to listen on. */
    public void setSockHost(String sockHost) {
        this.sockHost = sockHost;
    }

    /** Returns the socket port. */
    public int getSockPort() {
        return sockPort;
    }

    /** Sets the socket port. */
    public void setSockPort(int sockPort) {
        this.sockPort = sockPort;
    }

    /** Returns the packet type: TCP, RTU or ASCII. */
    public String getPacketType() {
        return packetType;
    }

    /** Sets the packet type. */
    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    /** Returns whether frames are traced. */
    public boolean getEnableTrace() {
        return enableTrace;
    }

    /** Sets whether frames are traced. */
    public void setEnableTrace(boolean enableTrace) {
        this.enableTrace = enableTrace;
    }

    /** Sets the log file name. */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /** Sets the log file directory. */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /** Returns the loaded settings file, or "None". */
    public String getSetsFilename() {
        return setsFilename;
    }

    /** Sets the loaded settings file. */
    public void setSetsFilename(String setsFilename) {
        this.setsFilename = setsFilename;
    }
}
