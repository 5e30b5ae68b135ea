package gui;

import data.RuntimeData;
import data.Settings;
import data.SlaveSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.xml.parsers.SAXParser;

import org.xml.sax.XMLReader;

import uk.co.wingpath.modbus.ModbusChannel;

/**
 * Resources and data shared by the classes of the program.
 */
public class CommonResources {

    private final String progName;
    private final ResourceBundle guiRes;
    private final ResourceBundle exRes;
    private final Settings settings = new Settings();
    private final SlaveSettings slaveSettings = new SlaveSettings();
    private final RuntimeData runtimeData = new RuntimeData();
    private String versionNo;
    private String docPath;
    private String imagePath;
    private String simsPath;
    private String simsFileSample;
    private String configDir;
    private String logName;
    private String dtdPath;
    private String dtdFile;
    private SAXParser saxParser;
    private XMLReader xmlReader;
    private FrontEnd mainDialog;

    /** Appends each line to the log file in the config dir while logging is on. */
    private final ModbusChannel.Tracer tracer = line -> {
        if (runtimeData.isLogging()) {
            try (FileWriter log = new FileWriter(new File(configDir, logName), true)) {
                log.write(line + System.lineSeparator());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the message bundles.
     *
     * @param progname the program name
     * @param progcode the program code
     * @param guiResBundleName the bundle of messages to the user
     * @param exResBundleName the bundle of exception and warning messages
     * @param copyrightYr the copyright year
     */
    public CommonResources(String progname, String progcode, String guiResBundleName,
            String exResBundleName, String copyrightYr) {
        progName = progname;
        guiRes = ResourceBundle.getBundle(guiResBundleName);
        exRes = ResourceBundle.getBundle(exResBundleName);
    }

    /** Returns the messages to the user. */
    public ResourceBundle getGuiRes() {
        return guiRes;
    }

    /** Returns the exception and warning messages. */
    public ResourceBundle getExRes() {
        return exRes;
    }

    /** Returns the program name. */
    public String getProgName() {
        return progName;
    }

    /** Returns the version number. */
    public String getVersionNo() {
        return versionNo;
    }

    /** Sets the version number. */
    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /** Sets the documentation path. */
    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    /** Sets the image path. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Sets the path of the sample settings files. */
    public void setSimsPath(String simsPath) {
        this.simsPath = simsPath;
    }

    /** Sets the name of the sample settings file. */
    public void setSimsFileSample(String simsFileSample) {
        this.simsFileSample = simsFileSample;
    }

    /** Returns the config dir. */
    public String getConfigDir() {
        return configDir;
    }

    /** Sets the config dir, where the log file is written. */
    public void setConfigDir(String configDir) {
        this.configDir = configDir;
    }

    /** Sets the log file name. */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /** Sets the DTD's resource path. */
    public void setDTDPath(String dtdPath) {
        this.dtdPath = dtdPath;
    }

    /** Sets the DTD's file name. */
    public void setDTDFile(String dtdFile) {
        this.dtdFile = dtdFile;
    }

    /** Sets the SAX parser. */
    public void setSAXParser(SAXParser saxParser) {
        this.saxParser = saxParser;
    }

    /** Returns the XML reader that settings files are parsed with. */
    public XMLReader getXMLReader() {
        return xmlReader;
    }

    /** Sets the XML reader that settings files are parsed with. */
    public void setXMLReader(XMLReader xmlReader) {
        this.xmlReader = xmlReader;
    }

    /** Sets the main window. */
    public void setMainDialog(FrontEnd mainDialog) {
        this.mainDialog = mainDialog;
    }

    /** Returns the main window's status bar. */
    public StatusBar getStatusBar() {
        return mainDialog.getStatusBar();
    }

    /** Returns the main window's menu bar. */
    public MenuBar getMenuBar() {
        return (MenuBar) mainDialog.getJMenuBar();
    }

    /** Returns the common settings. */
    public Settings getCommonSettingsData() {
        return settings;
    }

    /** Returns the slaves' settings. */
    public SlaveSettings getSlaveSettingsData() {
        return slaveSettings;
    }

    /** Returns the runtime data. */
    public RuntimeData getRuntimeData() {
        return runtimeData;
    }

    /** Returns the tracer of Modbus frames. */
    public ModbusChannel.Tracer getTracer() {
        return tracer;
    }
}
