/* Stand-in for the uk.co.wingpath library's licence check, which no registry serves. It always
   refuses: every copy counts as unregistered. */
package uk.co.wingpath.registration;

/**
 * Licence check that always refuses.
 */
public class Registration {

    /** Told the outcome of a check. */
    public interface Callback {

        /** Called with whether the copy is registered. */
        void registered(boolean isRegistered);
    }

    /** Checks the registration of a program; the answer is always no. */
    public static void check(int progCode, String versionNo, String progName, Callback callback) {
        callback.registered(false);
    }

    /** Tells whether the program is registered up to a major version; never. */
    public static boolean isFullyRegistered(int progCode, int limit) {
        return false;
    }
}
