package seldatra;

import data.Settings;

import error.WarnException;

import gui.CommonResources;
import gui.FrontEnd;
import gui.StatusBar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import uk.co.wingpath.registration.Registration;

import util.Arg;
import util.MyThreadUncaughtExceptionHandler;

/**
 *  The main class for program BrariTra. This class orchestrates everything
 *
 */
public class SeldaTra {

    /**
     * The Main Program window
     */
    public static FrontEnd frontEnd;
    /**
     * For use in private methods of this class
     */
    private static ResourceBundle productRes;
    /**
     * For passing to other classes
     */
    private static CommonResources cRes;
    /**
     *  For access to messages to the user
     */
    private static ResourceBundle guiRes;
    /**
     *  For access to exception & warning messages for the user
     */
    private static ResourceBundle exRes;
    /**
     *  Class containing all the settings
     */
    private static Settings csets;

    /**
     * Constructor initialises the message bundles and
     *                    configures the SAX parser
     */
    SeldaTra() {
        // cRes is only set by startSeldaTra, so this constructor must run after it. Here it runs
        // from the registration callback.
        guiRes = SeldaTra.cRes.getGuiRes();
        exRes = SeldaTra.cRes.getExRes();
        configureSAX();
    }

    /**
     * Configures the SAX parser by creating a custom entity resolver.
     *
     */
    private void configureSAX() {
        // Validation checks documents against their DTD, which the resolver below supplies from
        // the class path.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        
        EntityResolver resolver = createEntityResolver();

        try {
            // Do not expand external general entities from loaded files
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // The parser and reader are stored in cRes so other classes parse with this
            // configuration. The DTD path and file are only recorded if creation succeeds.
            SAXParser parser = factory.newSAXParser();
            cRes.setSAXParser(parser);
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setEntityResolver(resolver);
            cRes.setXMLReader(xmlReader);
            cRes.setDTDPath( productRes.getString("dtdpath") );
            cRes.setDTDFile( productRes.getString("dtdfile") );

        } catch (org.xml.sax.SAXException e) {
            // The status bar is reachable because SeldaTra is constructed only after the FrontEnd
            // has been created and registered as the main dialog.
            SeldaTra.cRes.getStatusBar().
                    setEMessage(exRes.getString("sax") + e.getMessage() + "]");
            System.exit(0);
        } catch (ParserConfigurationException e) {
            SeldaTra.cRes.getStatusBar().
                    setEMessage(exRes.getString("saxconf") + e.getMessage() + "]");
            System.exit(0);
        }
    }


    private EntityResolver createEntityResolver() {
        
        return new EntityResolver() {

	    public String toString() { return "resolveEntity"; }

            public InputSource resolveEntity(String publicId, 
					     String systemId) throws IOException 
	    {
		 
                // return a special input source
                // Any system id ending in the dtdfile name, such as "file:braritra.dtd", is
                // read from the dtdpath resource "resource/braritra.dtd". Other ids return
                // null, so the parser resolves them itself.
                if (systemId.endsWith(productRes.getString("dtdfile"))) {
		    InputStream stream = ClassLoader.getSystemClassLoader().
                            getResourceAsStream(productRes.getString("dtdpath"));

                    // A missing resource raises an unchecked IllegalStateException, not an
                    // IOException.
                    if (stream == null) {
                        throw new IllegalStateException
                                ("No resource found [" + productRes.getString("dtdfile") + "]");
                    }
		    // InputStreamReader without a charset decodes with the platform default.
		    return new InputSource(new InputStreamReader(stream));
                }

                return null;
            }
        };
    }
    
    
    /**
     * 	Sets up the program resources and starts the main window.
     * @param productRes the product resources
     * @param configfile command line argument, or empty if none
     */
    public static void startSeldaTra(ResourceBundle productRes, String configfile) {
        // Order matters. The bundle is stored first, CommonResources is built from it, and only
        // then are guiRes, exRes and csets taken from cRes. exRes must be set before setConfigDir,
        // because its warnings are built from exRes.
        SeldaTra.productRes = productRes;
        cRes = new CommonResources(SeldaTra.productRes.getString("progname"), SeldaTra.productRes.getString("progcode"), SeldaTra.productRes.getString("guiresources"), SeldaTra.productRes.getString("exresources"), SeldaTra.productRes.getString("copyrightyr"));
        guiRes = cRes.getGuiRes();
        exRes = cRes.getExRes();
        csets = cRes.getCommonSettingsData();
        cRes.setVersionNo(productRes.getString("versionno"));
        cRes.setDocPath(productRes.getString("docpath"));
        cRes.setImagePath(productRes.getString("imagepath"));
        cRes.setSimsPath(productRes.getString("simspath"));
        cRes.setSimsFileSample(productRes.getString("simsfilesample"));
        // The user's home is the default config dir and log path. Below, the log path moves to
        // the config dir, which differs only when the argument names an existing file or
        // directory.
        cRes.setConfigDir(System.getProperty("user.home"));
        csets.setLogName(productRes.getString("logfile"));
        cRes.setLogName(productRes.getString("logfile"));
        csets.setLogPath(System.getProperty("user.home"));

        // Set the config dir and get command args just in case they are used
        setConfigDir(configfile);
        // The Arg values are read here on the calling thread and captured as finals for the
        // event-thread callback.
        final boolean invalidCmdLineArg = Arg.getBoolean();
        final String msgToDisp = Arg.getString();
        final File cfile = Arg.getFile();
        csets.setLogPath(cRes.getConfigDir());

        // All GUI work runs on the Swing event thread. The FrontEnd is only built inside the
        // registration callback, after setRegistration has been given the result.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The handler is installed on the event thread only.
                Thread.currentThread().setUncaughtExceptionHandler(new MyThreadUncaughtExceptionHandler(cRes));
                Registration.check(Integer.parseInt(productRes.getString("progcode")),
                        productRes.getString("versionno"), productRes.getString("progname"),
                        new Registration.Callback() {

                            public void registered(boolean isRegistered) {
                                FrontEnd.setRegistration(isRegistered);
                                frontEnd = new FrontEnd("Slave", cRes);
                                frontEnd.addWindowListener(new WindowAdapter() {

                                    @Override
                                    public void windowClosing(WindowEvent event) {
                                        System.exit(0);
                                    }
                                });
                                frontEnd.setVisible(true);
                                cRes.setMainDialog(frontEnd);
                                // SeldaTra is created after setMainDialog, so SAX errors can reach
                                // the status bar. It is also created before handleArgs, so the XML
                                // reader is configured before a settings file loads.
                                new SeldaTra();
                                // handleArgs posts another event, so it runs after this callback
                                // has finished.
                                handleArgs(configfile, invalidCmdLineArg, cfile, msgToDisp);
                            }
                        });
            }//run
        }); // invokeLater

    }//startSeldaTra

    /**
     * Checks the configuration file or directory given on the command line
     * and sets the config dir from it. Records in class Arg the file,
     * whether it was invalid, and the warning message if it was.
     * Enter this method with the assumption that no command line args were
     * entered.
     *
     * @param configFile user-entered command line argument arg[0]
     */
    private static void setConfigDir(String configFile) {
        boolean invalid = false;
        File cmdFile = null;
        String cmdString = "";
        // Assume no args on command line
        Arg.setBoolean(invalid);
        Arg.setFile(cmdFile);
        Arg.setString(cmdString);

        if (!configFile.equals("")) {
            cmdFile = new File(configFile);
            Arg.setFile(cmdFile);

            try {
                setCmdArgConfigDir(cmdFile);
            } catch (WarnException e) {
                invalid = true;
                cmdString = e.getMessage();
                Arg.setBoolean(invalid);
                Arg.setString(cmdString);
            }
        }

        if (!invalid && configFile.equals("")) {
            // assume CWD
        }
    }//setConfigDir

    /**
     * Sets the config dir from the directory, or the parent directory of
     * the file, given on the command line.
     *
     * @param argFile File containing arg[0] from command line
     *
     * @throws WarnException if the path cannot be resolved, does not
     *           exist, or is neither a file nor a directory
     */
    private static void setCmdArgConfigDir(File argFile)
            throws WarnException {
        File cmdFile = argFile;
        String cmdDirectory = "";

        try {
            // Canonicalisation resolves relative paths against the working directory. For example,
            // "sims/a.xml" run from /opt/app gives /opt/app/sims/a.xml, and the config dir becomes
            // /opt/app/sims.
            cmdDirectory = cmdFile.getCanonicalPath();
        } catch (IOException e) {
            throw new WarnException(exRes.getString("errorcmdpath1")
                    + "[ " + cmdFile + " ]");
        }

        if (!cmdFile.exists()) {
            throw new WarnException(exRes.getString("errorcmdpath3")
                    + "[ " + cmdFile + " ]");
        }

        // A directory becomes the config dir itself, and a file gives its parent directory.
        // Anything else, such as a special file, is a warning.
        if (cmdFile.isDirectory()) {
            cRes.setConfigDir(cmdDirectory);
        } else if (cmdFile.isFile()) {
            cRes.setConfigDir(new File(cmdDirectory).getParent());
        } else {
            throw new WarnException(exRes.getString("errorcmdpath2")
                    + "[" + cmdFile + "]");
        }
    }//setCmdArgConfigDir

    /**
     * Calls the loadSettingsFile method to
     * load a configuration file that was supplied as a command line arg.
     * If a file was not supplied correctly then it complains about it in
     * the status bar.
     * If no file was supplied as a command line arg then it just checks
     * that the user is a registered user.
     * 
     */
    private static void handleArgs(final String configfile,
            final boolean invalidCmdLineArg, final File cfile, final String msgToDisp) {

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                StatusBar statusBar = frontEnd.getStatusBar();

                // A valid file is loaded and an invalid argument shows its warning. No argument,
                // or a valid directory, falls through to the registration check.
                if (!configfile.equals("") &&
                        !invalidCmdLineArg && cfile.isFile()) {
                    loadSettingsFile(configfile);
                } else if (!configfile.equals("") &&
                        invalidCmdLineArg) {
                    statusBar.setEMessage(msgToDisp);
                } else {
                    String versionno = productRes.getString("versionno");
                    // The limit is the major version, so "3.01" gives 3. A version with no "."
                    // makes substring throw.
                    int limit = Integer.parseInt(versionno.
                            substring(0, versionno.
                            indexOf(".")));

                    if (!Registration.isFullyRegistered(Integer.parseInt(productRes.
                            getString("progcode")), limit)) {
                        statusBar.setIMessage(guiRes.getString("simsets_i"));
                    }
                }
            }
        });
    }

    /**
     * Responsible for loading the Sims configuration file
     * into memory
     *
     * @param configFile String pathname of device configuration XML file
     *
     */
    private static void loadSettingsFile(String configFile) {
        FileInputStream is = null;

        try {
            is = new FileInputStream(new File(configFile));
        } catch (FileNotFoundException e) {
            StatusBar statusBar = frontEnd.getStatusBar();
            String emessage = e.getMessage();

            if (emessage != "") {
                statusBar.setEMessage(exRes.getString("openerr") + " [" + emessage + "]");
            } else {
                statusBar.setEMessage(exRes.getString("openerr"));
            }

            return;
        }//try

        // The config dir came from the same argument's canonical parent, so this gives the file's
        // canonical path.
        csets.setSetsFilename(cRes.getConfigDir() + File.separator
                + new File(configFile).getName());

        // Zero from loadXMLFile counts as success. Logging follows the trace setting only then,
        // and any other result resets the filename to "None".
        if (cRes.getMenuBar().loadXMLFile(is) == 0) {
            cRes.getRuntimeData().setLogging(csets.getEnableTrace());
        } else {
            csets.setSetsFilename("None");
        }
        System.gc();
    }//loadSettingsFile



}// SeldaTra
