/* Stand-in for the uk.co.wingpath library, which no registry serves. */
package uk.co.wingpath.util;

import java.io.File;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A class loader over the Jar files found in a list of directories.
 */
public class JarLoader extends URLClassLoader {

    private JarLoader(URL[] urls) {
        super(urls, JarLoader.class.getClassLoader());
    }

    /**
     * Creates a loader over the Jar files in the directories; a missing directory adds none.
     *
     * @param locations directory paths
     * @return the loader
     */
    public static JarLoader create(List<String> locations) {
        List<URL> urls = new ArrayList<URL>();
        try {
            for (String location : locations) {
                File[] jars = new File(location).listFiles((dir, name) -> name.endsWith(".jar"));
                for (int i = 0; jars != null && i < jars.length; i++) {
                    urls.add(jars[i].toURI().toURL());
                }
            }
        } catch (MalformedURLException e) {
            throw new UncheckedIOException(e);
        }
        return new JarLoader(urls.toArray(new URL[0]));
    }
}
