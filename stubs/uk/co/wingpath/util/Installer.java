/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.util;

/**
 * Starts a program's main class through a given class loader.
 */
public class Installer {

    /**
     * Loads the class through the loader and calls its <code>main</code> method.
     *
     * @param loader the class loader
     * @param className the main class name
     * @param args command line arguments
     */
    public static void runMain(ClassLoader loader, String className, String[] args) {
        try {
            Class.forName(className, true, loader).getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
