package util;

import java.io.File;

/**
 * Holds what was found in the command line argument: the file, whether it was invalid, and
 * the warning message if it was.
 */
public class Arg {

    private static boolean invalid;
    private static String message;
    private static File file;

    /** Sets whether the argument was invalid. */
    public static void setBoolean(boolean value) {
        invalid = value;
    }

    /** Returns whether the argument was invalid. */
    public static boolean getBoolean() {
        return invalid;
    }

    /** Sets the warning message. */
    public static void setString(String value) {
        message = value;
    }

    /** Returns the warning message. */
    public static String getString() {
        return message;
    }

    /** Sets the argument's file. */
    public static void setFile(File value) {
        file = value;
    }

    /** Returns the argument's file. */
    public static File getFile() {
        return file;
    }
}
