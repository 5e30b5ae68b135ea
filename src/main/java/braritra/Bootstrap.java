package braritra;

import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.wingpath.util.Installer;
import uk.co.wingpath.util.JarLoader;

/**
 * A class with a <code>main</code> method.  It installs a Jar loader
 * that includes Jar files in the <code>xresource</code> directory and then
 * calls {@link Installer#runMain} with the main class name
 * <code>braritra.ProductResources</code>.
 */
class Bootstrap {

    /**
     * Main method called from the Java command line.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // The toolkit is fetched first so its private awtAppClassName field can be renamed before
        // any window exists.
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // Assign friendly name to awtAppClassName
        try {
            // Only some toolkit classes declare this field, so any reflection failure is ignored
            // and the default name is kept.
            Field awtAppClassNameField =
                    toolkit.getClass().getDeclaredField("awtAppClassName");
            awtAppClassNameField.setAccessible(true);
            awtAppClassNameField.set(toolkit, "BrariTra");
        } catch (Exception ex) {
            // don't bother setting it
        }

        // The loader is built from these locations and is then used by Installer.runMain to start
        // ProductResources by name.
        List<String> locations = new ArrayList<String>();
        locations.add("xresource/lib/jserial");
        JarLoader loader = JarLoader.create(locations);
        Installer.runMain(loader, "braritra.ProductResources", args);
    }
}
