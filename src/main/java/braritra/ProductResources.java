package braritra;

import java.util.HashMap;
import java.util.ListResourceBundle;

import seldatra.SeldaTra;

/**
 *	A class that extends ListResourceBundle. It is used for extracting
 *  the program resources which are not provided as 'resource' files.
 * 	For example, program version nos, program names etc
 */
public class ProductResources extends ListResourceBundle {

    /**
     * Attribute containing the resources - names and values
     */
    private Object[][] contentsA = {
        {"copyrightyr", "2014"},
        {"versionno", "3.01"},
        {"fqprogname", "braritra.BrariTra"},
        {"progname", "BrariTra"},
        {"progcode", "28"},
        {"dtdpath", "resource/braritra.dtd"},
	{"dtdfile", "braritra.dtd"},
        {"logfile", "braritra.0.log"},
        {"docpath", "doc/"},
        {"imagepath", "image/"},
        {"simspath", "resource/Settings/"},
        {"simsfilesample", "0_chromat.xml"},
        {"guiresources", "resources.GuiResources"},
	{"exresources", "resources.ExceptionResources"},
    };

    /**
     *  HashMap filled from the rows of variable contentsA
     */
    private HashMap contents = new HashMap(contentsA.length);

    /**
     * Constructor loads up our variable contents from contentsA
     */
    public ProductResources() {

        for (int i = 0; i < contentsA.length; i++) {
	    contents.put(contentsA[i], contentsA[i][0]);
	}
    }

    /**
     * Intercept access to getContents used by ListResourceBundle
     * @return array contentsA
     */
    @Override
    protected Object[][] getContents() {
        // ListResourceBundle builds its lookups from this array, so getString uses column 0 as the
        // key and column 1 as the value.
        return contentsA;
    }

    
    /**
     * 	Main method, started by Bootstrap through the installer.
     *  Passes the first argument, if any, on to SeldaTra.
     * @param args Input arguments
     */
    public static void main(String[] args) {
        // An empty string means no argument was given. Later code compares against "" rather than
        // checking for null, so null must never be passed on.
        String arg = "";

        if (args != null && args.length > 0) {
            arg = args[0];
        }

        // A fresh instance is passed directly, so the bundle is not looked up through
        // ResourceBundle.getBundle.
        SeldaTra.startSeldaTra(new ProductResources(), arg);
    }
}
